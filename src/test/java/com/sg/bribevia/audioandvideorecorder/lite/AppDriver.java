package com.sg.bribevia.audioandvideorecorder.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.ZoomControls;

import androidx.core.content.FileProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** Starts the app from its launcher intent and follows its tiles and buttons, as a phone would. */
final class AppDriver {

    /** The date and time in the names of recordings and pictures. */
    static final String STAMP = "\\d{2}-[A-Z][a-z]{2}-\\d{4}_\\d{2}:\\d{2}:\\d{2}";

    private AppDriver() {
    }

    /** A camera that, as a phone's, opens only once the app holds the camera permission. */
    @Implements(Camera.class)
    public static class GuardedCamera extends ShadowCamera {
        private static void checkPermission() {
            if (RuntimeEnvironment.getApplication().checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                throw new RuntimeException("Fail to connect to camera service");
            }
        }

        @Implementation
        protected static Camera open() {
            checkPermission();
            return ShadowCamera.open();
        }

        @Implementation
        protected static Camera open(int cameraId) {
            checkPermission();
            return ShadowCamera.open(cameraId);
        }
    }

    /**
     * The launcher's intent for the app. The app's process starts anew with it: FileProvider's
     * cache of its roots, which under this host outlives each test's folders, is emptied.
     */
    static Intent launchIntent() {
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        Context context = RuntimeEnvironment.getApplication();
        return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    }

    static HomeActivity home() {
        return (HomeActivity) start(launchIntent()).get();
    }

    /**
     * Creates, starts and resumes the activity that an intent names. The permission dialog that it
     * may open is left unanswered.
     */
    static ActivityController<? extends Activity> start(Intent intent) {
        try {
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, intent).setup();
            shadowOf(controller.get()).clearNextStartedActivities();
            return controller;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps a view and returns the intent that the tap started, or null. */
    static Intent tap(Activity activity, int viewId) {
        activity.findViewById(viewId).performClick();
        idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Opens a screen from the home screen's tile. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(int tileId) {
        return (T) start(tap(home(), tileId)).get();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static AlertDialog latestAlert() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        idle();
    }

    /** Makes small files with these names in a folder. */
    static void make(File folder, String... names) throws IOException {
        for (String name : names) {
            Files.write(new File(folder, name).toPath(), new byte[]{1, 2, 3});
        }
    }

    /** Lays out a list's rows and returns the text that each row shows in its view textId. */
    static List<String> rows(AdapterView<?> list, int textId) {
        shadowOf(list).populateItems();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return rows;
    }

    static void longPress(AdapterView<?> list, int position) {
        shadowOf(list).populateItems();
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(position), position, position);
        idle();
    }

    /** The stream that a share chooser hands on. */
    static Uri sharedStream(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        return share.getParcelableExtra(Intent.EXTRA_STREAM);
    }

