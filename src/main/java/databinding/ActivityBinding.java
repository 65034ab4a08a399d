/*
 * Groups the background screen's views into one object of final fields, all filled once by the
 * constructor. The parameters keep their layout ids and are grouped by view type. Several are
 * stored under role names instead, so a field and its parameter can differ; for example, frmly is
 * stored in captureView.
 */
package databinding;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * The views of activity_background_select_app, as BackgroundSelectAppActivity.onCreate looks them
 * up.
 */
public class ActivityBinding {

    public final ConstraintLayout rootView;
    /** bottomTop: the panel with the background, colour and gallery choices. */
    public final ConstraintLayout bgPanel;
    public final ConstraintLayout conBottom;
    public final ConstraintLayout conTop;
    /** frmly: holds both images; Done captures it. */
    public final FrameLayout captureView;
    public final ImageView icBack;
    /** idSDimage: the background under the photo. */
    public final ImageView selectedImage;
    /**
     * Filled from imgBackg, while the similar imgBackground goes into backgroundImage, so the two
     * are easy to mix up.
     */
    public final ImageView backgroundButton;
    /** img_background: the erased photo, on top. */
    public final ImageView backgroundImage;
    public final ImageView imgBg;
    public final ImageView imgBright;
    public final ImageView colorButton;
    public final ImageView doneButton;
    public final ImageView galleryButton;
    public final LinearLayout bgLayout;
    public final LinearLayout brightLayout;
    /**
     * Filled from the layout's seeksize.
     */
    public final SeekBar brightSeekBar;
    public final TextView txtBg;
    /**
     * Filled from txtBground; txtBg is a separate view that keeps its own name.
     */
    public final TextView bgText;
    public final TextView txtBright;
    public final TextView colorText;
    public final TextView galleryText;

    /**
     * Each argument is stored as given, with no checks. Callers must pass the views in exactly
     * this order: many neighbours share a type, so a swapped pair would still compile and silently
     * wire the wrong view.
     */
    public ActivityBinding(ConstraintLayout rootView, ConstraintLayout bottomTop, ConstraintLayout conBottom,
            ConstraintLayout conTop, FrameLayout frmly, ImageView icBack, ImageView idSDimage, ImageView imgBackg,
            ImageView imgBackground, ImageView imgBg, ImageView imgBright, ImageView imgColor, ImageView imgDone,
            ImageView imgGallery, LinearLayout lyBg, LinearLayout lyBright, SeekBar seeksize, TextView txtBg,
            TextView txtBground, TextView txtBright, TextView txtColor, TextView txtGallery) {
        this.rootView = rootView;
        this.bgPanel = bottomTop;
        this.conBottom = conBottom;
        this.conTop = conTop;
        this.captureView = frmly;
        this.icBack = icBack;
        this.selectedImage = idSDimage;
        this.backgroundButton = imgBackg;
        this.backgroundImage = imgBackground;
        this.imgBg = imgBg;
        this.imgBright = imgBright;
        this.colorButton = imgColor;
        this.doneButton = imgDone;
        this.galleryButton = imgGallery;
        this.bgLayout = lyBg;
        this.brightLayout = lyBright;
        this.brightSeekBar = seeksize;
        this.txtBg = txtBg;
        // txtBground is stored as bgText, next to the unrelated txtBg field.
        this.bgText = txtBground;
        this.txtBright = txtBright;
        this.colorText = txtColor;
        this.galleryText = txtGallery;
    }
}
