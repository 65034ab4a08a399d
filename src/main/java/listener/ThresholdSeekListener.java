/*
 * Passes each progress change, from the user or not, to the eraser.
 */
package listener;

import android.widget.SeekBar;

import com.albenia.backgroundchanger.backgrounderaser.activity.EraseImageActivity;

/**
 * The threshold bar (0–600): sets the auto eraser's colour threshold to the progress.
 */
public class ThresholdSeekListener implements SeekBar.OnSeekBarChangeListener {

    private final EraseImageActivity activity;

    public ThresholdSeekListener(EraseImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Each fill copies this value when the finger goes down, so entries already made keep
        // their own threshold. With 300, the fill clears pixels whose four channel differences
        // from the touched pixel add up to at most 300.
        activity.eraserView.setThreshold(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
