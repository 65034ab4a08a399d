package app.ui.adapters;

import android.view.View;

import com.bumptech.glide.Glide;

import listeners.StickerItemListener;

/**
 * Applies the tapped sticker as the background under the photo, clearing any colour filter first,
 * then closes both dialogs and hides the background panel.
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
        // The adapter's listener must be a StickerItemListener, or this cast fails.
        StickerItemListener callback = (StickerItemListener) listener;
        callback.activity.binding.selectedImage.setColorFilter(null);
        Glide.with(callback.activity).load(path).into(callback.activity.binding.selectedImage);
        callback.activity.stickerDialog.dismiss();
        callback.activity.typeDialog.dismiss();
        callback.activity.binding.bgPanel.setVisibility(View.GONE);
    }
}
