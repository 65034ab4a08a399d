/*
 * Tests EraseImageActivity's tools on a 100x100 photo given through the static
 * OptionSelectAppActivity.selectedBitmap. The tools covered are manual erase and restore,
 * threshold auto erase, undo and redo, move and zoom, and the hand-off to the background screen.
 * Helpers work in photo units and convert with s, the shown bitmap's width over 100, so positions
 * hold at any view size. Undo and redo show progressDialog while a worker runs, so step waits for
 * it to close.
 */
package com.albenia.backgroundchanger.backgrounderaser.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.ResultReceiver;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.albenia.backgroundchanger.backgrounderaser.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import eraser.EraserView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EraseImageActivityTest {

    private EraseImageActivity activity;
    /**
     * Set by the receiver in the launch intent when a later screen sends back its code.
     */
    private int optionCode;
    // View pixels per photo unit (the 100x100 photo is fitted to main_rel)
    private float s;

    @Before
    public void setUp() {
        // A red square on a green field whose right half is a darker green
        Bitmap photo = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        // The left half is (0,255,0) and the right half (0,200,0) from x = 50, with a red square
        // from 40 to 60 across both halves.
        canvas.drawColor(Color.rgb(0, 255, 0));
        Paint paint = new Paint();
        paint.setColor(Color.rgb(0, 200, 0));
        canvas.drawRect(50, 0, 100, 100, paint);
        paint.setColor(Color.RED);
        canvas.drawRect(40, 40, 60, 60, paint);
        OptionSelectAppActivity.selectedBitmap = photo;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EraseImageActivity.class);
        intent.putExtra("optionselectactivity", new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                optionCode = resultCode;
            }
        });
        activity = Robolectric.buildActivity(EraseImageActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // s takes the shown bitmap to be a uniform scaling of the photo; a shown width of 300
        // gives s = 3.
        s = shown().getWidth() / 100f;
    }

    private Bitmap shown() {
        return ((BitmapDrawable) activity.eraserView.getDrawable()).getBitmap();
    }

    /** The shown pixel at photo position (x, y). */
    private int pixel(float x, float y) {
        return shown().getPixel(Math.round(x * s), Math.round(y * s));
    }

    private void touch(int action, float x, float y) {
        activity.eraserView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x * s, y * s, 0));
    }

    private void stroke(float fromX, float toX, float y) {
        touch(MotionEvent.ACTION_DOWN, fromX, y);
        touch(MotionEvent.ACTION_MOVE, toX, y);
        touch(MotionEvent.ACTION_UP, toX, y);
    }

    private void tap(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps undo or redo and waits for its worker to end; progressDialog stays null if it returned early. */
    private void step(int id) throws InterruptedException {
        // Cleared first so a dialog left by an earlier step is not mistaken for this one. If it is
        // still null afterwards, the tap returned without starting work.
        activity.progressDialog = null;
        tap(id);
        // Waits at most 60 rounds of 50 ms, three seconds, idling the looper each round so work
        // posted back to the main thread can run.
        for (int i = 0; i < 60 && activity.progressDialog != null && activity.progressDialog.isShowing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void manualEraseFollowsThePathAndOffsetAndRestorePaintsBack() {
        tap(R.id.lyt_eraser);
        // Size 10 keeps the marks within 6 view pixels of the path, which the scan below checks
        // for every pixel.
        activity.sizeSeekBar.setProgress(10);
        stroke(10, 30, 20);
        assertEquals(Color.TRANSPARENT, pixel(20, 20));
        // Only pixels within the brush radius of the path are touched
        Bitmap shown = shown();
        for (int x = 0; x < shown.getWidth(); x++) {
            for (int y = 0; y < shown.getHeight(); y++) {
                boolean near = x >= 10 * s - 6 && x <= 30 * s + 6 && Math.abs(y - 20 * s) <= 6;
                assertTrue(near || Color.alpha(shown.getPixel(x, y)) == 255);
            }
        }

        // Progress 350 gives an offset of 50 view pixels. The mark lands 50 px, or 50 / s photo
        // units, below the finger, and the touched row stays opaque.
        activity.offsetSeekBar.setProgress(350);
        stroke(60, 80, 20);
        assertEquals(50, activity.eraserView.getOffset());
        assertEquals(255, Color.alpha(pixel(70, 20)));
        assertEquals(Color.TRANSPARENT, pixel(70, 20 + 50 / s));

        tap(R.id.lyt_restore);
        assertEquals(View.VISIBLE, activity.maskView.getVisibility());
        stroke(60, 80, 20);
        // Restore paints the photo back at the offset point, here the darker green of the right
        // half.
        assertEquals(Color.rgb(0, 200, 0), pixel(70, 20 + 50 / s));
    }

    @Test
    public void autoEraseClearsTheColoursWithinTheThreshold() {
        tap(R.id.lyt_autoeraser);
        assertEquals(300, activity.thresholdSeekBar.getProgress());
        // At 20, a tap on light green at (10, 10) clears the same colour at (10, 90) but not the
        // darker green at (90, 10).
        activity.thresholdSeekBar.setProgress(20);
        touch(MotionEvent.ACTION_DOWN, 10, 10);
        touch(MotionEvent.ACTION_UP, 10, 10);
        assertEquals(Color.TRANSPARENT, pixel(10, 90));
        assertEquals(Color.rgb(0, 200, 0), pixel(90, 10));

        // At 300, a tap on dark green clears (90, 90) while the red square stays. Each tap adds
        // one history entry, the second from ACTION_DOWN alone.
        activity.thresholdSeekBar.setProgress(300);
        touch(MotionEvent.ACTION_DOWN, 90, 10);
        assertEquals(Color.TRANSPARENT, pixel(90, 90));
        assertEquals(Color.RED, pixel(50, 50));
        assertEquals(2, activity.eraserView.historyList.size());
    }

    @Test
    public void undoAndRedoStepThroughTheHistoryAndStopAtItsEnds() throws InterruptedException {
        tap(R.id.lyt_eraser);
        stroke(10, 30, 20);
        // Two strokes make two history entries, and undo takes back only the second, at y = 80.
        stroke(10, 30, 80);
        step(R.id.lyt_undo);
        assertEquals(255, Color.alpha(pixel(20, 80)));
        assertEquals(Color.TRANSPARENT, pixel(20, 20));
        step(R.id.lyt_redo);
        assertEquals(Color.TRANSPARENT, pixel(20, 80));
        // At the end redo sets the limit, and then returns at once
        step(R.id.lyt_redo);
        assertTrue(EraserView.isRedoLimit);
        step(R.id.lyt_redo);
        assertNull(activity.progressDialog);

        step(R.id.lyt_undo);
        step(R.id.lyt_undo);
        // Two undos from the end leave historyIndex at -1, the unerased photo, and a third returns
        // at once.
        assertEquals(-1, activity.eraserView.historyIndex);
        assertEquals(255, Color.alpha(pixel(20, 20)));
        step(R.id.lyt_undo);
        assertNull(activity.progressDialog);

        // A stroke after undoing to the start replaces the history and can be undone
        stroke(10, 30, 50);
        assertEquals(1, activity.eraserView.historyList.size());
        step(R.id.lyt_undo);
        assertEquals(255, Color.alpha(pixel(20, 50)));
    }

    /**
     * Two pointers sit at y = 100, the first at x = 100 and the second at secondX. The obtain
     * arguments after the coordinates are meta state, buttons, x and y precision 1, device, edge
     * flags, source and flags.
     */
    private static MotionEvent pinch(int action, float secondX) {
        MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        properties[1].id = 1;
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        coords[0].x = coords[0].y = coords[1].y = 100;
        coords[1].x = secondX;
        return MotionEvent.obtain(0, 0, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void moveZoomMovesMainRelAndCloseIconsAndBackClosePanels() {
        tap(R.id.lyt_movezoom);
        RelativeLayout rel = activity.mainRelative;
        rel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        rel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 40, 30, 0));
        rel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 40, 30, 0));
        // Dragging from (10, 10) to (40, 30) moves mainRelative by 30 and 20.
        assertEquals(30, rel.getTranslationX(), 0.01);
        assertEquals(20, rel.getTranslationY(), 0.01);
        rel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // The second finger goes down as pointer index 1, 100 px from the first. Moving it to 300
        // doubles the spacing to 200, so the scale becomes 2.
        rel.dispatchTouchEvent(pinch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 200));
        rel.dispatchTouchEvent(pinch(MotionEvent.ACTION_MOVE, 300));
        assertEquals(2, rel.getScaleX(), 0.01);
        assertEquals(2, rel.getScaleY(), 0.01);

        tap(R.id.lyt_autoeraser);
        // Each close icon, or the back icon, hides its own panel, and ivback also hides maskView.
        tap(R.id.imgCloseThres);
        assertEquals(View.GONE, activity.layoutThreshold.getVisibility());
        tap(R.id.lyt_eraser);
        tap(R.id.imgCloseErase);
        assertEquals(View.GONE, activity.layoutWidth.getVisibility());
        tap(R.id.lyt_restore);
        tap(R.id.ivback);
        assertEquals(View.GONE, activity.layoutWidth.getVisibility());
        assertEquals(View.GONE, activity.maskView.getVisibility());
        tap(R.id.lyt_autoeraser);
        // The first back press closes the open threshold panel and keeps the screen; only the
        // second finishes it.
        activity.onBackPressed();
        assertEquals(View.GONE, activity.layoutThreshold.getVisibility());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void doneCapturesTheErasedPhotoAndOpensTheBackgroundScreen() {
        tap(R.id.lyt_eraser);
        stroke(10, 30, 20);
        // The restore tool shows the faint original, which the capture leaves out
        tap(R.id.lyt_restore);
        tap(R.id.ivdone);
        Bitmap erased = EraseImageActivity.erasedBitmap;
        RelativeLayout rel = activity.mainRelative;
        // The capture covers all of mainRelative, so photo positions are shifted by the eraser
        // view's left and top inside it.
        assertEquals(rel.getWidth(), erased.getWidth());
        assertEquals(rel.getHeight(), erased.getHeight());
        int left = activity.eraserView.getLeft(), top = activity.eraserView.getTop();
        assertEquals(Color.TRANSPARENT, erased.getPixel(left + Math.round(20 * s), top + Math.round(20 * s)));
        assertEquals(Color.RED, erased.getPixel(left + Math.round(50 * s), top + Math.round(50 * s)));

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BackgroundSelectAppActivity.class.getName(), next.getComponent().getClassName());
        ((ResultReceiver) next.getParcelableExtra("eraseractivity")).send(1, new Bundle());
        assertEquals(1, optionCode);
        assertTrue(activity.isFinishing());
    }
}
