package com.sg.bribevia.audioandvideorecorder.lite;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.AdapterView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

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
}
