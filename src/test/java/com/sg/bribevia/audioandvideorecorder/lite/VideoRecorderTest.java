/*
 * Robolectric tests for the video recorder screens. They check that format and quality picked on
 * the format screen shape the MediaRecorder settings and the output name. They also cover
 * time-lapse capture, switching between cameras, a stop that fails, the front camera's size, a
 * camera permission first denied and then granted, and a phone with no camera. RecorderParameters
 * records each setParameter string and can make stop throw while its static noDataYet flag is set;
 * @Before resets that flag. startRecording creates the surface before tapping start, then reads
 * the screen's private "mrec" recorder by reflection.
 */
package com.sg.bribevia.audioandvideorecorder.lite;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Environment;
import android.view.View;
import android.widget.RadioButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * GuardedCamera is used here as is, while the picture tests use a subclass of it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {VideoRecorderTest.RecorderParameters.class, AppDriver.GuardedCamera.class})
public class VideoRecorderTest {

    /**
     * Keeps the parameters, such as the capture rate, that a recorder passes to its native side;
     * while no data has come in, stop fails as a phone's does.
     */
    @Implements(MediaRecorder.class)
    public static class RecorderParameters extends ShadowMediaRecorder {
        static boolean noDataYet;
        /**
         * Kept per recorder, in call order, so a test reads the strings one recorder received.
         */
        final List<String> parameters = new ArrayList<>();

        @Implementation
        protected void setParameter(String nameValuePair) {
            // The string is only stored; nothing else happens on the shadow.
            parameters.add(nameValuePair);
        }

        @Implementation
        @Override
        protected void stop() {
            // The throw comes before super.stop, so the shadow never reaches its stopped state.
            if (noDataYet) {
                throw new RuntimeException("stop failed.");
            }
            super.stop();
        }
    }

    @Before
    public void phoneWithTwoCameras() {
        RecorderParameters.noDataYet = false;
        AppDriver.backAndFrontCameras();
    }

    // The id must name a RadioButton, or the cast throws.
    private static boolean checked(Activity activity, int id) {
        return ((RadioButton) activity.findViewById(id)).isChecked();
    }

    // The surface must exist before start is tapped; the field name "mrec" must match the screen's
    // private field, or reflection fails.
    private static MediaRecorder startRecording(Activity recorder) {
        AppDriver.surfaceCreated(recorder.findViewById(R.id.surface_camera));
        AppDriver.tap(recorder, R.id.buttonstartID);
        return ReflectionHelpers.getField(recorder, "mrec");
    }

    @Test
    public void formatAndQualityChosenOnTheFormatScreenShapeTheRecording() {
        // The clicks are saved, and reopening the screen shows both choices still selected.
        VideoFilesFormat format = AppDriver.open(R.id.homepageVideoFilesFormatRecorderLinearlayoutID);
        format.findViewById(R.id.videofilesformatradioMP4ID).performClick();
        format.findViewById(R.id.videofilesQualityradio2XHighID).performClick();
        VideoFilesFormat reopened = AppDriver.open(R.id.homepageVideoFilesFormatRecorderLinearlayoutID);
        assertTrue(checked(reopened, R.id.videofilesformatradioMP4ID));
        assertFalse(checked(reopened, R.id.videofilesformatradio3GPID));
        assertTrue(checked(reopened, R.id.videofilesQualityradio2XHighID));
        assertFalse(checked(reopened, R.id.videofilesQualityradioDefaultHighID));

        VideoRecorder recorder = AppDriver.open(R.id.homepageVideoRecorderLinearlayoutID);
        ShadowMediaRecorder shadow = shadowOf(startRecording(recorder));
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadow.getState());
        // No camera was picked, so the back camera, id 0, is opened.
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        // The recorder must use the very Camera object the screen opened.
        assertSame(ReflectionHelpers.getField(recorder, "mCamera"), shadow.getCamera());
        assertEquals(MediaRecorder.VideoSource.CAMERA, shadow.getVideoSource());
        assertEquals(MediaRecorder.AudioSource.MIC, shadow.getAudioSource());
        assertEquals(MediaRecorder.VideoEncoder.H264, shadow.getVideoEncoder());
        // With the 2X-high quality chosen, the recorder gets a 12,000,000 bit rate and a 1280 by
        // 720 frame.
        assertEquals(12_000_000, shadow.getVideoEncodingBitRate());
        assertEquals(1280, shadow.getVideoWidth());
        assertEquals(720, shadow.getVideoHeight());
        File output = new File(shadow.getOutputPath());
        assertEquals(recorder.getExternalFilesDir(Environment.DIRECTORY_MOVIES), output.getParentFile());
        // The name carries the quality tag "HIGH-2X", and ".mp4" comes from the MP4 format choice.
        assertTrue(output.getName(), output.getName().matches("Video_HIGH-2X_" + AppDriver.STAMP + "\\.mp4"));
        assertEquals(View.VISIBLE, recorder.findViewById(R.id.zoomControlsID).getVisibility());

