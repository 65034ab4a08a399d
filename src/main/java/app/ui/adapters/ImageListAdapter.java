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
import com.albenia.backgroundchanger.backgrounderaser.activity.ListOfImageAppActivity$SelectionListener;
import com.albenia.backgroundchanger.backgrounderaser.activity.ViewPagerAppActivity;

import utils.GalleryStore;
import gallery.LaunchTracker;

/**
 * Shows GalleryStore.imagePaths. A long press enters selection mode, after which taps toggle
 * selection. Outside selection mode a tap opens the pager at that position.
 */
public class ImageListAdapter extends RecyclerView.Adapter {
    public Context context;
    public boolean selectionMode = false;
    public ImageSelectionListener listener;

    public interface ImageSelectionListener {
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
                    // Once selection mode is on, a long press is not consumed and selects nothing.
                    if (selectionMode) {
                        return false;
                    }
                    ImageViewHolder.this.checkBox.setChecked(true);

                    ImageSelectionListener listener = ImageListAdapter.this.listener;
                    String path = GalleryStore.imagePaths.get(ImageViewHolder.this.e());
                    ImageViewHolder.this.e();
                    ((ListOfImageAppActivity$SelectionListener) listener).this$0.selectedImages.add(path);
                    ((ListOfImageAppActivity$SelectionListener) ImageListAdapter.this.listener).updateSelection();

                    // The adapter and the activity each keep a selection-mode flag, and both are
                    // set together. The rebind then shows every checkbox and dims every row.
                    selectionMode = true;
                    ((ListOfImageAppActivity$SelectionListener) ImageListAdapter.this.listener).this$0.selectionMode = true;
                    ImageListAdapter.this.notifyDataSetChanged();
                    return true;
                }
            });
            this.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (selectionMode) {
                        if (ImageViewHolder.this.checkBox.isChecked()) {
                            ImageViewHolder.this.checkBox.setChecked(false);
                            String path = GalleryStore.imagePaths.get(ImageViewHolder.this.e());
                            ImageViewHolder.this.e();
                            ListOfImageAppActivity$SelectionListener selection = (ListOfImageAppActivity$SelectionListener) listener;
                            // Only the first case-insensitive match is removed, so a path added
                            // twice needs two deselects.
                            for (int i = 0; i < selection.this$0.selectedImages.size(); i++) {
                                try {
                                    if (selection.this$0.selectedImages.get(i).equalsIgnoreCase(path)) {
                                        selection.this$0.selectedImages.remove(i);
                                        break;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            ImageViewHolder.this.checkBox.setChecked(true);
                            ImageViewHolder.this.image.setColorFilter(Color.argb(150, 0, 0, 0));
                            String path = GalleryStore.imagePaths.get(ImageViewHolder.this.e());
                            ImageViewHolder.this.e();
                            ((ListOfImageAppActivity$SelectionListener) listener).this$0.selectedImages.add(path);
                        }
                        ((ListOfImageAppActivity$SelectionListener) listener).updateSelection();
                        return;
                    }
                    // The extra "position" indexes GalleryStore.imagePaths, the same list this
                    // adapter shows.
                    int position = ImageViewHolder.this.e();
                    ListOfImageAppActivity$SelectionListener selection = (ListOfImageAppActivity$SelectionListener) listener;
                    Intent intent = new Intent(selection.this$0, ViewPagerAppActivity.class);
                    intent.putExtra("position", position);
                    selection.this$0.startActivity(intent);
                    ListOfImageAppActivity activity = selection.this$0;
                    // Registration and the handler run only when the activity has a launchHandler,
                    // and only after the pager has been started.
                    if (activity.launchHandler != null) {
                        LaunchTracker.getInstance().register(activity);
                        activity.launchHandler.handle(activity);
                    }
                }
            });
        }
    }

    public ImageListAdapter(Context context, ImageSelectionListener imageSelectionListener) {
        this.context = context;
        this.listener = imageSelectionListener;
    }

    /**
     * The count comes from the shared GalleryStore list, so changes to that list need a notify
     * call on this adapter.
     */
    @Override
    public int getItemCount() {
        return GalleryStore.imagePaths.size();
    }

    /**
     * Rebinds all rows so the checkboxes and dimming follow the new mode.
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
     * Every position is its own view type, so a holder is only ever reused for the same position.
     * A checkbox's state therefore stays with its own image.
     */
    @Override
    public int getItemViewType(int i) {
        return i;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        ImageViewHolder holder = (ImageViewHolder) viewHolder;
        Glide.with(this.context).load(GalleryStore.imagePaths.get(i)).into(holder.image);
        // In selection mode the checked state is left as it is; only binding outside selection
        // mode clears it.
        if (this.selectionMode) {
            holder.checkBox.setVisibility(View.VISIBLE);
            // Alpha 150 of 255 is black at about 59% opacity over the image.
            holder.image.setColorFilter(Color.argb(150, 0, 0, 0));
            return;
        }
        holder.checkBox.setChecked(false);
        holder.checkBox.setVisibility(View.GONE);
        // Alpha 0 makes the filter fully transparent, undoing the dimming.
        holder.image.setColorFilter(Color.argb(0, 0, 0, 0));
    }
}
