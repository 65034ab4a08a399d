/*
 * Tests CropAppActivity on a 320x240 capture passed through the static
 * BackgroundSelectAppActivity.capturedBitmap. Choosing ratios from its list changes the crop frame
 * and the row highlight. Done writes the crop as a JPEG and opens the share screen. row lays the
 * list out by hand, since a RecyclerView has no view holders until it is measured and laid out.
 */
package com.albenia.backgroundchanger.backgrounderaser.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.ResultReceiver;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.albenia.backgroundchanger.backgrounderaser.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import utils.GalleryStore;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropAppActivityTest {

    private CropAppActivity start() {
        // Red, with one blue pixel at (0, 30): the top left of a centred 16:9 crop (320x180).
        Bitmap captured = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        captured.eraseColor(Color.RED);
        // The crop's top row is (240 - 180) / 2 = 30, so this pixel lands at (0, 0) of the cropped
        // bitmap.
        captured.setPixel(0, 30, Color.BLUE);
        BackgroundSelectAppActivity.capturedBitmap = captured;
        return Robolectric.buildActivity(CropAppActivity.class,
                new Intent().putExtra("bgselectactivity", new ResultReceiver(null))).setup().get();
    }

    /* Lays the ratio list out wide enough for every row and returns the row. */
    private View row(CropAppActivity activity, int position) {
        // OR-ing a size with EXACTLY builds the same spec as makeMeasureSpec, because the mode
        // lives in the spec's top two bits.
        activity.cropRecycler.measure(1400 | View.MeasureSpec.EXACTLY, 100 | View.MeasureSpec.EXACTLY);
        activity.cropRecycler.layout(0, 0, 1400, 100);
        return activity.cropRecycler.findViewHolderForAdapterPosition(position).itemView;
    }

    private void assertRow(View row, int labelColor, int iconColor) {
        assertEquals(labelColor, ((TextView) row.findViewById(R.id.txt_bg_name)).getCurrentTextColor());
        ImageView icon = row.findViewById(R.id.list_item_image);
        // One pixel of the icon bitmap, at (20, 20), is taken as its colour.
        assertEquals(iconColor, ((BitmapDrawable) icon.getDrawable()).getBitmap().getPixel(20, 20));
    }

    private static String size(Bitmap bitmap) {
        return bitmap.getWidth() + "x" + bitmap.getHeight();
    }

    private void tap(CropAppActivity activity, int position) {
        row(activity, position).performClick();
        // Idling the main looper lets work posted by the click finish before the asserts run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void ratioListSelectsFirstThen16by9HoldsFrameAndFreeFreesIt() {
        CropAppActivity activity = start();
        int grey = Color.parseColor("#979797"), orange = Color.parseColor("#FF9800");
        // Row 0 starts selected, with a white label and an orange icon; the other rows are grey.
        assertRow(row(activity, 0), Color.WHITE, orange);
        assertRow(row(activity, 1), grey, grey);

        // Row 12 holds the frame at 16:9, so the crop is 320x180, and the highlight moves off row
        // 0.
        tap(activity, 12);
        assertRow(row(activity, 12), Color.WHITE, orange);
        assertRow(row(activity, 0), grey, grey);
        assertEquals("320x180", size(activity.cropView.getCroppedBitmap()));

        // Row 0 frees the frame, and the crop returns to the full 320x240.
        tap(activity, 0);
        assertEquals("320x240", size(activity.cropView.getCroppedBitmap()));
    }

    @Test
    public void doneSavesTheCropAsJpegToastsAndOpensShareScreen() {
        CropAppActivity activity = start();
        tap(activity, 12);
        activity.doneButton.performClick();

        // Blue at (0, 0) shows that the saved crop starts at row 30 of the capture.
        assertEquals(Color.BLUE, CropAppActivity.savedBitmap.getPixel(0, 0));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageShareAppActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getParcelableExtra("cropactivity") instanceof ResultReceiver);
        File file = new File(next.getStringExtra("finalpath"));
        assertEquals(GalleryStore.savedImagesPath, file.getParent());
        // The file is saved under GalleryStore.savedImagesPath and named Img- plus eight digits,
        // an underscore, six digits and .jpeg. It decodes to 320x180.
        assertTrue(file.getName().matches("Img-\\d{8}_\\d{6}\\.jpeg"));
        assertEquals("320x180", size(BitmapFactory.decodeFile(file.getPath())));
        assertEquals(activity.getString(R.string.save_msg), ShadowToast.getTextOfLatestToast());
    }
}
