/*
 * Runs the home screen, whose buttons start the app's flows: take a photo, pick one from the
 * gallery, open the list of saved creations, rate the app, open a store page, or share a store
 * link. The camera and gallery flows both end in onActivityResult, which sends a file path under
 * "path" to OptionSelectAppActivity. A camera capture first needs the storage permission and goes
 * through onRequestPermissionsResult when it has to be asked for. cameraImagePath links openCamera
 * to the camera result and is kept across recreation through the saved-state Bundle. One
 * interstitial is loaded in advance and shown before the creations list opens.
 */
package com.albenia.backgroundchanger.backgrounderaser.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.albenia.backgroundchanger.backgrounderaser.R;

import utils.GalleryStore;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.util.ArrayList;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;


public class First extends AppCompatActivity {
    public LinearLayout cameraLayout, galleryLayout, myCreationLayout;
    public AdView adView;
    public InterstitialAd interstitialAd;
    /**
     * Must equal the literal 1 passed to startActivityForResult for the gallery pick. The camera
     * uses 2 and the permission request uses 1001.
     */
    public int galleryRequestCode = 1;
    /**
     * Set by openCamera before the camera app starts, and read back when its result arrives. It is
     * saved in onSaveInstanceState so that it survives the activity being recreated while the
     * camera app is in front.
     */
    public String cameraImagePath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        // The Bundle is null on a fresh start, so the path is restored only when the activity is
        // recreated.
        if (savedInstanceState != null) {
            cameraImagePath = savedInstanceState.getString("cameraImagePath");
        }

