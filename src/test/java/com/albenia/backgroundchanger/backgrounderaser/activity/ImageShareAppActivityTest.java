/*
 * Tests the final share screen, opened the way Done opens it: a saved JPEG path under "finalpath"
 * and a ResultReceiver under "cropactivity". Each test saves a fresh 40x30 image under the
 * external storage root first. The tests check the shown image and the content URI that is shared.
 * They also check that the wallpaper gets the saved bitmap, through a shadow that records it, and
 * that Home and Back send code 1 and finish.
 */
package com.albenia.backgroundchanger.backgrounderaser.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.ResultReceiver;
import android.view.View;

import androidx.core.content.FileProvider;

import com.albenia.backgroundchanger.backgrounderaser.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import utils.GalleryStore;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageShareAppActivityTest {

    /**
     * Last result code the receiver got; tests reset it to 0, so 0 means nothing was received.
     */
    private final int[] code = {0};

    /* Robolectric 4.18.1's WallpaperManager shadow names a class SDK 35 lacks: this one records. */
    @Implements(WallpaperManager.class)
    public static class RecordingWallpaperManager {
        /**
         * Static because the test cannot reach the shadow instance; holds the last bitmap passed
         * to setBitmap.
         */
        static Bitmap bitmap;

        @Implementation
        protected int setBitmap(Bitmap image, Rect crop, boolean backup, int which) {
            bitmap = image;
            return 1;
        }
    }

    @After
    public void dropProviderRoots() {
        // Runs after each test and again at the start of start(), so the cache never holds a root
        // left from other storage.
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
    }

    /* Saves a 40x30 JPEG into the save folder and opens the share screen on it, as Done does. */
    private ImageShareAppActivity start() throws Exception {
        // As on a device, save under the external root the provider maps (FileProvider caches
        // it across tests: drop it to take this test's root).
        dropProviderRoots();
        GalleryStore.savedImagesPath = new File(Environment.getExternalStorageDirectory(),
                "Pictures/BackgroundEraser").getAbsolutePath();
        File file = new File(GalleryStore.savedImagesPath, "Img-1.jpeg");
        file.getParentFile().mkdirs();
        // The same bitmap is also stored in CropAppActivity.savedBitmap, which the wallpaper test
        // compares by identity.
        Bitmap bitmap = CropAppActivity.savedBitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        // With a null handler, ResultReceiver calls onReceiveResult inside send, so code[0] is
        // already set when performClick returns.
        Intent intent = new Intent().putExtra("finalpath", file.getPath())
                .putExtra("cropactivity", new ResultReceiver(null) {
                    @Override
                    protected void onReceiveResult(int resultCode, Bundle resultData) {
                        code[0] = resultCode;
                    }
                });
        return Robolectric.buildActivity(ImageShareAppActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheSavedImageAndSharesItsContentUri() throws Exception {
        ImageShareAppActivity activity = start();
        // The image loads off the main thread. This polls up to 200 times, sleeping 10 ms and
        // running main-looper tasks each time; if the drawable is still null, the cast below fails
        // with a NullPointerException.
        for (int i = 0; i < 200 && activity.ivgShare.getDrawable() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Bitmap shown = ((BitmapDrawable) activity.ivgShare.getDrawable()).getBitmap();
        // 40x30 shows the image is decoded at full size.
        assertEquals(40, shown.getWidth());
        assertEquals(30, shown.getHeight());
        // The banner's no-fill answer leaves it hidden.
        assertEquals(View.GONE, activity.adView.getVisibility());

        activity.findViewById(R.id.imgShareMore).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The file's path under the provider's mapped root comes after the authority, so the share
        // sends a content URI and not a file path.
        assertEquals("content://com.albenia.backgroundchanger.backgrounderaser.provider/pictures/BackgroundEraser/Img-1.jpeg",
                String.valueOf(send.getParcelableExtra(Intent.EXTRA_STREAM)));
    }

    @Test
    @Config(shadows = RecordingWallpaperManager.class)
    public void wallpaperSetsTheSavedBitmap() throws Exception {
        ImageShareAppActivity activity = start();
        activity.findViewById(R.id.wallpaper).performClick();
        // The wallpaper uses the static saved bitmap object itself, not a copy decoded from the
        // file.
        assertSame(CropAppActivity.savedBitmap, RecordingWallpaperManager.bitmap);
        assertEquals("Image set as wallaper", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void homeAndBackSendCode1AndFinish() throws Exception {
        // Each control gets a fresh screen, because the first click finishes the activity.
        for (int id : new int[]{R.id.imgHome, R.id.imgBack}) {
            code[0] = 0;
            ImageShareAppActivity activity = start();
            activity.findViewById(id).performClick();
            assertEquals(1, code[0]);
            assertTrue(activity.isFinishing());
        }
    }
}
