/*
 * Builds a pager whose adapter reads GalleryStore.imagePaths at each call instead of keeping its
 * own copy. Each page is a new ImageView that Glide fills from the path at that index. The view is
 * added to the container when the page is created and removed when the pager drops it.
 */
package com.albenia.backgroundchanger.backgrounderaser.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.albenia.backgroundchanger.backgrounderaser.R;
import com.bumptech.glide.Glide;

import utils.GalleryStore;

/**
 * Pages through GalleryStore.imagePaths, one image per page, opening at the extra "position".
 */
public class ViewPagerAppActivity extends AppCompatActivity {
    public ViewPager viewPager;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_view_pager_app);
        viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return GalleryStore.imagePaths.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Pages are matched by the ImageView itself, because instantiateItem returns the
                // same view it adds.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(ViewPagerAppActivity.this);
                // Glide loads in the background, so the view is added empty and shows the image
                // once it arrives.
                Glide.with(ViewPagerAppActivity.this).load(GalleryStore.imagePaths.get(position)).into(imageView);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Uses page 0 when the extra is absent. The call comes after setAdapter, so the pager
        // already knows the page count.
        viewPager.setCurrentItem(getIntent().getIntExtra("position", 0));
    }
}
