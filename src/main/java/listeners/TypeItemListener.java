package listeners;

import app.ui.adapters.CategoryAdapter;

import com.albenia.backgroundchanger.backgrounderaser.activity.BackgroundSelectAppActivity;

/**
 * The category adapter's listener: holds the background screen that CategoryClickListener acts on.
 */
public class TypeItemListener implements CategoryAdapter.CategorySelectionListener {

    public final BackgroundSelectAppActivity activity;

    public TypeItemListener(BackgroundSelectAppActivity activity) {
        this.activity = activity;
    }
}
