/*
 * A screen that puts the erased picture over a background the user picks, then hands a snapshot of
 * the result to a crop screen. onCreate binds the layout views and shows the bitmap from
 * EraseImageActivity. It also builds the category and per-category image lists from asset folders
 * and starts loading an interstitial ad. onClick sends each tap to its action: dialogs for
 * categories and colours, a gallery pick, panel toggles and a brightness slider. A done tap saves
 * the capture view's drawing cache in a static field and starts CropAppActivity. onActivityResult
 * takes the gallery pick and loads the image path it resolves into the selected-image view.
 */
package com.albenia.backgroundchanger.backgrounderaser.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.skydoves.colorpickerview.ColorPickerView;
import com.skydoves.colorpickerview.flag.BubbleFlag;
import com.skydoves.colorpickerview.flag.FlagMode;
import com.skydoves.colorpickerview.flag.FlagView;
import com.skydoves.colorpickerview.sliders.BrightnessSlideBar;
import com.albenia.backgroundchanger.backgrounderaser.R;

import touch.ImageTouchListener;

import listeners.ColorCancelListener;
import listeners.ColorChangeListener;
import listeners.ColorConfirmListener;
import listeners.StickerItemListener;
import listeners.TypeItemListener;

import app.ui.adapters.CategoryAdapter;
import app.ui.adapters.StickerAdapter;

import androidx.appcompat.app.AppCompatActivity;

import databinding.ActivityBinding;

import model.BackgroundImage;
import model.BackgroundType;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.io.IOException;
import java.util.ArrayList;

