package com.sg.bribevia.audioandvideorecorder.lite;

import static android.content.DialogInterface.BUTTON_NEUTRAL;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.widget.ListView;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class VideoListTest {

    private static final String PROVIDER = "content://com.sg.bribevia.audioandvideorecorder.lite.provider/movies/";

    private static File movies() {
        return RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_MOVIES);
    }

    @Test
    public void listsVideoInNameOrderPlaysSharesAndDeletes() throws Exception {
        AppDriver.make(movies(), "b.mp4", "notes.txt", "a.3gp", "c.MP4");
        VideoList list = AppDriver.open(R.id.homepageVideoFilesRecorderLinearlayoutID);
        ListView rows = list.findViewById(R.id.favoritelistID1);
        assertEquals(Arrays.asList("a.3gp", "b.mp4", "c.MP4"), AppDriver.rows(rows, R.id.customtextID1));

        shadowOf(rows).performItemClick(0);
        Intent play = shadowOf(list).getNextStartedActivity();
        assertEquals(VideoPlayer.class.getName(), play.getComponent().getClassName());
        assertEquals(new File(movies(), "a.3gp").getAbsolutePath(), play.getStringExtra("FILEPATH"));

        AppDriver.longPress(rows, 2);
        AppDriver.click(AppDriver.latestAlert(), BUTTON_NEUTRAL);
        assertEquals(PROVIDER + "c.MP4", AppDriver.sharedStream(shadowOf(list).getNextStartedActivity()).toString());

        AppDriver.longPress(rows, 1);
        AppDriver.click(AppDriver.latestAlert(), BUTTON_POSITIVE);
        assertFalse(new File(movies(), "b.mp4").exists());
        assertTrue(list.isFinishing());
        VideoList relisted = (VideoList) AppDriver.start(shadowOf(list).getNextStartedActivity()).get();
        assertEquals(Arrays.asList("a.3gp", "c.MP4"), AppDriver.rows(relisted.findViewById(R.id.favoritelistID1), R.id.customtextID1));
    }

    @Test
    public void emptyFolderGivesTheNotice() {
        AppDriver.open(R.id.homepageVideoFilesRecorderLinearlayoutID);

        assertEquals("Your saved video library is empty!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void playerPlaysTheFileThroughTheProviderOncePrepared() throws Exception {
        AppDriver.make(movies(), "clip.mp4");
        VideoList list = AppDriver.open(R.id.homepageVideoFilesRecorderLinearlayoutID);
        AppDriver.rows(list.findViewById(R.id.favoritelistID1), R.id.customtextID1);
        shadowOf((ListView) list.findViewById(R.id.favoritelistID1)).performItemClick(0);
        VideoPlayer player = (VideoPlayer) AppDriver.start(shadowOf(list).getNextStartedActivity()).get();

        ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.videoViewID));
        assertEquals(PROVIDER + "clip.mp4", video.getVideoURIString());
        video.getOnPreparedListener().onPrepared(new MediaPlayer());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

        player.onBackPressed();
        assertEquals(ShadowVideoView.STOP, video.getCurrentVideoState());
        assertTrue(player.isFinishing());
    }
}
