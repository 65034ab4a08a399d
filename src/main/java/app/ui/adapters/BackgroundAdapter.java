/*
 * Lists CropRatio entries, each shown as an icon and a title, and keeps one entry highlighted. A
 * tap on a row's root layout updates selectedPosition, reports the entry to the
 * BackgroundSelectionListener and refreshes every row. onBindViewHolder then paints the
 * highlighted row with its selected icon and white text, and the others with their normal icon and
 * grey text.
 */
package app.ui.adapters;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.albenia.backgroundchanger.backgrounderaser.R;

import java.util.ArrayList;

import model.CropRatio;

public class BackgroundAdapter extends RecyclerView.Adapter {

    public Context context;
    public BackgroundSelectionListener listener;
    /**
     * Index of the highlighted entry. It starts at 0, so the first entry is highlighted before any
     * tap.
     */
    public int selectedPosition = 0;

    public class BackgroundViewHolder extends RecyclerView.ViewHolder {

        public ImageView image;
        public TextView name;

        public BackgroundViewHolder(View view) {
            super(view);
            this.image = (ImageView) view.findViewById(R.id.list_item_image);
            this.name = (TextView) view.findViewById(R.id.txt_bg_name);
            ((LinearLayout) view.findViewById(R.id.root_layout)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the row that is already highlighted is ignored, so the listener
                    // hears only about changes.
                    if (selectedPosition != BackgroundViewHolder.this.getAdapterPosition()) {
                        selectedPosition = BackgroundViewHolder.this.getAdapterPosition();
                        CropRatio cropRatio = BackgroundAdapter.this.items.get(BackgroundViewHolder.this.getAdapterPosition());
                        // The listener sets the crop mode for the tapped entry.
                        BackgroundAdapter.this.listener.onItemSelected(view, cropRatio, selectedPosition, true);
                        // A full refresh is needed because both the old and the new highlighted
                        // rows must be rebound to swap their icons and colours.
                        BackgroundAdapter.this.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    public interface BackgroundSelectionListener {
        void onItemSelected(View view, CropRatio ratioItem, int index, boolean isSelected);
    }

    public BackgroundAdapter(Context context, ArrayList<CropRatio> arrayList) {
        this.context = context;
        // Field initializers run before the constructor body, so the empty list is replaced by the
        // caller's list. The adapter keeps a reference to that list, so later changes to it show
        // after a refresh.
        this.items = arrayList;
    }
    public ArrayList<CropRatio> items = new ArrayList<>();

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new BackgroundViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_crop_app, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        BackgroundViewHolder holder = (BackgroundViewHolder) viewHolder;
        // The row is chosen by the holder's adapter position, and each bind decodes a fresh bitmap
        // from the entry's resource id.
        if (selectedPosition == holder.getAdapterPosition()) {
            // -1 is the colour int for opaque white.
            holder.name.setTextColor(-1);
            holder.image.setImageBitmap(BitmapFactory.decodeResource(this.context.getResources(), this.items.get(holder.getAdapterPosition()).selectedIconRes));
        } else {
            holder.name.setTextColor(Color.parseColor("#979797"));
            holder.image.setImageBitmap(BitmapFactory.decodeResource(this.context.getResources(), this.items.get(holder.getAdapterPosition()).iconRes));
        }
        holder.name.setText(this.items.get(holder.getAdapterPosition()).title);
    }
}
