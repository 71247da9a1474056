/*
 * Robolectric tests for the saved-pictures gallery. The first test writes three JPEGs and one text
 * file into the app's external Pictures folder. It then checks that only the pictures are listed,
 * greatest name first. A long press opens a dialog whose negative button sets the wallpaper, whose
 * neutral button shares through the app's content provider, and whose positive button deletes the
 * file and restarts the screen. An empty folder gives a toast.
 */
package com.sg.bribevia.audioandvideorecorder.lite;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_NEUTRAL;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.os.Environment;
import android.widget.Gallery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SavedImagesTest {

    @Test
    public void showsPicturesLastNameFirstAndSetsWallpaperSharesAndDeletes() throws Exception {
        File pictures = RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // The files are written in the order 1, 3, 2, so any order the gallery shows comes from
        // the screen and not from the order of writing.
        for (String name : new String[]{"Picture_1.jpg", "Picture_3.jpg", "Picture_2.jpg"}) {
            Files.write(new File(pictures, name).toPath(), AppDriver.jpeg());
        }
        // A file that is not a picture; a count of 3 shows it is left out.
        AppDriver.make(pictures, "notes.txt");
        SavedImages gallery = AppDriver.open(R.id.homepagesavedImagesLinearlayoutID);
        Gallery view = gallery.findViewById(R.id.savedImagesGalleryID);
        assertEquals(3, view.getCount());

        // Position 0 holds Picture_3, the greatest name, as the share URI and the deletion below
        // both confirm.
        AppDriver.longPress(view, 0);
        AppDriver.click(AppDriver.latestAlert(), BUTTON_NEGATIVE);
        assertEquals("Wallpaper has been set successfully!", ShadowToast.getTextOfLatestToast());
        // The shadow WallpaperManager keeps the bitmap set for the system wallpaper, so a non-null
        // bitmap means the set call was made.
        assertNotNull(shadowOf(WallpaperManager.getInstance(gallery)).getBitmap(WallpaperManager.FLAG_SYSTEM));

        AppDriver.longPress(view, 0);
        AppDriver.click(AppDriver.latestAlert(), BUTTON_NEUTRAL);
        // The shared URI is built from the provider authority, a "pictures" segment and the file
        // name, not from a file path.
        assertEquals("content://com.sg.bribevia.audioandvideorecorder.lite.provider/pictures/Picture_3.jpg",
                AppDriver.sharedStream(shadowOf(gallery).getNextStartedActivity()).toString());

        AppDriver.longPress(view, 0);
        AppDriver.click(AppDriver.latestAlert(), BUTTON_POSITIVE);
        assertFalse(new File(pictures, "Picture_3.jpg").exists());
        assertTrue(new File(pictures, "Picture_2.jpg").exists());
        // After a delete the screen closes and starts itself again, and the new instance lists the
        // two remaining pictures.
        assertTrue(gallery.isFinishing());
        SavedImages regallery = (SavedImages) AppDriver.start(shadowOf(gallery).getNextStartedActivity()).get();
        assertEquals(2, ((Gallery) regallery.findViewById(R.id.savedImagesGalleryID)).getCount());
    }

    @Test
    public void emptyFolderGivesTheNotice() {
        // Nothing is written first, so the Pictures folder is empty when the screen opens.
        AppDriver.open(R.id.homepagesavedImagesLinearlayoutID);

        assertEquals("Your Gallery is empty!", ShadowToast.getTextOfLatestToast());
    }
}
