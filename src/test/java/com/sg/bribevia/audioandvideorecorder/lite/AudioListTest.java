/*
 * Drives the saved-audio screen from its home tile. It checks listing, sharing and deleting
 * through AppDriver's shared checks, the toast for an empty folder, and the interstitial that the
 * first back press shows. It also checks the player's play, stop and seek, and its report of a
 * missing file.
 */
package com.sg.bribevia.audioandvideorecorder.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.media.MediaPlayer;
import android.os.Environment;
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

@RunWith(RobolectricTestRunner.class)
public class AudioListTest {

    @Test
    public void listsAudioInNameOrderPlaysSharesAndDeletes() throws Exception {
        // The files are made out of name order, next to a non-audio file; the list must show only
        // these three, sorted by name.
        AppDriver.assertRecordingsList(R.id.homepageAudioFilesRecorderLinearlayoutID, R.id.favoritelistID, R.id.customtextID,
                Environment.DIRECTORY_MUSIC, AudioPlayer.class, "a.3gp", "b.wav", "c.mp3");
    }

    @Test
    public void emptyFolderGivesTheNotice() {
        // No files are made, so the music folder is empty when the list loads.
        AppDriver.open(R.id.homepageAudioFilesRecorderLinearlayoutID);

        assertEquals("Your Saved Audio list is empty!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backShowsTheLoadedInterstitialOnceThenCloses() {
        // With this flag set, the first back press shows an interstitial instead of closing the
        // screen, and only the second press closes it.
        Constants.AD_SHOWN_STATUS = true;
        AudioList list = AppDriver.open(R.id.homepageAudioFilesRecorderLinearlayoutID);

        list.onBackPressed();
        assertFalse(list.isFinishing());
        // The interstitial is a plain dialog, not an AlertDialog like the list's own dialogs.
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        list.onBackPressed();
        assertTrue(list.isFinishing());
    }

    @Test
    public void playerPlaysStopsSeeksAndReportsAMissingFile() throws Exception {
        // Every source reports a 5000 ms duration and no preparation delay, so the seek bar's
        // maximum becomes 5000.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        AudioPlayer player = (AudioPlayer) AppDriver.playFromList(R.id.homepageAudioFilesRecorderLinearlayoutID,
                R.id.favoritelistID, Environment.DIRECTORY_MUSIC, "take.wav");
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
        // Calls the listener as a user's drag would, with fromUser set to true. A seek to 2000 ms
        // restarts playback at that position.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 2000, true);
        AppDriver.idle();
        assertEquals(ShadowMediaPlayer.State.STARTED, media.getState());
        assertEquals(2000, media.getCurrentPositionRaw());

        AppDriver.tap(player, R.id.stopbtnID);
        File music = RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_MUSIC);
        // The file is deleted before play, so the player must show the missing-file toast and
        // leave the media player stopped.
        assertTrue(new File(music, "take.wav").delete());
        AppDriver.tap(player, R.id.playbtnID);
        assertEquals("The Audio file does not exist", ShadowToast.getTextOfLatestToast());
        assertEquals(ShadowMediaPlayer.State.STOPPED, media.getState());
    }
}
