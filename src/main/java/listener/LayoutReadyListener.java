package listener;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.RelativeLayout;

import com.albenia.backgroundchanger.backgrounderaser.activity.EraseImageActivity;

import eraser.EraserView;

/**
 * Posted to main_rel: once main_rel has its size, fits EraseImageActivity.backgroundBitmap into it
 * and adds the activity's maskView (the original, faint, shown only by the restore tool) and, on
 * top of it, eraserView, both centred inside main_rel so that move/zoom moves them together.
 */
public class LayoutReadyListener implements Runnable, View.OnLayoutChangeListener {

    private final EraseImageActivity activity;

    public LayoutReadyListener(EraseImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        RelativeLayout mainRelative = activity.mainRelative;
        int width = mainRelative.getWidth(), height = mainRelative.getHeight();
        if (width == 0 || height == 0) {
            // Not laid out yet: run again after the next layout
            mainRelative.addOnLayoutChangeListener(this);
            return;
        }
        Bitmap photo = EraseImageActivity.backgroundBitmap;
        float scale = Math.min((float) width / photo.getWidth(), (float) height / photo.getHeight());
        int fitWidth = Math.max(1, Math.round(photo.getWidth() * scale));
        int fitHeight = Math.max(1, Math.round(photo.getHeight() * scale));
        Bitmap fitted = Bitmap.createScaledBitmap(photo, fitWidth, fitHeight, true);

        activity.maskView = new EraserView(activity, fitted);
        activity.maskView.setAlpha(0.3f);
        activity.maskView.setVisibility(View.GONE);
        activity.eraserView = new EraserView(activity, fitted);
        mainRelative.addView(activity.maskView, centred(fitWidth, fitHeight));
        mainRelative.addView(activity.eraserView, centred(fitWidth, fitHeight));
    }

    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft,
                               int oldTop, int oldRight, int oldBottom) {
        view.removeOnLayoutChangeListener(this);
        // Posted, since adding views during layout is not allowed
        view.post(this);
    }

    private static RelativeLayout.LayoutParams centred(int width, int height) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        return params;
    }
}
