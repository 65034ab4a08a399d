/*
 * Maps the bar's progress onto the eraser's vertical touch offset on every change, whether the
 * user or code moved the bar.
 */
package listener;

import android.widget.SeekBar;

import com.albenia.backgroundchanger.backgrounderaser.activity.EraseImageActivity;

/**
 * The offset bar (0–600): shows offset + 300, so it sets the eraser's offset to progress − 300.
 */
public class OffsetSeekListener implements SeekBar.OnSeekBarChangeListener {

    private final EraseImageActivity activity;

    public OffsetSeekListener(EraseImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress 300 gives offset 0; progress 0 gives −300, which moves strokes 300 pixels above
        // the finger. Needs activity.eraserView to exist already.
        activity.eraserView.setOffset(progress - 300);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
