/*
 * Runs the erasing screen. onCreate copies the bitmap chosen in OptionSelectAppActivity into
 * backgroundBitmap and queues a LayoutReadyListener on mainRelative to run after setup. The bottom
 * tools set a mode on an EraserView: 0 for move/zoom and done, 1 for the eraser, 2 for auto erase
 * and 4 for restore. They also either install an ImageTouchListener on mainRelative or remove it,
 * so touches reach either the pan/zoom gesture or the eraser, never both. Undo and redo move an
 * index through the EraserView's history on the UI thread behind a short spinner. Done draws
 * mainRelative into erasedBitmap and opens BackgroundSelectAppActivity. The handlers use
 * eraserView and maskView, which this class never assigns, so both must be set before any tool is
 * tapped.
 */
package com.albenia.backgroundchanger.backgrounderaser.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.albenia.backgroundchanger.backgrounderaser.R;

import eraser.EraserView;

import androidx.appcompat.app.AppCompatActivity;

import listener.LayoutReadyListener;
import listener.OffsetSeekListener;
import listener.SizeSeekListener;
import listener.ThresholdSeekListener;

import touch.ImageTouchListener;

public class EraseImageActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Static handoffs between screens. backgroundBitmap takes the selected image in onCreate, and
     * erasedBitmap is set on done just before BackgroundSelectAppActivity starts.
     */
    public static Bitmap backgroundBitmap, erasedBitmap;

    /**
     * maskView is shown only while the restore tool is active and is hidden by every other tool,
     * by back and by done.
     */
    public EraserView eraserView, maskView;
    public RelativeLayout mainRelative;
    public ImageView backIcon, doneIcon;
    public LinearLayout layoutWidth, layoutThreshold, eraserLayout, autoEraserLayout, restoreLayout,
            moveZoomLayout, undoLayout, redoLayout;
    public SeekBar offsetSeekBar, sizeSeekBar, thresholdSeekBar;
    public TextView eraserTextView, autoEraserTextView, restoreTextView, moveZoomTextView;
    public ImageView eraserIcon, autoEraserIcon, restoreIcon, moveZoomIcon;

    /**
     * Each undo or redo replaces this field, and the worker thread dismisses whichever dialog the
     * field holds when it finishes.
     */
    public ProgressDialog progressDialog;

    public ImageView closeEraseIcon, closeThresholdIcon;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_erase);
        initializeViews();
        setupListeners();

        // Must be set before the post below, so the layout callback can read it when it runs.
        backgroundBitmap = OptionSelectAppActivity.selectedBitmap;
        // post queues the listener to run later on the UI thread, after onCreate returns, so it
        // runs once the view tree is built.
        mainRelative.post(new LayoutReadyListener(this));
        sizeSeekBar.setOnSeekBarChangeListener(new SizeSeekListener(this));
        offsetSeekBar.setOnSeekBarChangeListener(new OffsetSeekListener(this));
        thresholdSeekBar.setOnSeekBarChangeListener(new ThresholdSeekListener(this));
    }

    private void initializeViews() {
        LinearLayout mainLayout = findViewById(R.id.mainLayOut);
        RelativeLayout backgroundLayout = findViewById(R.id.rel_background);

        mainRelative = findViewById(R.id.main_rel);

        layoutWidth = findViewById(R.id.lyt_widthContainer);
        layoutThreshold = findViewById(R.id.lyt_thresholdcontainer);
        // The threshold panel starts hidden and appears only when auto erase is chosen.
        layoutThreshold.setVisibility(View.GONE);
        closeEraseIcon = findViewById(R.id.imgCloseErase);

        eraserLayout = findViewById(R.id.lyt_eraser);
        autoEraserLayout = findViewById(R.id.lyt_autoeraser);
        restoreLayout = findViewById(R.id.lyt_restore);
        moveZoomLayout = findViewById(R.id.lyt_movezoom);
        undoLayout = findViewById(R.id.lyt_undo);
        redoLayout = findViewById(R.id.lyt_redo);

        eraserIcon = findViewById(R.id.iv_eraser);
        autoEraserIcon = findViewById(R.id.iv_autoeraser);
        restoreIcon = findViewById(R.id.iv_restore);
        moveZoomIcon = findViewById(R.id.iv_movezoom);

        eraserTextView = findViewById(R.id.tv_eraser);
        autoEraserTextView = findViewById(R.id.tv_autoeraser);
        restoreTextView = findViewById(R.id.tv_restore);
        moveZoomTextView = findViewById(R.id.tv_movezoom);

        backIcon = findViewById(R.id.ivback);
        doneIcon = findViewById(R.id.ivdone);

        offsetSeekBar = findViewById(R.id.seekoffset);
        sizeSeekBar = findViewById(R.id.seeksize);
        thresholdSeekBar = findViewById(R.id.seekthreshold);

        closeThresholdIcon = findViewById(R.id.imgCloseThres);
    }

    private void setupListeners() {
        eraserLayout.setOnClickListener(this);
        autoEraserLayout.setOnClickListener(this);
        restoreLayout.setOnClickListener(this);
        moveZoomLayout.setOnClickListener(this);
        undoLayout.setOnClickListener(this);
        redoLayout.setOnClickListener(this);
        // The screen starts in move/zoom: touches on the layout pan and zoom until an erasing tool
        // removes this listener.
        mainRelative.setOnTouchListener(new ImageTouchListener());
        backIcon.setOnClickListener(this);
        doneIcon.setOnClickListener(this);
        closeEraseIcon.setOnClickListener(this);
        LinearLayout bottomLayout = findViewById(R.id.lyBottom);
        closeThresholdIcon.setOnClickListener(this);
    }

    @Override
    public void onClick(View clickedView) {
        int clickedId = clickedView.getId();

        switch (clickedId) {
            case R.id.ivdone:
                layoutWidth.setVisibility(View.GONE);
                layoutThreshold.setVisibility(View.GONE);
                // Mode goes back to 0, as with move/zoom, so the eraser is idle while the view is
                // drawn into the bitmap.
                eraserView.setMODE(0);
                // The restore tool's faint original is not part of the capture.
                maskView.setVisibility(View.GONE);
                resetToolColors();
                try {
                    View mainView = mainRelative;
                    // The bitmap takes mainRelative's current size. If the layout has not been
                    // measured, a 0 width or height makes createBitmap throw, the catch below
                    // handles it, and no new screen opens.
                    Bitmap resultBitmap = Bitmap.createBitmap(mainView.getWidth(), mainView.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(resultBitmap);
                    // The ARGB_8888 bitmap starts fully transparent, so with no background
                    // drawable, erased areas stay transparent in the result.
                    Drawable backgroundDrawable = mainView.getBackground();
                    if (backgroundDrawable != null) {
                        backgroundDrawable.draw(canvas);
                    } else {
                        canvas.drawColor(Color.TRANSPARENT);
                    }
                    mainView.draw(canvas);
                    erasedBitmap = resultBitmap;

                    Intent intent = new Intent(EraseImageActivity.this, BackgroundSelectAppActivity.class);
                    // Forwards code 1 to the receiver given under optionselectactivity and
                    // finishes, so the screens before this one can close when the next screen
                    // reports back.
                    intent.putExtra("eraseractivity", new ResultReceiver(null) {
                        @Override
                        public void onReceiveResult(int resultCode, Bundle resultData) {
                            ResultReceiver resultReceiver = getIntent().getParcelableExtra("optionselectactivity");
                            resultReceiver.send(1, new Bundle());
                            finish();
                        }
                    });
                    startActivity(intent);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                break;
            case R.id.ivback:
                resetToolColors();
                maskView.setVisibility(View.GONE);
                // Goes through onBackPressed below, so an open panel is closed first and the
                // activity finishes only when no panel is showing.
                onBackPressed();
                break;
            case R.id.lyt_eraser:
                layoutWidth.setVisibility(View.GONE);
                layoutThreshold.setVisibility(View.GONE);
                layoutWidth.setVisibility(View.VISIBLE);
                maskView.setVisibility(View.GONE);
                // The seek bar shows the eraser offset plus 300, for example an offset of -50
                // shows as 250, so progress 0 means an offset of -300.
                offsetSeekBar.setProgress(eraserView.getOffset() + 300);
                eraserView.setDrawingEnabled(true);
                // With no touch listener on the layout, touches reach the eraser instead of
                // panning or zooming.
                mainRelative.setOnTouchListener(null);
                eraserView.setMODE(1);
                eraserView.invalidate();
                break;
            case R.id.lyt_autoeraser:
                resetToolColors();
                layoutWidth.setVisibility(View.GONE);
                layoutThreshold.setVisibility(View.VISIBLE);
                maskView.setVisibility(View.GONE);
                // The threshold bar is placed from the same offset value, with the same 300 shift,
                // not from a threshold value.
                thresholdSeekBar.setProgress(eraserView.getOffset() + 300);
                eraserView.setDrawingEnabled(true);
                mainRelative.setOnTouchListener(null);
                eraserView.setMODE(2);
                eraserView.invalidate();
                break;
            case R.id.lyt_restore:
                resetToolColors();
                layoutWidth.setVisibility(View.GONE);
                layoutThreshold.setVisibility(View.GONE);
                layoutWidth.setVisibility(View.VISIBLE);
                maskView.setVisibility(View.VISIBLE);
                offsetSeekBar.setProgress(eraserView.getOffset() + 300);
                eraserView.setDrawingEnabled(true);
                mainRelative.setOnTouchListener(null);
                eraserView.setMODE(4);
                eraserView.invalidate();
                break;
            case R.id.lyt_movezoom:
                resetToolColors();
                layoutWidth.setVisibility(View.GONE);
                layoutThreshold.setVisibility(View.GONE);
                maskView.setVisibility(View.GONE);
                // Drawing is switched off and a new ImageTouchListener is installed, so touches
                // move and zoom the image instead of erasing.
                eraserView.setDrawingEnabled(false);
                ImageTouchListener imageTouchListener = new ImageTouchListener();
                mainRelative.setOnTouchListener(imageTouchListener);
                eraserView.setMODE(0);
                eraserView.invalidate();
                break;
            case R.id.lyt_undo:
                layoutWidth.setVisibility(View.GONE);
                layoutThreshold.setVisibility(View.GONE);
                resetToolColors();
                // These limit flags are static, so they are shared by every EraserView. The undo
                // and redo handlers here set them; a new history entry clears isUndoLimit.
                if (EraserView.isUndoLimit)
                    return;

                // The dialog cannot be cancelled, so the screen stays blocked until the worker
                // thread dismisses it after about 500 ms.
                progressDialog = new ProgressDialog(EraseImageActivity.this, R.style.MyAlertDialogStyle);
                progressDialog.setMessage("Image Processing");
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setIndeterminate(true);
                progressDialog.show();
                progressDialog.setCancelable(false);
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            int delayMillis = 500;
                            // The history change runs on the UI thread; the worker only waits 500
                            // ms so the spinner stays on screen before it is dismissed.
                            EraseImageActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Step one entry back in the edit history and redraw
                                    EraserView view = eraserView;
                                    EraserView.isRedoLimit = Boolean.FALSE;
                                    // The flag is set before the step. For example, at
                                    // historyIndex 0 the flag is set, the index drops to -1 and
                                    // onUndoAvailable(false) fires; at 1 the index drops to 0 and
                                    // undo remains possible.
                                    if (view.historyIndex <= 0) {
                                        EraserView.isUndoLimit = Boolean.TRUE;
                                    }
                                    // Loading the unedited baseBitmap first lets redrawHistory
                                    // rebuild the image from a clean start, not on top of the
                                    // current edits.
                                    view.setImageBitmap(view.baseBitmap);
                                    int index = view.historyIndex;
                                    // At -1 nothing is left to undo, so the index stays where it
                                    // is and no listener is called.
                                    if (index >= 0) {
                                        view.historyIndex = index - 1;
                                        view.redrawHistory();
                                        if (view.historyIndex < 0) {
                                            EraserView.UndoRedoListener listener = view.undoRedoListener;
                                            if (listener != null) {
                                                listener.onUndoAvailable(false);
                                            }
                                        }
                                        EraserView.UndoRedoListener listener = view.undoRedoListener;
                                        if (listener != null) {
                                            listener.onRedoAvailable(true);
                                        }
                                    }
                                }
                            });
                            Thread.sleep((long) delayMillis);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        progressDialog.dismiss();
                    }
                });
                thread.start();
                break;
            case R.id.lyt_redo:
                layoutWidth.setVisibility(View.GONE);
                layoutThreshold.setVisibility(View.GONE);
                resetToolColors();
                if (EraserView.isRedoLimit)
                    return;
                progressDialog = new ProgressDialog(EraseImageActivity.this, R.style.MyAlertDialogStyle);
                progressDialog.setMessage("Image Processing");
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setIndeterminate(true);
                progressDialog.show();
                progressDialog.setCancelable(false);
                Thread thread2 = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            int delayMillis = 500;
                            EraseImageActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Step one entry forward in the edit history and redraw
                                    EraserView view = eraserView;
                                    EraserView.isUndoLimit = Boolean.FALSE;
                                    int index = view.historyIndex;
                                    // The limit flag compares with the static
                                    // EraserView.historyCount, while the step itself is bounded by
                                    // this view's historyList size.
                                    if (index >= EraserView.historyCount - 1) {
                                        EraserView.isRedoLimit = Boolean.TRUE;
                                    }
                                    // For example, with historyList size 3 and historyIndex 1, the
                                    // index becomes 2, onRedoAvailable(false) fires because 2 + 1
                                    // >= 3, and onUndoAvailable(true) fires.
                                    if (index + 1 < view.historyList.size()) {
                                        view.setImageBitmap(view.baseBitmap);
                                        view.historyIndex++;
                                        view.redrawHistory();
                                        if (view.historyIndex + 1 >= view.historyList.size()) {
                                            EraserView.UndoRedoListener listener = view.undoRedoListener;
                                            if (listener != null) {
                                                listener.onRedoAvailable(false);
                                            }
                                        }
                                        EraserView.UndoRedoListener listener = view.undoRedoListener;
                                        if (listener != null) {
                                            listener.onUndoAvailable(true);
                                        }
                                    }
                                }
                            });
                            Thread.sleep((long) delayMillis);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        progressDialog.dismiss();
                    }
                });
                thread2.start();
                break;
            // The close icons only hide their panel; the tool mode and touch handling stay as they
            // are.
            case R.id.imgCloseErase:
                layoutWidth.setVisibility(View.GONE);
                break;
            case R.id.imgCloseThres:
                layoutThreshold.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Clears any highlight by painting all four tool labels and icons white, using the theme-free
     * getColor(int).
     */
    public void resetToolColors() {
        eraserTextView.setTextColor(getResources().getColor(R.color.white));
        autoEraserTextView.setTextColor(getResources().getColor(R.color.white));
        restoreTextView.setTextColor(getResources().getColor(R.color.white));
        moveZoomTextView.setTextColor(getResources().getColor(R.color.white));
        eraserIcon.setColorFilter(getResources().getColor(R.color.white));
        autoEraserIcon.setColorFilter(getResources().getColor(R.color.white));
        restoreIcon.setColorFilter(getResources().getColor(R.color.white));
        moveZoomIcon.setColorFilter(getResources().getColor(R.color.white));
    }

    @Override
    public void onBackPressed() {
        // Back closes the threshold panel first, then the width panel, and only finishes the
        // activity when neither is visible, so it can take up to three presses to leave.
        if (layoutThreshold.getVisibility() == View.VISIBLE) {
            layoutThreshold.setVisibility(View.GONE);
        } else if (layoutWidth.getVisibility() == View.VISIBLE) {
            layoutWidth.setVisibility(View.GONE);
        } else {
            finish();
        }
    }

    public interface ValueListener {
        void onValueChanged(int value);
    }
}