    /**
     * Gives the app the camera permission and the phone a back camera (id 0) that can zoom four
     * steps and a front camera (id 1), with high (1920x1080 back, 1280x720 front) and low (176x144)
     * camcorder profiles.
     */
    static void backAndFrontCameras() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id == 0 ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
            ShadowCamera.addCameraInfo(id, info);
            ShadowCamcorderProfile.addProfile(id, CamcorderProfile.QUALITY_HIGH, ShadowCamcorderProfile.createProfile(30,
                    CamcorderProfile.QUALITY_HIGH, MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.VideoEncoder.H264,
                    12_000_000, 30, id == 0 ? 1920 : 1280, id == 0 ? 1080 : 720, MediaRecorder.AudioEncoder.AAC, 96_000, 48_000, 2));
            ShadowCamcorderProfile.addProfile(id, CamcorderProfile.QUALITY_LOW, ShadowCamcorderProfile.createProfile(30,
                    CamcorderProfile.QUALITY_LOW, MediaRecorder.OutputFormat.THREE_GPP, MediaRecorder.VideoEncoder.H263,
                    192_000, 15, 176, 144, MediaRecorder.AudioEncoder.AMR_NB, 12_200, 8_000, 1));
        }
        Camera back = Camera.open(0);
        Camera.Parameters parameters = back.getParameters();
        parameters.set("zoom-supported", "true");
        parameters.set("max-zoom", "4");
        parameters.set("zoom-ratios", "100,150,200,300,400");
        back.setParameters(parameters);
        back.release();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FRONT, true);
    }

    /**
     * Opens a camera screen from its tile after the user denied the camera once: the screen asks
     * again and stays open behind the dialog, and the grant starts it anew. Returns the new screen,
     * with its surface up.
     */
    static Activity grantCameraOnTheScreen(int tileId, int surfaceId) {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        ActivityController<? extends Activity> controller = start(tap(home(), tileId));
        Activity screen = controller.get();
        surfaceCreated(screen.findViewById(surfaceId));
        controller.pause();
        assertFalse(screen.isFinishing());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        int code = shadowOf(screen).getLastRequestedPermission().requestCode;
        screen.onRequestPermissionsResult(code, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(screen.isFinishing());
        Intent restart = shadowOf(screen).getNextStartedActivity();
        assertEquals(screen.getClass().getName(), restart.getComponent().getClassName());
        Activity again = start(restart).get();
        surfaceCreated(again.findViewById(surfaceId));
        assertFalse(again.isFinishing());
        assertNotNull(ReflectionHelpers.getField(again, "mCamera"));
        return again;
    }

    /** Fires the surface callbacks that this host never fires. */
    static void surfaceCreated(SurfaceView view) {
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        idle();
    }

    /** Taps zoom in, then zoom out, past the ends: the camera's zoom moves one step a tap, from 0 to 4. */
    static void assertZoomsOneStepWithinBounds(Activity activity, int zoomControlsId) {
        ZoomControls zoom = activity.findViewById(zoomControlsId);
        for (int tap = 1; tap <= 10; tap++) {
            ((View) ReflectionHelpers.getField(zoom, tap <= 5 ? "mZoomIn" : "mZoomOut")).performClick();
            Camera camera = ReflectionHelpers.getField(activity, "mCamera");
            assertEquals(tap <= 5 ? Math.min(tap, 4) : Math.max(9 - tap, 0), camera.getParameters().getZoom());
        }
    }

    /** A small real JPEG, as a camera hands it over. */
    static byte[] jpeg() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /**
     * Opens a recordings list from its tile over these recordings (given in name order) and a file
     * that is not one, in the app's folder, and checks its jobs: the recordings listed in name
     * order, a tap starting the player with the full path, Share handing on the FileProvider's URI,
     * and Delete removing the file and listing anew without it.
     */
    static void assertRecordingsList(int tileId, int listId, int textId, String folder, Class<?> player,
            String... recordings) throws IOException {
        File files = RuntimeEnvironment.getApplication().getExternalFilesDir(folder);
        make(files, recordings[1], "notes.txt", recordings[2], recordings[0]);
        Activity list = open(tileId);
        AdapterView<?> rows = list.findViewById(listId);
        assertEquals(Arrays.asList(recordings), rows(rows, textId));

        shadowOf(rows).performItemClick(1);
        Intent play = shadowOf(list).getNextStartedActivity();
        assertEquals(player.getName(), play.getComponent().getClassName());
        assertEquals(new File(files, recordings[1]).getAbsolutePath(), play.getStringExtra("FILEPATH"));

        longPress(rows, 2);
        click(latestAlert(), AlertDialog.BUTTON_NEUTRAL);
        assertEquals("content://com.sg.bribevia.audioandvideorecorder.lite.provider/" + folder.toLowerCase() + "/" + recordings[2],
                sharedStream(shadowOf(list).getNextStartedActivity()).toString());

        longPress(rows, 0);
        click(latestAlert(), AlertDialog.BUTTON_POSITIVE);
        assertFalse(new File(files, recordings[0]).exists());
        assertTrue(list.isFinishing());
        Activity relisted = start(shadowOf(list).getNextStartedActivity()).get();
        assertEquals(Arrays.asList(recordings[1], recordings[2]), rows(relisted.findViewById(listId), textId));
    }

    /** Makes one recording, opens its list from the tile and taps the row: returns the player that starts. */
    static Activity playFromList(int tileId, int listId, String folder, String name) throws IOException {
        make(RuntimeEnvironment.getApplication().getExternalFilesDir(folder), name);
        Activity list = open(tileId);
        AdapterView<?> rows = list.findViewById(listId);
        shadowOf(rows).populateItems();
        shadowOf(rows).performItemClick(0);
        return start(shadowOf(list).getNextStartedActivity()).get();
    }
}
