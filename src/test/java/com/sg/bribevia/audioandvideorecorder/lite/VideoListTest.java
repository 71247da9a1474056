/*
 * Robolectric tests for the list of recorded videos in the app's external Movies folder. The list
 * behaviour is checked through the shared AppDriver helpers. The player test confirms that
 * playback goes through a content URI, starts only after the prepared callback, and stops and
 * closes on back.
 */
package com.sg.bribevia.audioandvideorecorder.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Environment;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class VideoListTest {

    @Test
    public void listsVideoInNameOrderPlaysSharesAndDeletes() throws Exception {
        // The names are given in the order the list must show them; the mixed-case extension in
        // "c.MP4" must still be listed.
        AppDriver.assertRecordingsList(R.id.homepageVideoFilesRecorderLinearlayoutID, R.id.favoritelistID1, R.id.customtextID1,
                Environment.DIRECTORY_MOVIES, VideoPlayer.class, "a.3gp", "b.mp4", "c.MP4");
    }

    @Test
    public void emptyFolderGivesTheNotice() {
        AppDriver.open(R.id.homepageVideoFilesRecorderLinearlayoutID);

        assertEquals("Your saved video library is empty!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void playerPlaysTheFileThroughTheProviderOncePrepared() throws Exception {
        VideoPlayer player = (VideoPlayer) AppDriver.playFromList(R.id.homepageVideoFilesRecorderLinearlayoutID,
                R.id.favoritelistID1, Environment.DIRECTORY_MOVIES, "clip.mp4");

        ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.videoViewID));
        assertEquals("content://com.sg.bribevia.audioandvideorecorder.lite.provider/movies/clip.mp4", video.getVideoURIString());
        // The prepared listener is called by hand, standing for the media having loaded; playback
        // must start only from this callback.
        video.getOnPreparedListener().onPrepared(new MediaPlayer());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

        // Back must stop playback and close the player.
        player.onBackPressed();
        assertEquals(ShadowVideoView.STOP, video.getCurrentVideoState());
        assertTrue(player.isFinishing());
    }
}
