/*
 * Shows a finished image and offers to share it, set it as the wallpaper, or leave. The file path
 * comes from the "finalpath" extra, and ShareImageLoader runs on a separate thread with this
 * activity. The back and home actions both send code 1 with an empty Bundle to the ResultReceiver
 * passed as "cropactivity" before finishing.
 */
package com.albenia.backgroundchanger.backgrounderaser.activity;

import android.app.WallpaperManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.albenia.backgroundchanger.backgrounderaser.R;

import helpers.ImageShareAdListener;
import helpers.ShareImageLoader;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.IOException;

public class ImageShareAppActivity extends AppCompatActivity implements View.OnClickListener {
    public ImageView ivgShare;
    public String path;
    public AdView adView;


    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_image_share_app);
        // The launching Intent must carry extras. Otherwise getExtras() returns null and this line
        // throws.
        this.path = getIntent().getExtras().getString("finalpath");
        ((ImageView) findViewById(R.id.imgBack)).setOnClickListener(this);
        this.ivgShare = findViewById(R.id.imgShare);
        // Starts the loader on a new thread so that the work runs off the main thread.
        new Thread(new ShareImageLoader(this)).start();
        ((ImageView) findViewById(R.id.imgHome)).setOnClickListener(this);
        ((ImageView) findViewById(R.id.imgShareMore)).setOnClickListener(this);
        ((ImageView) findViewById(R.id.wallpaper)).setOnClickListener(this);



        adView =  findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        adView.setAdListener(new ImageShareAdListener(ImageShareAppActivity.this));

    }


    @Override
    public void onBackPressed() {
        ((ResultReceiver) getIntent().getParcelableExtra("cropactivity")).send(1, new Bundle());
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgBack:
                onBackPressed();
                return;
            case R.id.imgHome:
                try {
                    ((ResultReceiver) getIntent().getParcelableExtra("cropactivity")).send(1, new Bundle());
                    finish();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                return;
            case R.id.imgShareMore:
                try {
                    Intent intent = new Intent("android.intent.action.SEND");
                    intent.setType("image/*");
                    // The authority must match the one First uses with FileProvider, or
                    // getUriForFile throws, and the exception is then only logged.
                    intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getApplicationContext(), "com.albenia.backgroundchanger.backgrounderaser.provider", new File(this.path)));
                    startActivity(Intent.createChooser(intent, "Share Image using"));
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                return;
            case R.id.wallpaper:

                WallpaperManager wallpaperManager = WallpaperManager.getInstance(getApplicationContext());
                try {
                    // The wallpaper comes from the static CropAppActivity.savedBitmap, not from
                    // the file at path. On an IOException only a log entry is written, and no
                    // toast appears.
                    wallpaperManager.setBitmap(CropAppActivity.savedBitmap);
                    Toast.makeText(ImageShareAppActivity.this, "Image set as wallaper", Toast.LENGTH_SHORT).show();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return;

            default:
                return;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
