package listeners;

import android.view.View;

import com.albenia.backgroundchanger.backgrounderaser.activity.BackgroundSelectAppActivity;

/**
 * The colour dialog's cancel: closes the dialog and leaves the background as it is.
 */
public class ColorCancelListener implements View.OnClickListener {

    public final BackgroundSelectAppActivity activity;

    public ColorCancelListener(BackgroundSelectAppActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.colorDialog.dismiss();
    }
}
