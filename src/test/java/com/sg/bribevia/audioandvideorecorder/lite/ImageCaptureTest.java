/*
 * Robolectric tests that drive the picture screen: the shutter writes a JPEG into the app's
 * external Pictures folder, and a dialog then keeps it, discards it or opens the gallery.
 * JpegCamera stands in for Camera.takePicture. It posts the bytes of AppDriver.jpeg() to the jpeg
 * callback on the main looper, or throws when the static captureFails flag is set.
 * JpegQualityLevels supplies encoding quality levels that the host lacks. Each test first runs
 * ready, so the surface callbacks have set up preview and zoom. Only then does it call shoot,
 * which taps the shutter and expects exactly one file in the folder.
 */
package com.sg.bribevia.audioandvideorecorder.lite;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_NEUTRAL;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.media.CameraProfile;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ZoomControls;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

/**
 * Both shadows are listed at class level, so every test here gets them; JpegCamera also carries
 * whatever AppDriver.GuardedCamera replaces, since it extends that shadow.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ImageCaptureTest.JpegCamera.class, ImageCaptureTest.JpegQualityLevels.class})
public class ImageCaptureTest {

    /**
     * A camera that hands a real JPEG to the jpeg callback of a 4-argument takePicture, or fails
     * the capture when told to.
     */
    @Implements(Camera.class)
    public static class JpegCamera extends AppDriver.GuardedCamera {
        static boolean captureFails;
        /**
         * Robolectric injects the Camera this shadow belongs to, which is handed back to the
         * callback as its second argument.
         */
        @RealObject
        private Camera camera;

        /**
         * Only the four-argument overload is replaced; the shutter, raw and postview callbacks are
         * never called.
         */
        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                Camera.PictureCallback postview, final Camera.PictureCallback jpeg) {
            // The throw happens inside the screen's own takePicture call, so the screen sees the
            // failure at once rather than through a callback.
            if (captureFails) {
                throw new RuntimeException("takePicture failed");
            }
            // The callback runs only when the main looper handles this post, not inside
            // takePicture; the picture file exists only after that.
            new Handler(Looper.getMainLooper()).post(() -> jpeg.onPictureTaken(AppDriver.jpeg(), camera));
        }
    }

    /** The camera's three JPEG encoding quality levels, which the host does not give. */
    @Implements(CameraProfile.class)
    public static class JpegQualityLevels {
        /**
         * CameraProfile first asks for the count and then for each level by index 0 to 2.
         */
        @Implementation
        protected static int native_get_num_image_encoding_quality_levels(int cameraId) {
            return 3;
        }

        @Implementation
        protected static int native_get_image_encoding_quality_level(int cameraId, int index) {
            // Index 0, 1 and 2 give 60, 75 and 90.
            return 60 + 15 * index;
        }
    }

    @Before
    public void phoneWithACamera() {
        JpegCamera.captureFails = false;
        AppDriver.backAndFrontCameras();
    }

    /** Fires the screen's surface callbacks, so that its preview and zoom are set up. */
    private static ImageCapture ready(ImageCapture capture) {
        // The preview and zoom are set up from this callback, so a shutter tap before it would
        // find no preview.
        AppDriver.surfaceCreated(capture.findViewById(R.id.imageCapture_surfaceview));
        return capture;
    }

    /** Taps the shutter and returns the file that the picture was written to. */
    private static File shoot(ImageCapture capture) {
        AppDriver.tap(capture, R.id.imageCapturebuttonCapturePictureID);
        // listFiles returns null if the Pictures path is not a directory, and the length check
        // then fails with an exception instead.
        File[] pictures = capture.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
        // Exactly one file is required, so any earlier picture must be removed before shooting
        // again.
        assertEquals(1, pictures.length);
        return pictures[0];
    }

    @Test
    public void shutterSavesTheJpegAndThePreviewSavesDiscardsOrOpensTheGallery() throws Exception {
        // Every data source gets an 80 ms duration and no preparation delay, so any media player
        // the screen creates can prepare; the last test leaves this unset.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(80, 0));
        ImageCapture capture = ready(AppDriver.open(R.id.homepageimageCaptureLinearlayoutID));
        AppDriver.assertZoomsOneStepWithinBounds(capture, R.id.imageCapture_zoomControlsID);

        File picture = shoot(capture);
        // The name must be "Picture_", the shared timestamp pattern and ".jpg", with nothing else
        // around it.
        assertTrue(picture.getName(), picture.getName().matches("Picture_" + AppDriver.STAMP + "\\.jpg"));
        // Byte-for-byte, the file holds exactly what the camera callback delivered.
        assertArrayEquals(AppDriver.jpeg(), Files.readAllBytes(picture.toPath()));
        // The positive button keeps the picture, so it must still exist, be handed to the media
        // scanner, and the screen must close and restart itself.
        AppDriver.click(AppDriver.latestAlert(), BUTTON_POSITIVE);
        assertTrue(picture.exists());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(picture.getPath()));
        assertTrue(capture.isFinishing());
        // The restart intent launches the next instance directly, without going back through the
        // home page.
        Intent restart = shadowOf(capture).getNextStartedActivity();
        assertEquals(ImageCapture.class.getName(), restart.getComponent().getClassName());

        // Removed so that the next shoot still finds exactly one file.
        assertTrue(picture.delete());
        ImageCapture again = ready((ImageCapture) AppDriver.start(restart).get());
        File discarded = shoot(again);
        // The negative button discards, which deletes the file just written.
        AppDriver.click(AppDriver.latestAlert(), BUTTON_NEGATIVE);
        assertFalse(discarded.exists());

        // A discard also restarts the screen, since its next started intent is what opens the
        // third instance.
        ImageCapture third = ready((ImageCapture) AppDriver.start(shadowOf(again).getNextStartedActivity()).get());
        shoot(third);
        // The neutral button leaves for the saved-pictures gallery.
        AppDriver.click(AppDriver.latestAlert(), BUTTON_NEUTRAL);
        assertEquals(SavedImages.class.getName(), shadowOf(third).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void afterAFailedCaptureTheShutterAndZoomDoNoHarmAndLeavingLetsTheScreenSleep() {
        // The controller is kept so that the lifecycle can be driven to destroy at the end.
        ActivityController<? extends Activity> controller = AppDriver.start(AppDriver.tap(AppDriver.home(), R.id.homepageimageCaptureLinearlayoutID));
        ImageCapture capture = ready((ImageCapture) controller.get());
        // Set after ready, so the preview setup is unaffected and only the following tap throws
        // inside the shadow.
        JpegCamera.captureFails = true;
        AppDriver.tap(capture, R.id.imageCapturebuttonCapturePictureID);

        // ZoomControls exposes no getters for its buttons, so the private mZoomIn and mZoomOut
        // fields are read by reflection; the test fails if either click throws.
        ZoomControls zoom = capture.findViewById(R.id.imageCapture_zoomControlsID);
        ((View) ReflectionHelpers.getField(zoom, "mZoomIn")).performClick();
        ((View) ReflectionHelpers.getField(zoom, "mZoomOut")).performClick();
        AppDriver.tap(capture, R.id.imageCapturebuttonCapturePictureID);
        // The second tap also fails, and that failure surfaces only as this toast.
        assertEquals("Failed to get the Camera. Try again!", ShadowToast.getTextOfLatestToast());

        // The wake lock is held while the screen is up and must be released once pause, stop and
        // destroy have run in that order.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        controller.pause().stop().destroy();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void aPictureThatCannotBeWrittenIsReportedAndTheScreenStartsAnew() throws Exception {
        // The Pictures folder is replaced by a plain file of the same name, so the picture cannot
        // be written into it.
        File pictures = RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        pictures.delete();
        assertTrue(pictures.createNewFile());
        ImageCapture capture = ready(AppDriver.open(R.id.homepageimageCaptureLinearlayoutID));

        // The tap returns the intent the screen starts next, here its own restart after the failed
        // save.
        Intent restart = AppDriver.tap(capture, R.id.imageCapturebuttonCapturePictureID);
        assertEquals("Failed to save the Image! Try again.", ShadowToast.getTextOfLatestToast());
        assertTrue(capture.isFinishing());
        assertEquals(ImageCapture.class.getName(), restart.getComponent().getClassName());
    }

    @Test
    public void cameraAskedAgainAfterADenialOpensOnceGranted() {
        // The shared helper runs the deny-then-grant sequence on this screen's home entry and
        // surface view.
        AppDriver.grantCameraOnTheScreen(R.id.homepageimageCaptureLinearlayoutID, R.id.imageCapture_surfaceview);
    }

    @Test
    public void shutterTakesThePictureEvenWithoutItsSound() {
        // No media info provider is set here, so the shutter sound has nothing to play, yet the
        // picture is still written.
        File picture = shoot(ready(AppDriver.open(R.id.homepageimageCaptureLinearlayoutID)));

        assertTrue(picture.length() > 0);
    }
}
