package helpers;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.albenia.backgroundchanger.backgrounderaser.activity.ImageShareAppActivity;

/**
 * Runs on the share screen's own thread: decodes the image at the activity's path and shows it in
 * ivgShare on the UI thread.
 */
public class ShareImageLoader implements Runnable {

    public final ImageShareAppActivity activity;

    public ShareImageLoader(ImageShareAppActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        final Bitmap bitmap = BitmapFactory.decodeFile(activity.path);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.ivgShare.setImageBitmap(bitmap);
            }
        });
    }
}
