/*
 * Drives BackgroundSelectAppActivity under Robolectric with native graphics. Each test opens it on
 * a plain red photo handed over through the static EraseImageActivity.erasedBitmap, clicks its
 * controls and reads back the colours actually drawn. Glide loads images off the main thread, so
 * await polls until a drawable arrives. Dialog views are laid out by hand before their rows or
 * palette can be read. The receiver in the launch intent records the code sent back along the
 * chain.
 */
package com.albenia.backgroundchanger.backgrounderaser.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.ResultReceiver;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.albenia.backgroundchanger.backgrounderaser.R;
import com.skydoves.colorpickerview.ColorPickerView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.locks.LockSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BackgroundSelectAppActivityTest {

    /**
     * Stays -1 until the receiver passed in the launch intent is called.
     */
    private int eraserCode = -1;

    private BackgroundSelectAppActivity open() {
        Bitmap photo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        // Set before the activity is built, so it is in place when the screen starts.
        EraseImageActivity.erasedBitmap = photo;
        // A null handler makes onReceiveResult run on the sending thread, so eraserCode is already
        // set when send returns.
        Intent intent = new Intent(Intent.ACTION_MAIN).putExtra("eraseractivity", new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int code, Bundle data) {
                eraserCode = code;
            }
        });
        BackgroundSelectAppActivity a = Robolectric.buildActivity(BackgroundSelectAppActivity.class, intent).setup().get();
        await(a.binding.backgroundImage);
        return a;
    }

    /** Idles the main looper until Glide has put a drawable into the view. */
    private static void await(ImageView view) {
        // The loop runs at most 500 rounds of 20 ms, about ten seconds. Parking between idles
        // gives Glide's worker threads time to post their results.
        for (int i = 0; i < 500 && view.getDrawable() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            LockSupport.parkNanos(20_000_000L);
        }
        assertTrue(view.getDrawable() != null);
    }

    /** The colour a person sees in the middle of the view. */
    private static int centre(View v) {
        // Draws the whole view into a bitmap of its own size, so the pixel read is what is shown,
        // not the source image.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b.getPixel(v.getWidth() / 2, v.getHeight() / 2);
    }

    /** Lays out a dialog's view, so that rows get created and the picker gets its palette. */
    private static <T extends View> T laidOut(Dialog dialog, int id) {
        T v = dialog.findViewById(id);
        // This is a fixed 480x960 pass; without a layout the RecyclerView has no child rows to
        // read.
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(960, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, 960);
        return v;
    }

    @Test
    public void categoryImagePicked_goesUnderPhoto_andClosesDialogsAndPanel() {
        BackgroundSelectAppActivity a = open();
        // The red photo fills the centre before anything is chosen.
        assertEquals(Color.RED, centre(a.binding.backgroundImage));
        a.binding.bgLayout.performClick();
        assertEquals(View.VISIBLE, a.binding.bgPanel.getVisibility());
        a.binding.bgText.performClick();
        RecyclerView categories = laidOut(a.typeDialog, R.id.recFrame);
        ArrayList<String> labels = new ArrayList<>();
        for (int i = 0; i < categories.getChildCount(); i++) {
            TextView label = categories.getChildAt(i).findViewById(R.id.txtOptionName);
            labels.add(label.getText().toString());
            // White text on a light dialog can't be read: the label carries its own dark ground.
            assertTrue(((ColorDrawable) label.getBackground()).getColor() != label.getCurrentTextColor());
        }
        // Six categories appear in this order; the sixth, index 5, is Track.
        assertEquals(Arrays.asList("Beach", "City", "Forest", "Garden", "Nature", "Track"), labels);
        // Track opens the road/ images.
        categories.getChildAt(5).findViewById(R.id.categoryimg).performClick();
        RecyclerView images = laidOut(a.stickerDialog, R.id.recFrame);
        assertEquals(3, images.getChildCount());
        images.getChildAt(0).performClick();
        await(a.binding.selectedImage);
        // The picked image goes into selectedImage while backgroundImage keeps the red photo, and
        // both dialogs and the panel close.
        assertEquals(Color.parseColor("#A87452"), centre(a.binding.selectedImage));
        assertEquals(Color.RED, centre(a.binding.backgroundImage));
        assertFalse(a.typeDialog.isShowing());
        assertFalse(a.stickerDialog.isShowing());
        assertEquals(View.GONE, a.binding.bgPanel.getVisibility());
    }

    @Test
    public void colourConfirm_setsBackground_cancelLeavesIt() throws Exception {
        BackgroundSelectAppActivity a = open();
        a.binding.colorText.performClick();
        ColorPickerView picker = laidOut(a.colorDialog, R.id.color_picker);
        // The first opening picks blue and confirms with txtCreate. The second picks green and
        // cancels with txtCancel, so only the confirmed colour reaches selectedImage.
        picker.selectByHsvColor(Color.BLUE);
        a.colorDialog.findViewById(R.id.txtCreate).performClick();
        assertEquals(Color.BLUE, centre(a.binding.selectedImage));
        assertFalse(a.colorDialog.isShowing());
        assertEquals(View.GONE, a.binding.bgPanel.getVisibility());

        a.binding.colorText.performClick();
        ((ColorPickerView) laidOut(a.colorDialog, R.id.color_picker)).selectByHsvColor(Color.GREEN);
        a.colorDialog.findViewById(R.id.txtCancel).performClick();
        assertFalse(a.colorDialog.isShowing());
        assertEquals(Color.BLUE, centre(a.binding.selectedImage));
    }

    @Test
    public void galleryResult_loadsThatFile_nullPathToasts() throws Exception {
        BackgroundSelectAppActivity a = open();
        // Registers FirstActivityTest's provider under the bgtest authority of the result URI. The
        // test sets its static dataPath first to the written file, then to null.
        Robolectric.setupContentProvider(FirstActivityTest.GalleryProvider.class, "bgtest");
        File file = File.createTempFile("pick", ".png");
        Bitmap pick = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        pick.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            pick.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        a.binding.galleryText.performClick();
        // The gallery button must start an ACTION_PICK for a result, and the same request is
        // answered twice below.
        Intent pickIntent = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pickIntent.getAction());
        Intent result = new Intent().setData(Uri.parse("content://bgtest/1"));

        FirstActivityTest.GalleryProvider.dataPath = file.getPath();
        shadowOf(a).receiveResult(pickIntent, Activity.RESULT_OK, result);
        await(a.binding.selectedImage);
        assertEquals(Color.BLUE, centre(a.binding.selectedImage));

        FirstActivityTest.GalleryProvider.dataPath = null;
        shadowOf(a).receiveResult(pickIntent, Activity.RESULT_OK, result);
        // With a null path nothing loads, and the no_image message is toasted.
        assertEquals(a.getString(R.string.no_image), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void panelsToggleOneAtATime_brightnessShiftsPhotoColour() {
        BackgroundSelectAppActivity a = open();
        a.binding.bgLayout.performClick();
        // Opening the brightness bar hides the background panel, so only one panel shows at a
        // time.
        a.binding.brightLayout.performClick();
        assertEquals(View.GONE, a.binding.bgPanel.getVisibility());
        assertEquals(View.VISIBLE, a.binding.brightSeekBar.getVisibility());
        a.binding.brightSeekBar.setProgress(80);
        // Red 255,0,0 becomes 255,30,30 at 80 and 225,0,0 at 20. This fits progress minus 50 added
        // to each channel, clamped to 0..255.
        assertEquals(Color.rgb(255, 30, 30), centre(a.binding.backgroundImage));
        a.binding.brightSeekBar.setProgress(20);
        assertEquals(Color.rgb(225, 0, 0), centre(a.binding.backgroundImage));
        // bgLayout toggles: the first click reopens the panel and closes the brightness bar, and
        // the second closes the panel again.
        a.binding.bgLayout.performClick();
        assertEquals(View.VISIBLE, a.binding.bgPanel.getVisibility());
        assertEquals(View.GONE, a.binding.brightSeekBar.getVisibility());
        a.binding.bgLayout.performClick();
        assertEquals(View.GONE, a.binding.bgPanel.getVisibility());
    }

    @Test
    public void backIcon_leavesScreen() {
        BackgroundSelectAppActivity a = open();
        a.binding.icBack.performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void done_capturesPicture_andOpensCrop_whoseReceiverClosesTheChain() {
        BackgroundSelectAppActivity a = open();
        a.binding.doneButton.performClick();
        Bitmap shot = BackgroundSelectAppActivity.capturedBitmap;
        // capturedBitmap is the drawn captureView: it has the same width and is red at the centre.
        assertEquals(a.binding.captureView.getWidth(), shot.getWidth());
        assertEquals(Color.RED, shot.getPixel(shot.getWidth() / 2, shot.getHeight() / 2));
        Intent crop = shadowOf(a).getNextStartedActivity();
        assertEquals(CropAppActivity.class.getName(), crop.getComponent().getClassName());
        ((ResultReceiver) crop.getParcelableExtra("bgselectactivity")).send(1, new Bundle());
        assertEquals(1, eraserCode);
        assertTrue(a.isFinishing());
    }
}
