/*
 * Tests the saved-images grid. Before each test, a cleared folder under the external root gets
 * three 8x8 PNGs: a red, b green, c blue. The tests cover ordering and the empty state, long-press
 * selection, sharing several files through FileProvider, delete with confirmation, and opening the
 * pager on a tapped image. open builds the screen into field a, and row lays out the list so a
 * given position has a bound view. name reads GalleryStore.imagePaths, the list the screen loaded.
 */
package com.albenia.backgroundchanger.backgrounderaser.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import utils.GalleryStore;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ListOfImageAppActivityTest {
    private File dir;
    /**
     * The screen under test; open and the empty-grid test replace it.
     */
    private ListOfImageAppActivity a;

    @Before
    public void writeImages() throws Exception {
        // Each test gets its own storage, and Robolectric keeps public folders outside the
        // external storage root the provider's external-path uses: point the path under that root.
        // FileProvider caches the root of the first test that shares: drop it.
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        GalleryStore.savedImagesPath = new File(Environment.getExternalStorageDirectory(),
                "Pictures/BackgroundEraser").getAbsolutePath();
        dir = new File(GalleryStore.savedImagesPath);
        dir.mkdirs();
        // Empties the folder so leftovers from other runs never change counts or order.
        for (File f : dir.listFiles()) f.delete();
        String[] names = {"a.png", "b.png", "c.png"};
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE};
        // Each file gets its own solid color, so the pager test can tell pages apart by one pixel.
        for (int i = 0; i < 3; i++) {
            Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
            b.eraseColor(colors[i]);
            try (FileOutputStream out = new FileOutputStream(new File(dir, names[i]))) {
                b.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }

    private void open() {
        a = Robolectric.buildActivity(ListOfImageAppActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View row(int i) {
        // The list binds rows only after measure and layout at a real size; 480x800 fits all three
        // rows. findViewHolderForAdapterPosition returns null for a position with no bound view,
        // which would make itemView throw.
        shadowOf(Looper.getMainLooper()).idle();
        a.recyclerView.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY));
        a.recyclerView.layout(0, 0, 480, 800);
        return a.recyclerView.findViewHolderForAdapterPosition(i).itemView;
    }

    private String name(int i) {
        // Reads the screen's own loaded list, so the order checked is the order the screen uses.
        return new File(GalleryStore.imagePaths.get(i)).getName();
    }

    @Test
    public void gridShowsNewestNameFirstOrNoImages() throws Exception {
        open();
        row(0);
        assertEquals(3, a.recyclerView.getChildCount());
        // Expected c, b, a: the reverse of the names' order.
        assertEquals("c.png b.png a.png", name(0) + " " + name(1) + " " + name(2));
        assertEquals(View.GONE, a.noImagesText.getVisibility());
        // The banner's no-fill answer leaves it hidden here, unlike on the home screen.
        assertEquals(View.GONE, a.adView.getVisibility());

        for (File f : dir.listFiles()) f.delete();
        // The controller is kept so the same instance can be paused and resumed.
        ActivityController<ListOfImageAppActivity> c = Robolectric.buildActivity(ListOfImageAppActivity.class).setup();
        a = c.get();
        assertEquals(View.VISIBLE, a.noImagesText.getVisibility());
        assertEquals(View.GONE, a.recyclerView.getVisibility());
        // An image saved elsewhere shows on return
        new File(dir, "d.png").createNewFile();
        c.pause().resume();
        assertEquals(View.GONE, a.noImagesText.getVisibility());
        assertEquals(View.VISIBLE, a.recyclerView.getVisibility());
    }

    @Test
    public void longPressSelectsTapTogglesBackLeavesSelectionThenScreen() {
        open();
        // performLongClick returns true when the press is handled, and the screen enters selection
        // mode with the action bar listLayout shown.
        assertTrue(row(0).performLongClick());
        assertEquals(View.VISIBLE, a.listLayout.getVisibility());
        // In selection mode a tap toggles the row instead of opening the pager. Tapping row 0
        // again removes c and leaves only b, the item at index 1.
        row(1).performClick();
        assertEquals(2, a.selectedPaths.size());
        row(0).performClick();
        assertEquals(GalleryStore.imagePaths.subList(1, 2), a.selectedPaths);

        // The first Back only leaves selection mode; the second finishes the screen.
        a.onBackPressed();
        assertFalse(a.inSelectionMode || a.isFinishing());
        assertTrue(a.selectedPaths.isEmpty());
        assertEquals(View.GONE, a.listLayout.getVisibility());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void shareSendsOneContentUriPerSelectedFile() {
        open();
        row(0).performLongClick();
        // Selects c (row 0) and a (row 2).
        row(2).performClick();
        a.shareLayout.performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        ArrayList<Uri> uris = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, uris.size());
        assertEquals("com.albenia.backgroundchanger.backgrounderaser.provider", uris.get(0).getAuthority());
        // One URI per selected file, in the order selected: c, then a.
        assertEquals("c.png a.png", uris.get(0).getLastPathSegment() + " " + uris.get(1).getLastPathSegment());

        // Moves the main looper's clock on 1.5 s so the work the share posted runs and clears the
        // selection.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(a.selectedPaths.isEmpty());
        assertEquals(View.GONE, a.listLayout.getVisibility());
    }

    private void answerDelete(int button) {
        // Delete only opens a confirmation dialog; the button clicked decides, and idling lets the
        // dismissal go through.
        a.deleteLayout.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void deleteAsksThenYesRemovesFromDiskAndGridNoKeeps() {
        open();
        row(0).performLongClick();
        row(1).performClick();
        // Negative keeps all three files.
        answerDelete(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(3, dir.list().length);

        answerDelete(DialogInterface.BUTTON_POSITIVE);
        // Positive deletes the selected c and b from disk, leaves a.png, shrinks the grid to one
        // item and leaves selection mode.
        assertArrayEquals(new String[]{"a.png"}, dir.list());
        assertEquals(1, a.recyclerView.getAdapter().getItemCount());
        assertEquals(View.GONE, a.listLayout.getVisibility());
        assertEquals(View.GONE, a.noImagesText.getVisibility());

        // Deleting the last image switches to the empty-grid text.
        row(0).performLongClick();
        answerDelete(DialogInterface.BUTTON_POSITIVE);
        assertEquals(View.VISIBLE, a.noImagesText.getVisibility());
    }

    private int shownColor(ViewPager pager) throws Exception {
        // Pages load off the main thread: up to 200 rounds of looper idle plus a 20 ms sleep. The
        // page shown is the child whose left edge equals the pager's scroll, and pixel (4,4) is
        // its center.
        for (int t = 0; t < 200; t++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (int i = 0; i < pager.getChildCount(); i++) {
                ImageView page = (ImageView) pager.getChildAt(i);
                if (page.getLeft() == pager.getScrollX() && page.getDrawable() != null) {
                    return ((BitmapDrawable) page.getDrawable()).getBitmap().getPixel(4, 4);
                }
            }
            Thread.sleep(20);
        }
        // Fails the test when no page showed an image in time.
        throw new AssertionError("no image shown");
    }

    @Test
    public void tapOpensPagerAtThatImageWhichPagesToTheOthers() throws Exception {
        open();
        row(1).performClick();
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(ViewPagerAppActivity.class.getName(), intent.getComponent().getClassName());
        // Outside selection mode, tapping row 1 (b) opens the pager at position 1.
        assertEquals(1, intent.getIntExtra("position", -1));

        ViewPager pager = Robolectric.buildActivity(ViewPagerAppActivity.class, intent).setup().get().viewPager;
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // The pager uses the grid's order c, b, a: position 1 is green b, and position 2 is red a.
        assertEquals(Color.GREEN, shownColor(pager));
        // Passing false skips the smooth scroll, so the page changes at once.
        pager.setCurrentItem(2, false);
        assertEquals(Color.RED, shownColor(pager));
    }
}
