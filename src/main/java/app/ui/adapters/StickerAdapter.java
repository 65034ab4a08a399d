/*
 * Shows the images of one background category as square thumbnails, loaded by Glide from each
 * entry's path with full disk caching. CategoryClickListener fills the adapter through
 * setStickers. Each bound image gets a StickerClickListener holding this adapter and the row
 * position, and on a tap it casts the constructor's listener to StickerItemListener.
 */
package app.ui.adapters;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.albenia.backgroundchanger.backgrounderaser.R;
import com.albenia.backgroundchanger.backgrounderaser.SquareImageView;

import java.util.ArrayList;

import model.BackgroundImage;

public class StickerAdapter extends RecyclerView.Adapter {
    public Context context;
    public StickerSelectionListener listener;
    public ArrayList<BackgroundImage> stickers = new ArrayList<>();

    /**
     * Declares no methods. The instance must be a StickerItemListener for StickerClickListener's
     * cast to succeed.
     */
    public interface StickerSelectionListener {
    }

    public class StickerViewHolder extends RecyclerView.ViewHolder {
        public SquareImageView image;

        public StickerViewHolder(View view) {
            super(view);
            this.image = (SquareImageView) view.findViewById(R.id.sticker_img);
        }
    }

    public StickerAdapter(Context context, StickerSelectionListener stickerSelectionListener) {
        this.context = context;
        this.listener = stickerSelectionListener;
    }

    @Override
    public int getItemCount() {
        return this.stickers.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new StickerViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_image_app_stickerdetail, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        StickerViewHolder holder = (StickerViewHolder) viewHolder;
        // Any exception while binding is swallowed, so a bad entry leaves the row without a fresh
        // image or click handler.
        try {
            Uri uri = Uri.parse(this.stickers.get(i).path);
            // DiskCacheStrategy.ALL keeps both the source and the transformed images on disk, so
            // reopening a category reuses them.
            Glide.with(this.context).load(uri).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.image);
            holder.image.setOnClickListener(new StickerClickListener(this, i));
        } catch (Exception e) {
        }
    }

    /**
     * The contents are replaced in place and the list reference is kept, so the adapter never
     * holds the caller's list. A null argument makes addAll throw, which is caught, so the list
     * stays empty before the refresh.
     */
    public void setStickers(ArrayList<BackgroundImage> arrayList) {
        try {
            this.stickers.clear();
            this.stickers.addAll(arrayList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.notifyDataSetChanged();
    }
}
