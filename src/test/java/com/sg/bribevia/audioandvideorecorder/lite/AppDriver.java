package com.sg.bribevia.audioandvideorecorder.lite;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Starts the app from its launcher intent and follows its tiles and buttons, as a phone would. */
final class AppDriver {

    private AppDriver() {
    }

    static Intent launchIntent() {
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
}
