package com.sg.bribevia.audioandvideorecorder.lite;

import static android.content.DialogInterface.BUTTON_NEUTRAL;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.widget.ListView;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AudioListTest {

    private static File music() {
        return RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_MUSIC);
    }

    @Test
    public void listsAudioInNameOrderPlaysSharesAndDeletes() throws Exception {
        AppDriver.make(music(), "b.wav", "a.3gp", "notes.txt", "c.mp3");
        AudioList list = AppDriver.open(R.id.homepageAudioFilesRecorderLinearlayoutID);
        ListView rows = list.findViewById(R.id.favoritelistID);
        assertEquals(Arrays.asList("a.3gp", "b.wav", "c.mp3"), AppDriver.rows(rows, R.id.customtextID));

        shadowOf(rows).performItemClick(1);
        Intent play = shadowOf(list).getNextStartedActivity();
        assertEquals(AudioPlayer.class.getName(), play.getComponent().getClassName());
        assertEquals(new File(music(), "b.wav").getAbsolutePath(), play.getStringExtra("FILEPATH"));

        AppDriver.longPress(rows, 2);
        AppDriver.click(AppDriver.latestAlert(), BUTTON_NEUTRAL);
        Uri shared = AppDriver.sharedStream(shadowOf(list).getNextStartedActivity());
        assertEquals("content", shared.getScheme());
        assertEquals("com.sg.bribevia.audioandvideorecorder.lite.provider", shared.getAuthority());
        assertTrue(shared.getPath(), shared.getPath().endsWith("/c.mp3"));

        AppDriver.longPress(rows, 0);
        AppDriver.click(AppDriver.latestAlert(), BUTTON_POSITIVE);
        assertFalse(new File(music(), "a.3gp").exists());
        assertTrue(list.isFinishing());
        AudioList relisted = (AudioList) AppDriver.start(shadowOf(list).getNextStartedActivity()).get();
        assertEquals(Arrays.asList("b.wav", "c.mp3"), AppDriver.rows(relisted.findViewById(R.id.favoritelistID), R.id.customtextID));
    }

    @Test
    public void emptyFolderGivesTheNotice() {
        AppDriver.open(R.id.homepageAudioFilesRecorderLinearlayoutID);

        assertEquals("Your Saved Audio list is empty!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backShowsTheLoadedInterstitialOnceThenCloses() {
        Constants.AD_SHOWN_STATUS = true;
        AudioList list = AppDriver.open(R.id.homepageAudioFilesRecorderLinearlayoutID);

        list.onBackPressed();
        assertFalse(list.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        list.onBackPressed();
        assertTrue(list.isFinishing());
    }

    @Test
    public void playerPlaysStopsSeeksAndReportsAMissingFile() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        AppDriver.make(music(), "take.wav");
        AudioList list = AppDriver.open(R.id.homepageAudioFilesRecorderLinearlayoutID);
        AppDriver.rows(list.findViewById(R.id.favoritelistID), R.id.customtextID);
        shadowOf((ListView) list.findViewById(R.id.favoritelistID)).performItemClick(0);
        AudioPlayer player = (AudioPlayer) AppDriver.start(shadowOf(list).getNextStartedActivity()).get();
        ShadowMediaPlayer media = shadowOf((MediaPlayer) ReflectionHelpers.getField(player, "m_MediaPlayer"));

        AppDriver.tap(player, R.id.playbtnID);
        assertEquals(ShadowMediaPlayer.State.STARTED, media.getState());
        assertFalse(player.findViewById(R.id.playbtnID).isEnabled());
        assertTrue(player.findViewById(R.id.stopbtnID).isEnabled());
        assertEquals(5000, player.player_progress_seekbarID.getMax());

        AppDriver.tap(player, R.id.stopbtnID);
        assertEquals(ShadowMediaPlayer.State.STOPPED, media.getState());
        assertTrue(player.findViewById(R.id.playbtnID).isEnabled());

        SeekBar bar = player.player_progress_seekbarID;
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 2000, true);
        AppDriver.idle();
        assertEquals(ShadowMediaPlayer.State.STARTED, media.getState());
        assertEquals(2000, media.getCurrentPositionRaw());

        AppDriver.tap(player, R.id.stopbtnID);
        assertTrue(new File(music(), "take.wav").delete());
        AppDriver.tap(player, R.id.playbtnID);
        assertEquals("The Audio file does not exist", ShadowToast.getTextOfLatestToast());
        assertEquals(ShadowMediaPlayer.State.STOPPED, media.getState());
    }
}
