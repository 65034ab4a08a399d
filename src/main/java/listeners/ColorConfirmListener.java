package listeners;

import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.bumptech.glide.Glide;
import com.albenia.backgroundchanger.backgrounderaser.activity.BackgroundSelectAppActivity;
import com.skydoves.colorpickerview.ColorPickerView;

/**
 * The colour dialog's confirm: the picked colour becomes the background under the photo, then the
 * dialog and the background panel close.
 */
public class ColorConfirmListener implements View.OnClickListener {

    public final BackgroundSelectAppActivity activity;
    public final ColorPickerView picker;

    public ColorConfirmListener(BackgroundSelectAppActivity activity, ColorPickerView picker) {
        this.activity = activity;
        this.picker = picker;
    }

    @Override
    public void onClick(View view) {
        // Clearing drops any image load still in flight, so it cannot cover the colour later.
        Glide.with(activity).clear(activity.binding.selectedImage);
        activity.binding.selectedImage.setImageDrawable(new ColorDrawable(picker.getColor()));
        activity.colorDialog.dismiss();
        activity.binding.bgPanel.setVisibility(View.GONE);
    }
}
