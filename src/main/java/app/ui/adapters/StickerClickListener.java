package app.ui.adapters;

import android.view.View;

import callbacks.StickerSelectCallback;

import com.bumptech.glide.Glide;

/**
 * Applies the tapped sticker as the background image, clearing any colour filter first, then
 * closes both dialogs and hides the picker.
 */
public class StickerClickListener implements View.OnClickListener {

    public final int position;
    public final StickerAdapter adapter;

    public StickerClickListener(StickerAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        StickerAdapter.StickerSelectionListener listener = adapter.listener;
        String path = adapter.stickers.get(position).path;
        // The adapter's listener must be a StickerSelectCallback, or this cast fails.
        StickerSelectCallback callback = (StickerSelectCallback) listener;
        callback.activity.binding.backgroundImage.setColorFilter(null);
        Glide.d(callback.activity).load(path).into(callback.activity.binding.backgroundImage);
        callback.activity.stickerDialog.dismiss();
        callback.activity.categoryDialog.dismiss();
        callback.activity.binding.pickerLayout.setVisibility(View.GONE);
    }
}
