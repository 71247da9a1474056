package com.sg.bribevia.audioandvideorecorder.lite;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_NEUTRAL;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.media.CameraProfile;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ImageCaptureTest.JpegCamera.class, ImageCaptureTest.JpegQualityLevels.class})
public class ImageCaptureTest {

    /** A camera that hands a real JPEG to the jpeg callback of a 4-argument takePicture. */
    @Implements(Camera.class)
    public static class JpegCamera extends ShadowCamera {
        @RealObject
        private Camera camera;

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                Camera.PictureCallback postview, final Camera.PictureCallback jpeg) {
            new Handler(Looper.getMainLooper()).post(() -> jpeg.onPictureTaken(AppDriver.jpeg(), camera));
        }
    }

    /** The camera's three JPEG encoding quality levels, which the host does not give. */
    @Implements(CameraProfile.class)
    public static class JpegQualityLevels {
        @Implementation
        protected static int native_get_num_image_encoding_quality_levels(int cameraId) {
            return 3;
        }

        @Implementation
        protected static int native_get_image_encoding_quality_level(int cameraId, int index) {
            return 60 + 15 * index;
        }
    }

    @Before
    public void phoneWithACamera() {
        AppDriver.backAndFrontCameras();
    }

    /** Fires the screen's surface callbacks, so that its preview and zoom are set up. */
    private static ImageCapture ready(ImageCapture capture) {
        AppDriver.surfaceCreated(capture.findViewById(R.id.imageCapture_surfaceview));
        return capture;
    }

    /** Taps the shutter and returns the file that the picture was written to. */
    private static File shoot(ImageCapture capture) {
        AppDriver.tap(capture, R.id.imageCapturebuttonCapturePictureID);
        File[] pictures = capture.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(1, pictures.length);
        return pictures[0];
    }

    @Test
    public void shutterSavesTheJpegAndThePreviewSavesDiscardsOrOpensTheGallery() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(80, 0));
        ImageCapture capture = ready(AppDriver.open(R.id.homepageimageCaptureLinearlayoutID));
        AppDriver.assertZoomsOneStepWithinBounds(capture, R.id.imageCapture_zoomControlsID);

        File picture = shoot(capture);
        assertTrue(picture.getName(), picture.getName().matches("Picture_" + AppDriver.STAMP + "\\.jpg"));
        assertArrayEquals(AppDriver.jpeg(), Files.readAllBytes(picture.toPath()));
        AppDriver.click(AppDriver.latestAlert(), BUTTON_POSITIVE);
        assertTrue(picture.exists());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(picture.getPath()));
        assertTrue(capture.isFinishing());
        Intent restart = shadowOf(capture).getNextStartedActivity();
        assertEquals(ImageCapture.class.getName(), restart.getComponent().getClassName());

        assertTrue(picture.delete());
        ImageCapture again = ready((ImageCapture) AppDriver.start(restart).get());
        File discarded = shoot(again);
        AppDriver.click(AppDriver.latestAlert(), BUTTON_NEGATIVE);
        assertFalse(discarded.exists());

        ImageCapture third = ready((ImageCapture) AppDriver.start(shadowOf(again).getNextStartedActivity()).get());
        shoot(third);
        AppDriver.click(AppDriver.latestAlert(), BUTTON_NEUTRAL);
        assertEquals(SavedImages.class.getName(), shadowOf(third).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shutterTakesThePictureEvenWithoutItsSound() {
        File picture = shoot(ready(AppDriver.open(R.id.homepageimageCaptureLinearlayoutID)));

        assertTrue(picture.length() > 0);
    }
}
