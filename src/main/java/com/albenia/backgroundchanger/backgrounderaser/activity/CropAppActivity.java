/*
 * Shows the erased image in a crop view set to free mode, with a horizontal strip of fixed ratios
 * that reshape the crop frame. onCreate sets the order: the ad request starts first, then
 * initViews looks up the views, and the cropper, ratio strip and click handlers are set up on
 * those fields. Pressing done writes the crop to disk, asks the media scanner to index it, and
 * opens the share screen. That screen gets a result receiver which, when fired, notifies the
 * screen that started this one and then finishes this activity.
 */
package com.albenia.backgroundchanger.backgrounderaser.activity;

import app.ui.adapters.BackgroundAdapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.isseiaoki.simplecropview.CropImageView;
import com.albenia.backgroundchanger.backgrounderaser.R;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import model.CropRatio;

import utils.GalleryStore;

/**
 * Lets the user crop the bitmap left in BackgroundSelectAppActivity.capturedBitmap, either freely
 * or to a fixed ratio. It saves the crop as a JPEG under GalleryStore.savedImagesPath and then opens
 * ImageShareAppActivity with that file path.
 */
public class CropAppActivity extends AppCompatActivity {

    /**
     * Set in initViews and then used by setupCropper, the ratio listener and the done handler.
     */
    public CropImageView cropView;
    public RecyclerView cropRecycler;
    public BackgroundAdapter cropRatioAdapter;
    public ImageView backButton, doneButton;
    /**
     * Public and static, so other classes can read the last crop after this activity is gone; each
     * press of done replaces it.
     */
    public static Bitmap savedBitmap;
    /**
     * Stays null until a load succeeds and goes back to null on failure, which is what
     * loadInterstitialAd checks before making a request.
     */
    public InterstitialAd interstitialAd;