        // Exit while recording must not close the screen.
        recorder.findViewById(R.id.videorecordertopbarExitImageID).performClick();
        assertFalse(recorder.isFinishing());
        // Stop releases the recorder and hands the file to the media scanner; only the dialog's
        // positive button then closes the screen.
        AppDriver.tap(recorder, R.id.buttonstopID);
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadow.getState());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(output.getPath()));
        AppDriver.click(AppDriver.latestAlert(), BUTTON_POSITIVE);
        assertTrue(recorder.isFinishing());
    }

    @Test
    public void timeLapseShowsItsNoticeAndRecordsAtTheCaptureRateOfItsQuality() {
        TimeLapseVideoRecorder recorder = AppDriver.open(R.id.homepageVideoRecorderLinearlayoutID1);
        // The time-lapse screen opens with a notice that audio is not supported, and the notice is
        // dismissed before recording.
        assertTrue(shadowOf(AppDriver.latestAlert()).getMessage().toString().startsWith("'Time Lapse Video' Recording does not support 'Audio'"));
        AppDriver.click(AppDriver.latestAlert(), BUTTON_POSITIVE);

        MediaRecorder mediaRecorder = startRecording(recorder);
        RecorderParameters shadow = Shadow.extract(mediaRecorder);
        // The capture rate reaches the recorder only as this setParameter string; the list itself
        // is the failure message.
        assertTrue(shadow.parameters.toString(), shadow.parameters.contains("time-lapse-fps=20.0"));
        assertEquals(1920, shadow.getVideoWidth());
        File output = new File(shadow.getOutputPath());
        // No format is chosen in this test, and the file ends in ".3gp" with the "TL_" prefix and
        // the "HIGH" tag.
        assertTrue(output.getName(), output.getName().matches("TL_Video_HIGH_" + AppDriver.STAMP + "\\.3gp"));
        assertEquals(recorder.getExternalFilesDir(Environment.DIRECTORY_MOVIES), output.getParentFile());
    }

    @Test
    public void switchesCamerasAndZoomsOneStepWithinBounds() {
        VideoRecorder recorder = AppDriver.open(R.id.homepageVideoRecorderLinearlayoutID);
        AppDriver.surfaceCreated(recorder.findViewById(R.id.surface_camera));
        AppDriver.assertZoomsOneStepWithinBounds(recorder, R.id.zoomControlsID);

        // Each radio button reopens a camera: front gives id 1 and back gives id 0 again.
        recorder.findViewById(R.id.videorecordertopbarRadioButtonFrontID).performClick();
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        recorder.findViewById(R.id.videorecordertopbarRadioButtonBackID).performClick();
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
    }

    @Test
    public void stopRightAfterStartRemovesTheEmptyFileAndStartsTheScreenAnew() throws Exception {
        // Stop will throw, as it does when no data has arrived yet.
        RecorderParameters.noDataYet = true;
        VideoRecorder recorder = AppDriver.open(R.id.homepageVideoRecorderLinearlayoutID);
        File output = new File(shadowOf(startRecording(recorder)).getOutputPath());
        // An empty file is put at the output path so the test can see the screen remove it after
        // the failed stop.
        assertTrue(output.createNewFile());

        // The tap returns the intent that restarts the same screen.
        Intent restart = AppDriver.tap(recorder, R.id.buttonstopID);
        assertFalse(output.exists());
        assertTrue(recorder.isFinishing());
        assertEquals(VideoRecorder.class.getName(), restart.getComponent().getClassName());
    }

    @Test
    public void theFrontCameraRecordsAtItsOwnProfile() {
        VideoRecorder recorder = AppDriver.open(R.id.homepageVideoRecorderLinearlayoutID);
        AppDriver.surfaceCreated(recorder.findViewById(R.id.surface_camera));
        recorder.findViewById(R.id.videorecordertopbarRadioButtonFrontID).performClick();

        // After switching to the front camera, the recording is 1280 by 720.
        ShadowMediaRecorder shadow = shadowOf(startRecording(recorder));
        assertEquals(1280, shadow.getVideoWidth());
        assertEquals(720, shadow.getVideoHeight());
    }

    @Test
    public void bothRecordersAskForTheCameraAgainAfterADenialAndOpenItOnceGranted() {
        // The first call runs the sequence on the plain recorder, the second on the time-lapse
        // recorder; both use the same surface id.
        AppDriver.grantCameraOnTheScreen(R.id.homepageVideoRecorderLinearlayoutID, R.id.surface_camera);
        AppDriver.grantCameraOnTheScreen(R.id.homepageVideoRecorderLinearlayoutID1, R.id.surface_camera);
    }

    @Test
    public void withNoCameraTheScreenCloses() {
        // Camera info is cleared and the front-camera feature turned off, so opening the screen
        // finds no camera and shows a toast.
        ShadowCamera.clearCameraInfo();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_CAMERA_FRONT, false);
        VideoRecorder recorder = AppDriver.open(R.id.homepageVideoRecorderLinearlayoutID);
        assertEquals("Failed to get the Camera! Try again.", ShadowToast.getTextOfLatestToast());

        // With no camera, surface creation closes the screen.
        AppDriver.surfaceCreated(recorder.findViewById(R.id.surface_camera));
        assertTrue(recorder.isFinishing());
    }
}
