/*
 * Shows the saved images as a three-column grid and lets the user share or delete a selection of
 * them. The shared static list GalleryStore.imagePaths is cleared and refilled by scanning
 * GalleryStore.savedImagesPath in both onCreate and onResume, then put in descending string order.
 * selectedPaths holds the chosen paths. The share and delete actions each consume it and then
 * leave selection mode, and back does the same when in selection mode. A banner ad and a preloaded
 * interstitial are set up on creation.
 */
package com.albenia.backgroundchanger.backgrounderaser.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DefaultItemAnimator;

import com.google.android.gms.ads.AdView;
import com.albenia.backgroundchanger.backgrounderaser.R;

import app.ui.adapters.ImageListAdapter;

import utils.GalleryStore;
import utils.GridSpacingDecoration;

import helpers.ListAdListener;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class ListOfImageAppActivity extends AppCompatActivity {


    /**
     * Reached by the delayed share reset and onResume. Each onCreate replaces it.
     */
    public ImageListAdapter adapter = null;
    public ImageView backImageView;
    public RecyclerView recyclerView;
    public LinearLayout listLayout, deleteLayout, shareLayout;
    public TextView noImagesText;
    /**
     * Nothing in this class adds to this list. Share and delete iterate it, and every exit from
     * selection mode clears it.
     */
    public ArrayList<String> selectedPaths = new ArrayList();
    public boolean inSelectionMode = false;
    /**
     * Used only to delay the reset that follows a share by 1500 ms.
     */
    public Handler handler = new Handler();
    public GridSpacingDecoration itemDecoration;
    /**
     * spanCount feeds only the spacing decoration. The grid's column count is the literal 3 passed
     * to GridLayoutManager, so both must change together.
     */
    public int spanCount = 3, spacing = 10;
    public boolean includeEdge = true;
    public AdView adView;
    public InterstitialAd interstitialAd;

    public void loadInterstitialAd() {
        // A held ad is kept. A failed load leaves the field null, and a later call starts a new
        // load.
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

                        interstitialAd.setFullScreenContentCallback(new ListInterstitialCallback(ListOfImageAppActivity.this));

                    }


                }
        );

    }


    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_list_of_image_app);
        this.backImageView = findViewById(R.id.imgBackImgList);
        this.recyclerView = findViewById(R.id.recImgList);
        this.noImagesText = findViewById(R.id.imgNoImages);
        this.listLayout = findViewById(R.id.lyListOfImg);
        this.deleteLayout = findViewById(R.id.lyDeleteList);
        this.shareLayout = findViewById(R.id.lyShareList);
        loadInterstitialAd();

        adView =  findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        adView.setAdListener(new ListAdListener(ListOfImageAppActivity.this));

        // The list is static and shared, so it is cleared first to keep a rescan from adding
        // duplicates of earlier entries.
        GalleryStore.imagePaths.clear();

        GalleryStore.scanDirectory(new File(GalleryStore.savedImagesPath));

        // Visibility is decided before sorting, which is harmless because sorting does not change
        // the size.
        if (GalleryStore.imagePaths.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            noImagesText.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            noImagesText.setVisibility(View.VISIBLE);
        }

        // Sorting ascending and then reversing gives descending string order, so "b.png" comes
        // before "a.png".
        Collections.sort(GalleryStore.imagePaths);
        Collections.reverse(GalleryStore.imagePaths);

        adapter = new ImageListAdapter(this, new ImageListAdapter.ImageSelectionListener() {
            @Override
            public void onSelectionChanged() {
                // The action bar stays visible only while at least one path is selected.
                if(selectedPaths.size()>0)
                    listLayout.setVisibility(View.VISIBLE);
                else
                    listLayout.setVisibility(View.GONE);

            }
        });
        recyclerView.setLayoutManager(new GridLayoutManager(ListOfImageAppActivity.this, 3, LinearLayoutManager.VERTICAL, false));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        if (itemDecoration != null) {
            recyclerView.removeItemDecoration(itemDecoration);
        }
        itemDecoration = new GridSpacingDecoration(spanCount, spacing, includeEdge);

        recyclerView.addItemDecoration(itemDecoration);

        recyclerView.setAdapter(adapter);


        this.backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ListOfImageAppActivity.this.onBackPressed();
            }
        });

        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                intent.setType("image/*");
                ArrayList<Uri> arrayList = new ArrayList<>();
                Iterator<String> it = selectedPaths.iterator();

                while (it.hasNext()) {
                    File file = new File(it.next());
                    // Each path becomes a content URI under the same provider authority used
                    // elsewhere in the app. getUriForFile throws for a file outside the provider's
                    // configured paths.
                    arrayList.add(FileProvider.getUriForFile(ListOfImageAppActivity.this, "com.albenia.backgroundchanger.backgrounderaser.provider", file));


                }
                String str = "http://play.google.com/store/apps/details?id=" +
                        getPackageName();
                // Alongside the images, the text carries the app name and a store link built from
                // the package name.
                intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_name) + "\nCreated By : " + str);
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, arrayList);
                startActivity(Intent.createChooser(intent, "Share Image using"));

                // The reset runs 1500 ms after the chooser is launched. It reads the adapter field
                // at that time and clears the selection no matter what the user picks in the
                // chooser.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        adapter.setSelectionMode(false);
                        inSelectionMode = false;
                        selectedPaths.clear();
                        listLayout.setVisibility(View.GONE);
                    }
                }, 1500);
            }
        });
        deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Builds and shows the delete confirmation dialog
                ListOfImageAppActivity activity = ListOfImageAppActivity.this;
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);

                DialogInterface.OnClickListener yesListener = new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // For each selected path that exists, the file is deleted and the matching
                        // entries in the shared list are removed, compared without regard to case.
                        // The media scanner broadcast is sent for every existing file, even when
                        // the delete fails.
                        Iterator<String> it = selectedPaths.iterator();

                        while (it.hasNext()) {
                            String next = it.next();
                            File file = new File(next);

                            if (file.exists()) {

                                if (file.delete()) {
                                    for (int i2 = 0; i2 < GalleryStore.imagePaths.size(); i2++) {
                                        if (next.equalsIgnoreCase(GalleryStore.imagePaths.get(i2))) {
                                            file.delete();
                                            GalleryStore.imagePaths.remove(i2);
                                            adapter.notifyDataSetChanged();
                                            if (GalleryStore.imagePaths.size() <= 0) {

                                                // 0 is View.VISIBLE.
                                                noImagesText.setVisibility(0);
                                            }
                                        }

                                    }
                                    dialogInterface.dismiss();
                                }
                                ListOfImageAppActivity.this.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(file)));
                            }

                        }
                        // Selection mode ends after the loop whether or not each delete succeeded.
                        adapter.setSelectionMode(false);
                        inSelectionMode = false;
                        selectedPaths.clear();
                        listLayout.setVisibility(View.GONE);
                    }
                };
                builder.setPositiveButton("YES", yesListener);
                DialogInterface.OnClickListener noListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                };
                builder.setNegativeButton("NO", noListener);
                builder.setMessage("Are you sure want to delete?");
                builder.show();
            }
        });


    }

    /**
     * Rescans on every return, so files added or removed elsewhere appear. Only an empty result
     * shows the no-images message; any other shows the grid.
     */
    @Override
    public void onResume() {
        super.onResume();
        // adapter is non-null here because onCreate, which assigns it, always runs before
        // onResume.
        GalleryStore.imagePaths.clear();

        GalleryStore.scanDirectory(new File(GalleryStore.savedImagesPath));
        Collections.sort(GalleryStore.imagePaths);
        Collections.reverse(GalleryStore.imagePaths);
        // The adapter is notified after the re-sort so that the grid reflects the new order.
        adapter.notifyDataSetChanged();
        if (GalleryStore.imagePaths.size() <= 0) {
            recyclerView.setVisibility(View.GONE);
            noImagesText.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            noImagesText.setVisibility(View.GONE);
        }

    }

    @Override
    public void onBackPressed() {
        // A first back press leaves selection mode and clears the chosen paths. Only a back press
        // outside selection mode closes the screen.
        if (inSelectionMode) {
            selectedPaths.clear();
            listLayout.setVisibility(View.GONE);
            inSelectionMode = false;
            adapter.setSelectionMode(false);
        } else {
            finish();
        }

    }
}