    /**
     * Returns early while an ad is held, so a loaded ad is not replaced. Otherwise it requests one
     * with the unit id from the admob_int string, and on success attaches an AdContentCallback
     * bound to this activity.
     */
    public void loadInterstitialAd() {
        if (interstitialAd != null) {
            return;
        }
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, getResources().getString(R.string.admob_int), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd = ad;
                        interstitialAd.setFullScreenContentCallback(
                                new AdContentCallback(CropAppActivity.this));
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        // Clearing the field on failure lets a later call try again.
                        interstitialAd = null;
                    }
                });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_app);
        // The load is asynchronous and needs no views, so starting it first gives it the most time
        // before it is needed.
        loadInterstitialAd();
        initViews();
        setupCropper();
        setupRatioRecycler();
        setupListeners();
    }

    private void initViews() {
        cropView = findViewById(R.id.cropImageView);
        cropRecycler = findViewById(R.id.recCrop);
        backButton = findViewById(R.id.ic_back);
        doneButton = findViewById(R.id.imgDone);
    }

    private void setupListeners() {
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The crop follows the frame as it is now, so it reflects whichever free or fixed
                // ratio the user last picked.
                savedBitmap = cropView.getCroppedBitmap();
                File myDir = new File(GalleryStore.savedImagesPath);
                if (!myDir.exists()) {
                    myDir.mkdirs();
                }
                // The name changes once a second, so two saves in the same second share a file
                // name; the delete below lets the newer crop replace the older one.
                String logTime = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                String absNameImage = "Img-" + logTime + ".jpeg";
                File file = new File(myDir, absNameImage);
                if (file.exists()) {
                    file.delete();
                }

                // A failed write shows save_error and stops here, before the scan, toast and share
                // screen below.
                try {
                    FileOutputStream out = new FileOutputStream(file);
                    // JPEG quality on the 0 to 100 scale; 80 gives a smaller file at some loss of
                    // detail.
                    int size = 80;
                    savedBitmap.compress(Bitmap.CompressFormat.JPEG, size, out);
                    out.flush();
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.save_error), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The file is announced twice: through MediaScannerConnection.scanFile with no
                // MIME type or callback, and through the MEDIA_SCANNER_SCAN_FILE broadcast
                // carrying a file Uri.
                String[] files = {String.valueOf(file.getAbsolutePath())};
                MediaScannerConnection.scanFile(CropAppActivity.this, files, null, null);
                Intent media = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");

                Uri path = Uri.fromFile(file);
                media.setData(path);
                sendBroadcast(media);
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.save_msg), Toast.LENGTH_SHORT).show();

                Intent intent = new Intent(CropAppActivity.this, ImageShareAppActivity.class);
                intent.putExtra("finalpath", file.getAbsolutePath());
                // Whatever code the share screen sends, this forwards code 1 to the receiver this
                // activity got under bgselectactivity and then finishes, so the chain of editing
                // screens closes one after another.
                intent.putExtra("cropactivity", new ResultReceiver(null) {
                    @Override
                    public void onReceiveResult(int resultCode, Bundle resultData) {
                        ResultReceiver resultReceiver = getIntent().getParcelableExtra("bgselectactivity");
                        resultReceiver.send(1, new Bundle());
                        finish();
                    }
                });
                // This activity stays on the back stack; it only ends when the receiver above
                // fires or the back button is pressed.
                startActivity(intent);
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Must run after initViews. It takes its image straight from the static
     * BackgroundSelectAppActivity.capturedBitmap, so that field must be filled before this screen
     * opens. The frame starts at scale 1, covering the whole image, with guides shown only while
     * touching.
     */
    private void setupCropper() {
        cropView.setInitialFrameScale(1);
        cropView.setBackgroundColor(Color.BLACK);
        cropView.setHandleSizeInDp(6);
        cropView.setCropMode(CropImageView.CropMode.FREE);
        cropView.setAnimationEnabled(false);
        cropView.setGuideShowMode(CropImageView.ShowMode.SHOW_ON_TOUCH);
        cropView.setImageBitmap(BackgroundSelectAppActivity.capturedBitmap);
    }

    private void setupRatioRecycler() {
        ArrayList<CropRatio> ratioList = new ArrayList<>();

        // Each entry holds a normal icon, a selected icon, a label, then the ratio's width and
        // height; 0 and 0 marks free mode. Labels such as Post and Cover appear more than once, so
        // entries cannot be told apart by label.
        ratioList.add(new CropRatio(R.drawable.free, R.drawable.freeselect, "FREE", 0, 0));
        ratioList.add(new CropRatio(R.drawable.ins11, R.drawable.ins11select, "Ins 1:1", 1, 1));
        ratioList.add(new CropRatio(R.drawable.ins45, R.drawable.ins45select, "Ins 4:5", 4, 5));
        ratioList.add(new CropRatio(R.drawable.story, R.drawable.storyselect, "Story", 9, 16));
        ratioList.add(new CropRatio(R.drawable.btn_3_4, R.drawable.btn_3_4select, "3:4", 3, 4));
        ratioList.add(new CropRatio(R.drawable.btn_5_4, R.drawable.btn_5_4_select, "5:4", 5, 4));
        ratioList.add(new CropRatio(R.drawable.btn_4_3, R.drawable.btn_4_3_select, "4:3", 4, 3));
        ratioList.add(new CropRatio(R.drawable.fb_post, R.drawable.fb_post_select, "Post", 2, 1));
        // 34:13 gives a wide frame, about 2.6 times wider than tall, for example 680 by 260
        // pixels.
        ratioList.add(new CropRatio(R.drawable.fb_cover, R.drawable.fb_cover_select, "Cover", 34, 13));
        ratioList.add(new CropRatio(R.drawable.pin, R.drawable.pin_select, "Post", 4, 5));
        ratioList.add(new CropRatio(R.drawable.btn_1_2, R.drawable.btn_1_2select, "1:2", 1, 2));
        ratioList.add(new CropRatio(R.drawable.btn_3_2, R.drawable.btn_3_2_select, "3:2", 3, 2));
        ratioList.add(new CropRatio(R.drawable.btn_16_9, R.drawable.btn_16_9_select, "16:9", 16, 9));
        ratioList.add(new CropRatio(R.drawable.btn_9_16, R.drawable.btn_9_16_select, "9:16", 9, 16));
        ratioList.add(new CropRatio(R.drawable.cover_yt, R.drawable.cover_yt_select, "Cover", 16, 9));
        ratioList.add(new CropRatio(R.drawable.twitter_post, R.drawable.twitter_post_select, "Post", 2, 1));
        ratioList.add(new CropRatio(R.drawable.twitter_header, R.drawable.twitter_header_select, "Header", 3, 1));
        ratioList.add(new CropRatio(R.drawable.a4, R.drawable.a4select, "A4", 2, 3));
        ratioList.add(new CropRatio(R.drawable.a5, R.drawable.a5select, "A5", 2, 3));

        cropRatioAdapter = new BackgroundAdapter(this, ratioList);
        // Orientation 0 is horizontal and false keeps left-to-right order, giving one scrolling
        // row of ratio buttons.
        cropRecycler.setLayoutManager(new LinearLayoutManager(this, 0, false));
        // The listener is a public field on the adapter, assigned here before setAdapter attaches
        // the adapter to the list.
        cropRatioAdapter.listener = new BackgroundAdapter.BackgroundSelectionListener() {

            @Override
            public void onItemSelected(View view, CropRatio ratioItem, int index, boolean isSelected) {
                // The FREE entry's 0:0 is never passed on. It sets free cropping instead. isSelected
                // is ignored.
                if (ratioItem.width == 0 && ratioItem.height == 0) {
                    cropView.setCropMode(CropImageView.CropMode.FREE);
                } else {
                    // Any other entry reshapes the frame to its pair, for example Story 9:16 gives
                    // a frame 450 wide by 800 high.
                    cropView.setCustomRatio(ratioItem.width, ratioItem.height);
                }
            }
        };
        cropRecycler.setAdapter(cropRatioAdapter);
    }
}
