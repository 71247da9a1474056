/*
 * Tests the audio recorder screen from its home tile. The WAV test chooses WAV on the format
 * screen and compares the saved file, byte by byte, with what a fake microphone fed. That check
 * relies on ExtAudioRecorder's 44-byte header with sizes at offsets 4 and 40. Other tests cover a
 * phone without an app folder, leaving during a recording, the format screen's interstitial, and
 * the default 3GP recording with its exit guard.
 */
package com.sg.bribevia.audioandvideorecorder.lite;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.media.MediaRecorder;
import android.os.Environment;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AudioRecorderTest {

    /**
     * A recording's name without its extension; each test appends .wav or .3gp.
     */
    private static final String NAME = "Audio_" + AppDriver.STAMP;

    /** A microphone that gives a counting signal in real time, and keeps all that it gave. */
    private static class Microphone implements ShadowAudioRecord.AudioRecordSource {
        /**
         * Keeps every byte handed out, for comparison with the file's payload; it is locked
         * because the recorder's read thread writes to it.
         */
        final ByteArrayOutputStream fed = new ByteArrayOutputStream();
        private int sample;

        @Override
        public int readInByteArray(byte[] data, int offset, int size, boolean isBlocking) {
            for (int i = 0; i < size; i++) {
                // Stream byte n is n×7 cut to a byte, giving 0, 7, 14, …, with byte 37 being 259
                // mod 256 = 3. A dropped or reordered chunk would therefore fail the comparison.
                data[offset + i] = (byte) (sample++ * 7);
            }
            synchronized (fed) {
                fed.write(data, offset, size);
            }
            try {
                // 88 bytes is about one millisecond at 44100 Hz, 16-bit mono (88200 bytes a
                // second), so reads are paced like a real microphone. The minimum of 1 ms still
                // pauses on very small reads.
                Thread.sleep(Math.max(1, size / 88));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return size;
        }
    }

    /** A phone whose shared storage is unavailable, so that no app-specific folder is given. */
    @Implements(className = ShadowContextImpl.CLASS_NAME)
    public static class NoSharedStorage extends ShadowContextImpl {
        @Implementation
        @Override
        protected File getExternalFilesDir(String type) {
            // Returning null for every type leaves the app without any of its folders.
            return null;
        }
    }

    private static String text(byte[] bytes, int at) {
        // Reads four bytes as a chunk tag, such as RIFF at offset 0.
        return new String(bytes, at, 4);
    }

    @Test
    public void wavChosenOnTheFormatScreenRecordsTheFedPcmUnderAMatchingHeader() throws Exception {
        AudioFilesFormatActivity format = AppDriver.open(R.id.homepageAudioFilesFormatRecorderLinearlayoutID);
        format.findViewById(R.id.audiofilesformatradioWAVID).performClick();
        // Reopening the format screen checks that the choice was saved, not only shown.
        AudioFilesFormatActivity reopened = AppDriver.open(R.id.homepageAudioFilesFormatRecorderLinearlayoutID);
        assertTrue(((RadioButton) reopened.findViewById(R.id.audiofilesformatradioWAVID)).isChecked());
        assertFalse(((RadioButton) reopened.findViewById(R.id.audiofilesformatradio3GPID)).isChecked());

        Microphone microphone = new Microphone();
        // Every AudioRecord the app creates reads from this one microphone.
        ShadowAudioRecord.setSourceProvider(record -> microphone);
        AudioRecorder recorder = AppDriver.open(R.id.homepageAudioRecorderLinearlayoutID);
        recorder.findViewById(R.id.recording_imageviewID).performClick();
        // Lets the read thread record for about 300 ms.
        Thread.sleep(300);
        recorder.findViewById(R.id.stoprecording_imageviewID).performClick();

        File[] saved = recorder.getExternalFilesDir(Environment.DIRECTORY_MUSIC).listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName(), saved[0].getName().matches(NAME + "\\.wav"));
        // The saved file must also have been passed to the media scanner.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved[0].getPath()));
        byte[] wav = Files.readAllBytes(saved[0].toPath());
        ByteBuffer header = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals("RIFF", text(wav, 0));
        // The RIFF size leaves out the 8 bytes of its own tag and size field.
        assertEquals(wav.length - 8, header.getInt(4));
        assertEquals("WAVEfmt ", text(wav, 8) + text(wav, 12));
        assertEquals(16, header.getInt(16));
        assertEquals(1, header.getShort(20)); // PCM
        assertEquals(1, header.getShort(22)); // mono
        // 44100 shows that the first rate in ExtAudioRecorder's list was accepted.
        assertEquals(44100, header.getInt(24));
        assertEquals(44100 * 2, header.getInt(28));
        assertEquals(2, header.getShort(32));
        assertEquals(16, header.getShort(34));
        assertEquals("data", text(wav, 36));
        assertEquals(wav.length - 44, header.getInt(40));
        assertTrue(wav.length > 44);
        // Every byte fed must follow the header in order, with none dropped or added.
        assertArrayEquals(microphone.fed.toByteArray(), Arrays.copyOfRange(wav, 44, wav.length));

        // Confirming the alert that remains after stopping closes the recorder screen.
        AppDriver.click(AppDriver.latestAlert(), BUTTON_POSITIVE);
        assertTrue(recorder.isFinishing());
    }

    @Test
    @Config(shadows = NoSharedStorage.class)
    public void withoutSharedStorageTheAppStartsAndAFailedStartLetsTheUserLeave() {
        AudioRecorder recorder = AppDriver.open(R.id.homepageAudioRecorderLinearlayoutID);
        recorder.findViewById(R.id.recording_imageviewID).performClick();
        // With no folder, the start fails and shows a toast, and stop stays disabled; exit must
        // still close the screen.
        assertEquals("Recording Failed! Try again.", ShadowToast.getTextOfLatestToast());
        assertFalse(recorder.findViewById(R.id.stoprecording_imageviewID).isEnabled());

        recorder.findViewById(R.id.audiorecordertopbarExitImageID).performClick();
        assertTrue(recorder.isFinishing());
    }

    @Test
    public void leavingWhileRecordingFinishesTheRecording() {
        ActivityController<? extends Activity> controller = AppDriver.start(AppDriver.tap(AppDriver.home(), R.id.homepageAudioRecorderLinearlayoutID));
        controller.get().findViewById(R.id.recording_imageviewID).performClick();
        // The default 3GP format uses the MediaRecorder inside ExtAudioRecorder, so it is read
        // here by reflection.
        MediaRecorder microphone = ReflectionHelpers.getField(ReflectionHelpers.getField(controller.get(), "extAudioRecorder"), "mediaRecorder");

        // Going through pause, stop and destroy must release the microphone.
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(microphone).getState());
    }

    @Test
    public void theFormatScreensInterstitialIsDroppedOnceDismissed() {
        Constants.AD_SHOWN_STATUS = true;
        AudioFilesFormatActivity format = AppDriver.open(R.id.homepageAudioFilesFormatRecorderLinearlayoutID);
        // Runs pending main-looper work before back is pressed.
        AppDriver.idle();
        format.onBackPressed();
        Dialog interstitial = ShadowDialog.getLatestDialog();
        assertTrue(interstitial.isShowing());

        interstitial.dismiss();
        AppDriver.idle();
        // Once dismissed, the format screen drops its reference to the interstitial.
        assertNull(ReflectionHelpers.getField(format, "mInterstitial"));
    }

    @Test
    public void threeGpByDefaultRecordsTheMicrophoneAndExitWaitsForStop() {
        AudioRecorder recorder = AppDriver.open(R.id.homepageAudioRecorderLinearlayoutID);
        recorder.findViewById(R.id.recording_imageviewID).performClick();

        MediaRecorder microphone = ReflectionHelpers.getField(ReflectionHelpers.getField(recorder, "extAudioRecorder"), "mediaRecorder");
        ShadowMediaRecorder shadow = shadowOf(microphone);
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadow.getState());
        assertEquals(MediaRecorder.AudioSource.MIC, shadow.getAudioSource());
        assertEquals(MediaRecorder.OutputFormat.THREE_GPP, shadow.getOutputFormat());
        assertEquals(MediaRecorder.AudioEncoder.AMR_NB, shadow.getAudioEncoder());
        File output = new File(shadow.getOutputPath());
        // The recording goes into the app's own music folder.
        assertEquals(recorder.getExternalFilesDir(Environment.DIRECTORY_MUSIC), output.getParentFile());
        assertTrue(output.getName(), output.getName().matches(NAME + "\\.3gp"));

        recorder.findViewById(R.id.audiorecordertopbarExitImageID).performClick();
        // Exit does not close the screen during a recording. Only after stop has released the
        // recorder does exit finish it.
        assertFalse(recorder.isFinishing());
        recorder.findViewById(R.id.stoprecording_imageviewID).performClick();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadow.getState());
        recorder.findViewById(R.id.audiorecordertopbarExitImageID).performClick();
        assertTrue(recorder.isFinishing());
    }
}
