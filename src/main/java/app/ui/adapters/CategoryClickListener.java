/*
 * Handles a tap on a category image. It picks the activity's image list that matches the
 * category's file name, opens the sticker dialog and loads that list into the activity's sticker
 * adapter. The activity is reached through the adapter's listener cast to TypeItemListener, and
 * the category is read at the position captured when the row was bound.
 */
package app.ui.adapters;

import android.view.View;

import com.albenia.backgroundchanger.backgrounderaser.activity.BackgroundSelectAppActivity;

import java.util.ArrayList;

import listeners.TypeItemListener;
import model.BackgroundImage;

public class CategoryClickListener implements View.OnClickListener {

    /**
     * Row index captured at bind time, used to look up the category in adapter.categories on
     * click.
     */
    public final int position;
    public final CategoryAdapter adapter;

    public CategoryClickListener(CategoryAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        CategoryAdapter.CategorySelectionListener listener = adapter.listener;
        String fileName = adapter.categories.get(position).fileName;
        // The adapter's listener must be a TypeItemListener, or this cast fails.
        TypeItemListener callback = (TypeItemListener) listener;
        StickerAdapter stickerAdapter;
        ArrayList<BackgroundImage> list;
        // File names are matched case-insensitively, and every branch shows the dialog before the
        // list is swapped in.
        if (fileName.equalsIgnoreCase("beach.png")) {
            BackgroundSelectAppActivity.showStickerDialog(callback.activity);
            BackgroundSelectAppActivity activity = callback.activity;
            stickerAdapter = activity.stickerAdapter;
            list = activity.beachImages;
        } else if (fileName.equalsIgnoreCase("city.png")) {
            BackgroundSelectAppActivity.showStickerDialog(callback.activity);
            BackgroundSelectAppActivity activity = callback.activity;
            stickerAdapter = activity.stickerAdapter;
            list = activity.cityImages;
        } else if (fileName.equalsIgnoreCase("forest.png")) {
            BackgroundSelectAppActivity.showStickerDialog(callback.activity);
            BackgroundSelectAppActivity activity = callback.activity;
            stickerAdapter = activity.stickerAdapter;
            list = activity.forestImages;
        } else if (fileName.equalsIgnoreCase("garden.png")) {
            BackgroundSelectAppActivity.showStickerDialog(callback.activity);
            BackgroundSelectAppActivity activity = callback.activity;
            stickerAdapter = activity.stickerAdapter;
            list = activity.gardenImages;
        } else if (fileName.equalsIgnoreCase("nature.png") || !fileName.equalsIgnoreCase("track.png")) {
            // unknown categories fall back to the nature images
            BackgroundSelectAppActivity.showStickerDialog(callback.activity);
            BackgroundSelectAppActivity activity = callback.activity;
            stickerAdapter = activity.stickerAdapter;
            list = activity.natureImages;
        } else {
            BackgroundSelectAppActivity.showStickerDialog(callback.activity);
            BackgroundSelectAppActivity activity = callback.activity;
            stickerAdapter = activity.stickerAdapter;
            list = activity.roadImages;
        }
        // setStickers copies the chosen list's elements into the adapter and refreshes it. Later
        // changes to the activity's list do not show until the next tap.
        stickerAdapter.setStickers(list);
    }
}
