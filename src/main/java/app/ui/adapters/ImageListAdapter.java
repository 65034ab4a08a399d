/*
 * Shows gallery images from the shared GalleryStore.imagePaths list and supports a multi-select
 * mode. A long press enters selection mode, checks that row and adds its path to the hosting
 * ListOfImageAppActivity's selectedPaths; after that, taps toggle rows in and out of that list.
 * Outside selection mode a tap opens ViewPagerAppActivity at that position. The context must be a
 * ListOfImageAppActivity, and the listener's onSelectionChanged is called after each change this
 * adapter makes to selectedPaths.
 */
package app.ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.albenia.backgroundchanger.backgrounderaser.MyImageView;
import com.albenia.backgroundchanger.backgrounderaser.R;
import com.albenia.backgroundchanger.backgrounderaser.activity.ListOfImageAppActivity;
import com.albenia.backgroundchanger.backgrounderaser.activity.ViewPagerAppActivity;

import utils.GalleryStore;

public class ImageListAdapter extends RecyclerView.Adapter {
    public Context context;
    /**
     * The long press sets this together with the activity's inSelectionMode flag. setSelectionMode
     * changes only this field and not the activity's flag.
     */
    public boolean selectionMode = false;
    public ImageSelectionListener listener;

    public interface ImageSelectionListener {
        void onSelectionChanged();
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {
        public MyImageView image;
        public AppCompatCheckBox checkBox;
        public RelativeLayout layout;

        public ImageViewHolder(View view) {
            super(view);
            this.image = (MyImageView) view.findViewById(R.id.imgAlbumList);
            this.checkBox = (AppCompatCheckBox) view.findViewById(R.id.imgCheck);
            this.layout = (RelativeLayout) view.findViewById(R.id.lyAlubumList);
            this.layout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // In selection mode the long press is not consumed, so Android delivers the
                    // release as a normal click and the row is toggled.
                    if (selectionMode) {
                        return false;
                    }
                    ImageViewHolder.this.checkBox.setChecked(true);

                    ImageSelectionListener listener = ImageListAdapter.this.listener;
                    String path = GalleryStore.imagePaths.get(ImageViewHolder.this.getAdapterPosition());
                    ((ListOfImageAppActivity) context).selectedPaths.add(path);
                    ImageListAdapter.this.listener.onSelectionChanged();

                    // Setting the mode and refreshing every row makes all checkboxes visible and
                    // dims all images.
                    selectionMode = true;
                    ((ListOfImageAppActivity) context).inSelectionMode = true;
                    ImageListAdapter.this.notifyDataSetChanged();
                    return true;
                }
            });
            this.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (selectionMode) {
                        // The checkbox state, not the contents of selectedPaths, decides whether a
                        // tap selects or deselects the row.
                        if (ImageViewHolder.this.checkBox.isChecked()) {
                            ImageViewHolder.this.checkBox.setChecked(false);
                            String path = GalleryStore.imagePaths.get(ImageViewHolder.this.getAdapterPosition());
                            ListOfImageAppActivity selection = (ListOfImageAppActivity) context;
                            // Only the first case-insensitive match is removed, so a path added
                            // twice keeps one copy.
                            for (int i = 0; i < selection.selectedPaths.size(); i++) {
                                try {
                                    if (selection.selectedPaths.get(i).equalsIgnoreCase(path)) {
                                        selection.selectedPaths.remove(i);
                                        break;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            ImageViewHolder.this.checkBox.setChecked(true);
                            // The alpha-150 black filter dims the newly selected image, the same
                            // dimming onBindViewHolder gives every row in selection mode.
                            ImageViewHolder.this.image.setColorFilter(Color.argb(150, 0, 0, 0));
                            String path = GalleryStore.imagePaths.get(ImageViewHolder.this.getAdapterPosition());
                            ((ListOfImageAppActivity) context).selectedPaths.add(path);
                        }
                        listener.onSelectionChanged();
                        return;
                    }
                    // In normal mode the tapped position is passed as the "position" extra, so the
                    // pager opens at the same image.
                    int position = ImageViewHolder.this.getAdapterPosition();
                    ListOfImageAppActivity selection = (ListOfImageAppActivity) context;
                    Intent intent = new Intent(selection, ViewPagerAppActivity.class);
                    intent.putExtra("position", position);
                    selection.startActivity(intent);
                    // The interstitial is shown only when the activity holds one, and only after the
                    // pager has been started.
                    if (selection.interstitialAd != null) {
                        selection.interstitialAd.show(selection);
                    }
                }
            });
        }
    }

    public ImageListAdapter(Context context, ImageSelectionListener imageSelectionListener) {
        this.context = context;
        this.listener = imageSelectionListener;
    }

    @Override
    public int getItemCount() {
        // The row count follows GalleryStore.imagePaths directly. The adapter keeps no copy, so
        // changes to that list need a notify call before they show.
        return GalleryStore.imagePaths.size();
    }

    /**
     * The full refresh rebinds every row, so checkbox visibility and dimming follow the new mode.
     */
    public void setSelectionMode(boolean new_selectionMode) {
        this.selectionMode = new_selectionMode;
        this.notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ImageViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_list_of_img_app, viewGroup, false));
    }

    /**
     * Returning the position gives each row its own view type, so RecyclerView only reuses a
     * holder for the same position.
     */
    @Override
    public int getItemViewType(int i) {
        return i;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        ImageViewHolder holder = (ImageViewHolder) viewHolder;
        // The image is loaded by the bind position i from the shared path list.
        Glide.with(this.context).load(GalleryStore.imagePaths.get(i)).into(holder.image);
        // In selection mode the checked state is left as it is, so checks set by taps survive
        // rebinding. Outside selection mode every box is unchecked and hidden and the dimming is
        // removed.
        if (this.selectionMode) {
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.image.setColorFilter(Color.argb(150, 0, 0, 0));
            return;
        }
        holder.checkBox.setChecked(false);
        holder.checkBox.setVisibility(View.GONE);
        holder.image.setColorFilter(Color.argb(0, 0, 0, 0));
    }
}
