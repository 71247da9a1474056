/*
 * Checks the home screen as the launcher starts it. It covers the banner ad and layout, the
 * permission request, and the Movies, Music and Pictures folders made at start. It also checks the
 * screen each tile opens, the store and share links, the exit dialog's three buttons and the about
 * text. The last test covers the toast shown when no app can handle a store link.
 */
package com.sg.bribevia.audioandvideorecorder.lite;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_NEUTRAL;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * The paid edition's store page, which several tiles and dialog buttons open.
     */
    private static final String PRO_PAGE = "market://details?id=com.sg.bribevia.audioandvideorecorder.pro";

    /**
     * Checks that an intent views this URI, matching both its action and its data.
     */
    private static void assertView(String uri, Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(uri, intent.getDataString());
    }

    @Test
    public void startsFromTheLauncherAndEveryTileOpensItsScreen() {
        Intent launch = AppDriver.launchIntent();
        assertEquals(HomeActivity.class.getName(), launch.getComponent().getClassName());
        HomeActivity home = (HomeActivity) AppDriver.start(launch).get();

        LinearLayout ads = home.findViewById(R.id.linearLayoutAdsID);
        // The banner ad is the first child of the ads strip.
        assertTrue(ads.getChildAt(0) instanceof AdView);
        // Runs posted main-looper work before the view sizes are read.
        AppDriver.idle();
        View tileList = (View) home.findViewById(R.id.homepageVideoRecorderLinearlayoutID).getParent().getParent();
        assertTrue(tileList.getHeight() > 0);
        // The tiles get room on screen, and the ads strip is no taller than the ad it holds.
        assertTrue(ads.getHeight() <= ads.getChildAt(0).getHeight());
        // The home screen makes its first permission request with code 1991.
        assertEquals(1991, shadowOf(home).getLastRequestedPermission().requestCode);
        // getExternalFilesDir(null) is the root of the app's own folder, and start must have made
        // each media subfolder under it.
        File files = home.getExternalFilesDir(null);
        for (String folder : new String[]{"Movies", "Music", "Pictures"}) {
            assertTrue(folder, new File(files, folder).isDirectory());
        }

        // Tiles and screens are paired by index, and each tap must start exactly the matching
        // screen.
        int[] tiles = {R.id.homepageVideoRecorderLinearlayoutID, R.id.homepageVideoRecorderLinearlayoutID1,
                R.id.homepageAudioRecorderLinearlayoutID, R.id.homepageimageCaptureLinearlayoutID,
                R.id.homepagesavedImagesLinearlayoutID, R.id.homepageAudioFilesRecorderLinearlayoutID,
                R.id.homepageVideoFilesRecorderLinearlayoutID, R.id.homepageVideoFilesFormatRecorderLinearlayoutID,
                R.id.homepageAudioFilesFormatRecorderLinearlayoutID, R.id.homepageAboutLinearlayoutID};
        Class<?>[] screens = {VideoRecorder.class, TimeLapseVideoRecorder.class, AudioRecorder.class,
                ImageCapture.class, SavedImages.class, AudioList.class, VideoList.class, VideoFilesFormat.class,
                AudioFilesFormatActivity.class, About.class};
        for (int i = 0; i < tiles.length; i++) {
            assertEquals(screens[i].getName(), AppDriver.tap(home, tiles[i]).getComponent().getClassName());
        }
    }

    @Test
    public void flashTileOffersProAndNotNowShowsTheLoadedInterstitial() {
        HomeActivity home = AppDriver.home();

        // The flash tile starts nothing itself; it opens a dialog whose positive button opens the
        // paid edition's page.
        assertNull(AppDriver.tap(home, R.id.homepageFlashOnOffLinearlayoutID));
        AppDriver.click(AppDriver.latestAlert(), BUTTON_POSITIVE);
        assertView(PRO_PAGE, shadowOf(home).getNextStartedActivity());

        AppDriver.tap(home, R.id.homepageFlashOnOffLinearlayoutID);
        // The negative button shows the interstitial, which is a plain dialog rather than another
        // alert.
        AppDriver.click(AppDriver.latestAlert(), BUTTON_NEGATIVE);
        Dialog interstitial = ShadowDialog.getLatestDialog();
        assertFalse(interstitial instanceof AlertDialog);
        assertTrue(interstitial.isShowing());

        assertView(PRO_PAGE, AppDriver.tap(home, R.id.homepageRemoveAdsLinearlayoutID));
    }

    @Test
    public void shareTileOffersTheDownloadLink() {
        Intent chooser = AppDriver.tap(AppDriver.home(), R.id.homepageShareLinearlayoutID);

        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text ends with this edition's package id.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=com.sg.bribevia.audioandvideorecorder.lite"));
    }

    @Test
    public void exitDialogRatesBuysProAndExits() {
        HomeActivity home = AppDriver.home();

        AppDriver.tap(home, R.id.hometopbarExitImageID);
        // The positive button opens this edition's own store page.
        AppDriver.click(AppDriver.latestAlert(), BUTTON_POSITIVE);
        assertView("market://details?id=com.sg.bribevia.audioandvideorecorder.lite", shadowOf(home).getNextStartedActivity());

        home.onBackPressed();
        // The neutral button opens the paid edition's page and keeps the home screen open.
        AppDriver.click(AppDriver.latestAlert(), BUTTON_NEUTRAL);
        assertView(PRO_PAGE, shadowOf(home).getNextStartedActivity());
        assertFalse(home.isFinishing());

        home.onBackPressed();
        // Only the negative button finishes the home screen.
        AppDriver.click(AppDriver.latestAlert(), BUTTON_NEGATIVE);
        assertTrue(home.isFinishing());
    }

    @Test
    public void aboutShowsTheNameAndVersion() {
        About about = AppDriver.open(R.id.homepageAboutLinearlayoutID);

        String shown = shadowOf(about.getWindow().getDecorView()).innerText();
        // innerText gathers all the visible text in the window.
        assertTrue(shown, shown.contains("AV Recorder - Lite") && shown.contains("Version 1.0"));
    }

    @Test
    public void otherAppsOpensTheMakersAppsOrSaysNoStoreIsThere() {
        HomeActivity home = AppDriver.home();
        assertView("market://search?q=com.sg.bribevia", AppDriver.tap(home, R.id.homepageOthersAppsLinearlayoutID));

        // With checkActivities set, a start fails unless some activity resolves the intent, as
        // when no store app is installed; the tap then starts nothing and a toast explains why.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertNull(AppDriver.tap(home, R.id.homepageOthersAppsLinearlayoutID));
        assertEquals("No supported application found!", ShadowToast.getTextOfLatestToast());
    }
}