public class BackgroundSelectAppActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Set on the done tap from the capture view's drawing cache, just before CropAppActivity
     * starts; it is static, so the bitmap stays reachable after this activity finishes.
     */
    public static Bitmap capturedBitmap;
    /**
     * Stays null until an ad loads, and is reset to null when loading fails; loadInterstitialAd
     * starts no new load while this holds an ad.
     */
    public InterstitialAd interstitialAd;
    public Dialog colorDialog;
    public StickerAdapter stickerAdapter;
    public Dialog stickerDialog;
    public CategoryAdapter typeAdapter;
    public Dialog typeDialog;
    /**
     * Replaced in onCreate by one entry per file in the bgtype asset folder, and copied into the
     * category adapter each time the category dialog opens.
     */
    public ArrayList<BackgroundType> typeList = new ArrayList<>();
    public ActivityBinding binding;

    /**
     * Each category list is replaced in onCreate by the list that loadAssetImages returns for the
     * matching asset folder.
     */
    public ArrayList<BackgroundImage> beachImages = new ArrayList<>();
    public ArrayList<BackgroundImage> cityImages = new ArrayList<>();
    public ArrayList<BackgroundImage> forestImages = new ArrayList<>();
    public ArrayList<BackgroundImage> gardenImages = new ArrayList<>();
    public ArrayList<BackgroundImage> natureImages = new ArrayList<>();
    public ArrayList<BackgroundImage> roadImages = new ArrayList<>();

    /**
     * A 4x5 colour matrix that starts as the identity, so the image is unchanged at first. Indices
     * 4, 9 and 14 are the red, green and blue offset terms that the brightness slider rewrites.
     */
    public float[] colorMatrix = new float[]{
            1f, 0f, 0f, 0f, 0f,
            0f, 1f, 0f, 0f, 0f,
            0f, 0f, 1f, 0f, 0f,
            0f, 0f, 0f, 1f, 0f};

    /**
     * Builds a new full-screen dialog with a three-column sticker grid each time it is called,
     * replacing the activity's stickerDialog and stickerAdapter fields.
     */
    public static void showStickerDialog(BackgroundSelectAppActivity activity) {
        activity.stickerDialog = new Dialog(activity);
        // Feature 1 is Window.FEATURE_NO_TITLE; it has to be requested before setContentView.
        activity.stickerDialog.requestWindowFeature(1);
        activity.stickerDialog.setCancelable(true);
        activity.stickerDialog.setContentView(R.layout.dialog_sticker_detail_app);
        RecyclerView recyclerView = (RecyclerView) activity.stickerDialog.findViewById(R.id.recFrame);
        activity.stickerAdapter = new StickerAdapter(activity, new StickerItemListener(activity));
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 3));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(activity.stickerAdapter);
        Window window = activity.stickerDialog.getWindow();
        // -1 is MATCH_PARENT for both sides, so the dialog fills the screen, and its background is
        // the transparent colour resource.
        window.setLayout(-1, -1);
        window.setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(R.color.trans)));
        activity.stickerDialog.show();
    }

    public void loadInterstitialAd() {
        if (interstitialAd != null) {
            return;
        }

        AdRequest adRequest = new AdRequest.Builder().build();

        // The load runs asynchronously, so interstitialAd is filled in later by one of these
        // callbacks, not by the time this method returns.
        InterstitialAd.load(this, getResources().getString(R.string.admob_int), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        interstitialAd = null;
                    }

                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd = ad;
                        // The full-screen callback gets this activity, and it is attached as soon
                        // as the ad loads, before the ad can be shown.
                        interstitialAd.setFullScreenContentCallback(new AdFullScreenCallback(BackgroundSelectAppActivity.this));
                    }
                });
    }

    @Override
    public void onClick(View view) {
        // Every case returns, so only one action runs per tap.
        switch (view.getId()) {
            case R.id.imgBackg:
                typeDialog = new Dialog(this);
                typeDialog.requestWindowFeature(1);
                typeDialog.setCancelable(true);
                typeDialog.setContentView(R.layout.dialog_sticker_type_app);
                typeDialog.getWindow().setLayout(-1, -1);
                // The category dialog and its adapter are rebuilt on every tap instead of being
                // reused.
                RecyclerView recyclerView3 = (RecyclerView) typeDialog.findViewById(R.id.recFrame);
                typeAdapter = new CategoryAdapter(this, new TypeItemListener(this));
                recyclerView3.setLayoutManager(new GridLayoutManager(this, 3));
                recyclerView3.setItemAnimator(new DefaultItemAnimator());
                recyclerView3.setAdapter(typeAdapter);
                try {
                    // The adapter's list is cleared and refilled from typeList, so opening the
                    // dialog again shows no duplicates; any exception here is swallowed and the
                    // dialog still opens.
                    typeAdapter.categories.clear();
                    typeAdapter.categories.addAll(typeList);
                } catch (Exception e) {
                }
                typeAdapter.notifyDataSetChanged();
                typeDialog.show();
                return;
            case R.id.imgColor:
                colorDialog = new Dialog(this);
                colorDialog.requestWindowFeature(1);
                colorDialog.setCancelable(true);
                colorDialog.setContentView(R.layout.dialog_colorpicker_pallete);
                TextView textCancel = (TextView) colorDialog.findViewById(R.id.txtCancel);
                TextView textCreate = (TextView) colorDialog.findViewById(R.id.txtCreate);
                BrightnessSlideBar brightnessSlideBar = (BrightnessSlideBar) colorDialog.findViewById(R.id.brightnessSlide);
                ColorPickerView colorPickerView = (ColorPickerView) colorDialog.findViewById(R.id.color_picker);
                colorPickerView.setColorListener(ColorChangeListener.INSTANCE);
                // Attach the brightness slider to the picker
                colorPickerView.attachBrightnessSlider(brightnessSlideBar);
                // Gives the slider the same preference name as the picker, when the picker has
                // one, so both keep their state under the same name.
                if (colorPickerView.getPreferenceName() != null) {
                    brightnessSlideBar.setPreferenceName(colorPickerView.getPreferenceName());
                }
                FlagView colorFlagView = new BubbleFlag(this);
                colorFlagView.setFlagMode(FlagMode.FADE);

                colorPickerView.setFlagView(colorFlagView);
                textCreate.setOnClickListener(new ColorConfirmListener(this, colorPickerView));

                textCancel.setOnClickListener(new ColorCancelListener(this));
                Window window3 = colorDialog.getWindow();
                window3.setLayout(-1, -1);
                window3.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.trans)));
                colorDialog.show();
                return;
            case R.id.imgDone:
                // The old reference is dropped first; the view is then invalidated and its drawing
                // cache is built so that getDrawingCache returns a bitmap of what is on screen
                // now.
                capturedBitmap = null;
                binding.captureView.invalidate();
                binding.captureView.setDrawingCacheEnabled(true);
                binding.captureView.buildDrawingCache();
                capturedBitmap = binding.captureView.getDrawingCache();
                Intent intent = new Intent(this, CropAppActivity.class);
                // When the crop screen sends a result, this receiver forwards code 1 with an empty
                // bundle to the ResultReceiver this activity got under "eraseractivity", then
                // finishes, so each screen in the chain can close. That extra must be present in
                // the starting intent, or the cast gives null and send fails.
                intent.putExtra("bgselectactivity", new ResultReceiver(null) {
                    @Override
                    public void onReceiveResult(int resultCode, Bundle resultData) {
                        ((ResultReceiver) BackgroundSelectAppActivity.this.getIntent().getParcelableExtra("eraseractivity")).send(1, new Bundle());
                        BackgroundSelectAppActivity.this.finish();
                    }
                });
                startActivity(intent);
                // The ad appears only if one has already loaded; it is shown after the crop screen
                // has been started.
                if (interstitialAd != null) {
                    interstitialAd.show(this);
                }
                return;
            case R.id.imgGallery:
                try {
                    // Request code 1 is the one onActivityResult treats as a gallery pick; if no
                    // app can handle the pick, the exception is printed and nothing else happens.
                    startActivityForResult(new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case R.id.lyBg:
                binding.brightSeekBar.setVisibility(View.GONE);
                // A visibility of 0 is View.VISIBLE. The brightness bar is hidden first, so at
                // most one of the two panels is open, and this panel toggles.
                if (binding.bgPanel.getVisibility() == 0) {
                    binding.bgPanel.setVisibility(View.GONE);
                    return;
                } else {
                    binding.bgPanel.setVisibility(View.VISIBLE);
                    return;
                }
            case R.id.lyBright:
                binding.bgPanel.setVisibility(View.GONE);
                if (binding.brightSeekBar.getVisibility() == 0) {
                    binding.brightSeekBar.setVisibility(View.GONE);
                } else {
                    binding.brightSeekBar.setVisibility(View.VISIBLE);
                }
                // A new listener is set on every tap and replaces the one before it.
                binding.brightSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int i, boolean flag) {
                        // Shift the RGB offsets of the color matrix by the brightness
                        float offset = i - 50;
                        // The offset is progress minus 50, added to each colour channel on a 0-255
                        // scale. For example, progress 50 gives 0 (no change), progress 80 adds 30
                        // to each channel, and progress 0 subtracts 50.
                        colorMatrix[4] = offset;
                        colorMatrix[9] = offset;
                        colorMatrix[14] = offset;
                        // A new filter object is built from the shared array on each change, so
                        // the image shows the latest offsets.
                        binding.backgroundImage.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }
                });
                return;
            case R.id.txtBground:
                // Labels forward the tap to their own image button with performClick, which runs
                // that button's case.
                binding.backgroundButton.performClick();
                return;
            case R.id.txtColor:
                binding.colorButton.performClick();
                return;
            case R.id.txtGallery:
                binding.galleryButton.performClick();
                return;
            case R.id.ic_back:
                onBackPressed();
                return;
            default:
                return;
        }
    }

    // Looks up a required child view of the inflated layout
    private static View requireChild(View root, int id) {
        // Fails fast with the resource name of the missing id, so a layout without a required view
        // stops at startup and not later on a null view.
        View child = root.findViewById(id);
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
        }
        return child;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with no parent; the root view is later cast to ConstraintLayout and becomes the
        // content view.
        View view = getLayoutInflater().inflate(R.layout.activity_background_select_app, null, false);
        ConstraintLayout bottomTop = (ConstraintLayout) requireChild(view, R.id.bottomTop);
        ConstraintLayout conBottom = (ConstraintLayout) requireChild(view, R.id.conBottom);
        ConstraintLayout conTop = (ConstraintLayout) requireChild(view, R.id.conTop);
        FrameLayout frmly = (FrameLayout) requireChild(view, R.id.frmly);
        ImageView icBack = (ImageView) requireChild(view, R.id.ic_back);
        ImageView idSDimage = (ImageView) requireChild(view, R.id.idSDimage);
        ImageView imgBackg = (ImageView) requireChild(view, R.id.imgBackg);
        ImageView imgBackground = (ImageView) requireChild(view, R.id.img_background);
        ImageView imgBg = (ImageView) requireChild(view, R.id.imgBg);
        ImageView imgBright = (ImageView) requireChild(view, R.id.imgBright);
        ImageView imgColor = (ImageView) requireChild(view, R.id.imgColor);
        ImageView imgDone = (ImageView) requireChild(view, R.id.imgDone);
        ImageView imgGallery = (ImageView) requireChild(view, R.id.imgGallery);
        LinearLayout lyBg = (LinearLayout) requireChild(view, R.id.lyBg);
        LinearLayout lyBright = (LinearLayout) requireChild(view, R.id.lyBright);
        SeekBar seeksize = (SeekBar) requireChild(view, R.id.seeksize);
        TextView txtBg = (TextView) requireChild(view, R.id.txtBg);
        TextView txtBground = (TextView) requireChild(view, R.id.txtBground);
        TextView txtBright = (TextView) requireChild(view, R.id.txtBright);
        TextView txtColor = (TextView) requireChild(view, R.id.txtColor);
        TextView txtGallery = (TextView) requireChild(view, R.id.txtGallery);
        ConstraintLayout rootView = (ConstraintLayout) view;
        // Views are passed by position, so this order has to match the ActivityBinding
        // constructor's parameter order.
        binding = new ActivityBinding(rootView, bottomTop, conBottom, conTop, frmly, icBack, idSDimage,
                imgBackg, imgBackground, imgBg, imgBright, imgColor, imgDone, imgGallery, lyBg, lyBright,
                seeksize, txtBg, txtBground, txtBright, txtColor, txtGallery);
        setContentView(rootView);

        // Loading starts at creation so an ad can be ready by the time the user taps done.
        loadInterstitialAd();

        // Shows the static bitmap that EraseImageActivity left behind, so that field must be set
        // before this screen opens; DiskCacheStrategy.NONE keeps Glide from writing it to its disk
        // cache.
        Glide.with(this).asBitmap().load(EraseImageActivity.erasedBitmap)
                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                .into(binding.backgroundImage);
        binding.backgroundButton.setOnClickListener(this);
        binding.colorButton.setOnClickListener(this);
        binding.brightSeekBar.setVisibility(View.GONE);
        binding.bgPanel.setVisibility(View.GONE);
        binding.colorText.setOnClickListener(this);
        binding.doneButton.setOnClickListener(this);
        binding.galleryText.setOnClickListener(this);
        binding.galleryButton.setOnClickListener(this);
        binding.bgText.setOnClickListener(this);
        binding.bgLayout.setOnClickListener(this);
        binding.brightLayout.setOnClickListener(this);
        binding.icBack.setOnClickListener(this);
        // Touch gestures on the background image are handled by ImageTouchListener.
        binding.backgroundImage.setOnTouchListener(new ImageTouchListener());

        // Load type background images
        ArrayList<BackgroundType> types = new ArrayList<>();
        AssetManager assetManager = getResources().getAssets();
        // Starts as an empty array, so if listing the folder throws, the loop below adds nothing
        // and typeList ends up empty.
        String[] fileList = new String[0];
        try {
            fileList = assetManager.list("bgtype");
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (fileList != null) {
            for (int i = 0; i < fileList.length; i++) {
                String categoryName = fileList[i];
                String categoryImage = "file:///android_asset/bgtype/" + fileList[i];
                types.add(new BackgroundType(categoryName, categoryImage));
            }
        }
        typeList = types;

        // Load background images
        beachImages = loadAssetImages("beach", "beach/", beachImages);
        cityImages = loadAssetImages("city", "city/", cityImages);
        forestImages = loadAssetImages("forest", "forest/", forestImages);
        gardenImages = loadAssetImages("garden", "garden/", gardenImages);
        natureImages = loadAssetImages("nature", "nature/", natureImages);
        roadImages = loadAssetImages("road", "road/", roadImages);
    }

    // Load background images of a category
    public ArrayList<BackgroundImage> loadAssetImages(String category, String image, ArrayList<BackgroundImage> images){

        ArrayList<BackgroundImage> backgroundImages = new ArrayList<>();
        AssetManager assetManager = getResources().getAssets();
        String[] fileList = new String[0];
        try {
            fileList = assetManager.list(category);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (fileList != null) {
            for (int i = 0; i < fileList.length; i++) {
                String categoryImage = "file:///android_asset/" + image + fileList[i];
                backgroundImages.add(new BackgroundImage(categoryImage));
            }
        }
        return backgroundImages;
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Result code 0 is RESULT_CANCELED, so a cancelled pick is ignored without any message.
        if (resultCode != 0) {
            switch (requestCode) {
                case 1:
                    if (intent != null) {
                        Cursor c = null;
                        try {
                            // "_data" is the MediaStore column that holds the file path, so the
                            // picked content URI is turned into a path that Glide can load.
                            String[] filePath = {"_data"};
                            c = getContentResolver().query(intent.getData(), filePath, null, null, null);
                            if (c != null) {
                                c.moveToFirst();
                                String imagePath = c.getString(c.getColumnIndex(filePath[0]));
                                // The cursor is closed as soon as the path has been read, before
                                // any loading starts.
                                c.close();
                                if (imagePath != null) {
                                    // Clears any colour filter on the view before the new image
                                    // loads, so the picked photo shows with its own colours, and
                                    // the background panel is closed.
                                    binding.selectedImage.setColorFilter(null);
                                    Glide.with(this).load(imagePath).into(binding.selectedImage);
                                    binding.bgPanel.setVisibility(View.GONE);
                                } else {
                                    // A duration of 0 is Toast.LENGTH_SHORT.
                                    Toast.makeText(this, getString(R.string.no_image), 0).show();
                                }
                            } else {
                                Toast.makeText(this, getString(R.string.no_image), 0).show();
                            }
                        } catch (Exception e) {
                            // Any failure while reading the path closes the cursor and shows the
                            // no-image toast.
                            e.printStackTrace();
                            // c stays null until the query returns, so it is closed here only if a
                            // cursor was actually opened.
                            if (c != null) c.close();
                            Toast.makeText(this, getString(R.string.no_image), Toast.LENGTH_SHORT).show();
                        }
                    }
                    return;
                default:
                    // Any request code other than 1 that comes back with a result that is not a
                    // cancel gets this general error toast.
                    Toast.makeText(this, "Something goes wrong", 0).show();
                    return;
            }
        }
    }
}
