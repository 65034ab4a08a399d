package listener;

import android.widget.SeekBar;

import com.albenia.backgroundchanger.backgrounderaser.activity.EraseImageActivity;

/**
 * The size bar: sets the eraser's brush size (stroke width in pixels) to the progress.
 */
public class SizeSeekListener implements SeekBar.OnSeekBarChangeListener {

    private final EraseImageActivity activity;

    public SizeSeekListener(EraseImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        activity.eraserView.setBrushSize(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
