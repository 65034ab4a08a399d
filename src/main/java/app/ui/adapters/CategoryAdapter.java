/*
 * Shows background categories as square images, each loaded by Glide from the entry's imageUri,
 * with a label formatted from its fileName. The categories list starts empty and must be filled by
 * the caller. Each bound image gets a CategoryClickListener holding this adapter and the row
 * position, and on a tap it reaches the constructor's listener through the adapter.
 */
package app.ui.adapters;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.albenia.backgroundchanger.backgrounderaser.R;
import com.albenia.backgroundchanger.backgrounderaser.SquareImageView;

import java.util.ArrayList;

import model.BackgroundType;

import util.NameFormatter;

public class CategoryAdapter extends RecyclerView.Adapter {

    public ArrayList<BackgroundType> categories = new ArrayList<>();
    public CategorySelectionListener listener;
    public Context context;

    /**
     * Declares no methods. CategoryClickListener casts the instance to TypeItemListener to reach
     * the activity.
     */
    public interface CategorySelectionListener {
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {

        public SquareImageView image;
        public TextView label;

        public CategoryViewHolder(View view) {
            super(view);
            this.image = (SquareImageView) view.findViewById(R.id.categoryimg);
            RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.mainLyt);
            this.label = (TextView) view.findViewById(R.id.txtOptionName);
        }
    }

    public CategoryAdapter(Context context, CategorySelectionListener categorySelectionListener) {
        this.listener = categorySelectionListener;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return this.categories.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new CategoryViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_image_app_stickercategory, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        CategoryViewHolder holder = (CategoryViewHolder) viewHolder;
        // Any exception while binding is swallowed. The row then keeps whatever the recycled
        // holder last showed for the parts not yet set.
        try {
            Uri uri = Uri.parse(this.categories.get(i).imageUri);
            Glide.with(this.context).load(uri).into(holder.image);
            String label = NameFormatter.format(this.categories.get(i).fileName);
            holder.label.setText(label);
            // A new listener on each bind captures the position i, so a click resolves the
            // category bound to that row.
            holder.image.setOnClickListener(new CategoryClickListener(this, i));
        } catch (Exception e) {
        }
    }
}
