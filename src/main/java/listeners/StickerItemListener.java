package listeners;

import app.ui.adapters.StickerAdapter;

import com.albenia.backgroundchanger.backgrounderaser.activity.BackgroundSelectAppActivity;

/**
 * The sticker adapter's listener: holds the background screen that StickerClickListener acts on.
 */
public class StickerItemListener implements StickerAdapter.StickerSelectionListener {

    public final BackgroundSelectAppActivity activity;

    public StickerItemListener(BackgroundSelectAppActivity activity) {
        this.activity = activity;
    }
}