        // Mobile Ads SDK initialization
        OnInitializationCompleteListener initListener = new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus status) {
            }
        };
        // The completion listener is empty, so nothing here waits on or reads the initialization
        // status.
        MobileAds.initialize(this, initListener);


        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // Loads the interstitial ahead of time so that one may already be held when the creations
        // button is tapped.
        loadInterstitialAd();

        cameraLayout = findViewById(R.id.lyCamera);
        galleryLayout = findViewById(R.id.lyGallery);
        myCreationLayout = findViewById(R.id.lyMyCreation);
        LinearLayout llRateUs = findViewById(R.id.rateus);
        LinearLayout llMoreApps = findViewById(R.id.moreapps);
        LinearLayout llPrivacyPolicy = findViewById(R.id.ppolicy);


        cameraLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The capture writes to public DCIM, so the storage permission is asked for first.
                if (ContextCompat.checkSelfPermission(First.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    // The code 1001 is what onRequestPermissionsResult checks to go on to
                    // openCamera after a grant.
                    ActivityCompat.requestPermissions(First.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1001);
                    // The camera is not opened on this tap. If the user grants the permission, it
                    // opens from onRequestPermissionsResult.
                    return;
                }
                openCamera();

            }
        });


        galleryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Request code 1 is what onActivityResult compares with galleryRequestCode.
                    // Any failure to launch, for example when no app handles PICK, is only logged.
                    First.this.startActivityForResult(new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        myCreationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With an interstitial held, navigation waits for onAdDismissedFullScreenContent. With
                // none, it starts
                // at once.
                if (interstitialAd != null) {
                    interstitialAd.show(First.this);
                    // This replaces the FirstInterstitialCallback set in onAdLoaded. The field is
                    // cleared and a new ad is loaded on dismissal because this ad object has now
                    // been shown.
                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                        @Override
                                        public void onAdDismissedFullScreenContent() {
                                            Intent intent = new Intent(First.this, ListOfImageAppActivity.class);
                                            First.this.startActivity(intent);
                                            interstitialAd = null;
                                            loadInterstitialAd();
                                        }
                                    }

                    );
                } else {
                    Intent intent = new Intent(First.this, ListOfImageAppActivity.class);
                    First.this.startActivity(intent);
                }

            }
        });

        llRateUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens this app's own store page, using the package name at run time.
                First.this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + First.this.getPackageName())));
            }
        });


        llMoreApps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("https://play.google.com/store/apps/developer?id=ExampleDeveloper"));
                startActivity(i);
            }
        });

        llPrivacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Although the layout id suggests a policy page, this button shares the app's
                // store link as plain text through a chooser.
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                String shareBody = "https://play.google.com/store/apps/details?id=" + getPackageName();
                String shareSub = getString(R.string.app_name);
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareSub);
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(sharingIntent, "Share With"));
            }
        });


    }

    /**
     * The early return keeps an ad that is already held from being replaced. A failed load leaves
     * the field null, so the creations button then navigates without an ad.
     */
    public void loadInterstitialAd() {
        if (interstitialAd != null)
            return;

        InterstitialAd.load(
                this,
                getResources().getString(R.string.admob_int),
                new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        interstitialAd = null;
                    }

                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd = ad;

                        // This callback stays in effect until a tap on the creations button
                        // replaces it.
                        interstitialAd.setFullScreenContentCallback(new FirstInterstitialCallback(First.this));
                    }


                }
        );

    }

    @Override
    @SuppressLint("WrongConstant")
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode != RESULT_CANCELED) {
            if (requestCode == this.galleryRequestCode) {
                // A gallery result with no data Intent returns without a toast.
                if (intent == null) {
                    return;
                }
                Cursor query = null;
                try {
                    // "_data" is the MediaStore file-path column. A null value shows the no_image
                    // toast. An empty cursor makes getString throw, and the catch below ends the
                    // flow with the same toast.
                    String[] strArr = {"_data"};
                    query = getContentResolver().query(intent.getData(), strArr, null, null, null);

                    if (query != null) {
                        query.moveToFirst();
                        String string = query.getString(query.getColumnIndex(strArr[0]));
                        query.close();
                        if (string != null) {
                            // The receiving screen reads the file path from the "path" extra.
                            Intent intent2 = new Intent(getApplicationContext(), OptionSelectAppActivity.class);
                            intent2.putExtra("path",string);

                            BitmapFactory.decodeFile(string);
                            ArrayList<String> imagePaths = GalleryStore.imagePaths;
                            startActivity(intent2);

                        } else {
                            Toast.makeText(this, getString(R.string.no_image), 0).show();
                        }
                    } else {
                        Toast.makeText(this, getString(R.string.no_image), 0).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (query != null) query.close();
                    Toast.makeText(this, getString(R.string.no_image), Toast.LENGTH_SHORT).show();
                }
            }else if(requestCode == 2 && resultCode == RESULT_OK){

                Intent intent2 = new Intent(getApplicationContext(), OptionSelectAppActivity.class);
                intent2.putExtra("path", cameraImagePath);
                BitmapFactory.decodeFile(cameraImagePath);
                ArrayList<String> imagePaths = GalleryStore.imagePaths;
                startActivity(intent2);
            }

        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("cameraImagePath", cameraImagePath);
    }

    @Override
    public void onRequestPermissionsResult(int i, String[] strArr, int[] iArr) {
        super.onRequestPermissionsResult(i, strArr, iArr);
        if (i == 1001) {
            // An empty result array, as when the request is interrupted, is handled like a denial.
            // 0 is PERMISSION_GRANTED, and the Toast duration 1 is LENGTH_LONG.
            if (iArr.length <= 0 || iArr[0] != 0) {
                Toast.makeText(this, "permissions required must..", 1).show();
                return;
            }
            try {
                openCamera();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * If no app handles ACTION_IMAGE_CAPTURE, the method returns without any message.
     */
    public void openCamera() {


        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (cameraIntent.resolveActivity(getPackageManager()) != null) {
            //Create a file to store the camera image
            File photoFile = null;
            try {

                File storageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString());
                // The fixed name means every capture overwrites the same DCIM file. The path is
                // stored before the launch so that onActivityResult can find it.
                photoFile = new File(storageDir, "temp.jpg");
                cameraImagePath = photoFile.getAbsolutePath();
            } catch (Exception ex) {
                Toast.makeText(this, "Error occurred while creating the File", Toast.LENGTH_SHORT).show();
            }

            if (photoFile != null && cameraImagePath != null) {
                // This authority string must match the one used by the getUriForFile calls in the
                // share and list screens.
                Uri photoURI = FileProvider.getUriForFile(this, "com.albenia.backgroundchanger.backgrounderaser.provider", photoFile);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                // Only on API 21 and below does the code attach the URI as ClipData with read and
                // write grant flags. On newer levels it adds no grant flags itself.
                if (Build.VERSION.SDK_INT <= 21) {
                    cameraIntent.setClipData(ClipData.newRawUri("", photoURI));
                    cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                // Request code 2 is what the camera branch of onActivityResult matches.
                startActivityForResult(cameraIntent, 2);
            } else {
                Toast.makeText(this, "Error occurred while creating the File", Toast.LENGTH_SHORT).show();
            }


        }
    }

}
