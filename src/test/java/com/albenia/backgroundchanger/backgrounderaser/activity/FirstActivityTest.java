/*
 * Robolectric tests for the home screen First and the photo-option screen. Most tests start First
 * through the launch intent that the package manager resolves, click its controls, and check the
 * intents it starts, the toasts it shows and how it handles results. GalleryProvider answers the
 * gallery lookup with a path the test chooses, and writePng puts a real PNG on disk for that path
 * to name. Static state is set by each test before the screen reads it: GalleryProvider.dataPath,
 * FileProvider's root cache and the external storage root. HomeChainTest also uses writePng.
 */
package com.albenia.backgroundchanger.backgrounderaser.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.ResultReceiver;
import android.provider.MediaStore;
import android.view.View;

import androidx.core.content.FileProvider;

import com.albenia.backgroundchanger.backgrounderaser.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class FirstActivityTest {

    /** Answers the gallery's "_data" query with the path a test puts here. */
    public static class GalleryProvider extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance, not the test. query reads it
         * at call time, so it must be set before each result is delivered; null yields a row whose
         * "_data" is null.
         */
        static String dataPath;

        @Override public boolean onCreate() { return true; }
        /**
         * Ignores the URI, projection, selection and order. Every query gets the same one-row
         * cursor, so the screen's lookup of the "_data" column finds the path.
         */
        @Override public Cursor query(Uri uri, String[] projection, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_data"});
            cursor.addRow(new Object[]{dataPath});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        /**
         * The write methods change nothing and return null or 0; these tests only query.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Builds whatever class the launch intent names, so the test also proves the manifest makes
     * First the launcher. If another activity were the launcher, the cast would throw
     * ClassCastException.
     */
    private static First startFromLauncher() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
        // Runs posted main-looper work, such as the ad view's posted answer to loadAd, before any
        // assertion.
        shadowOf(Looper.getMainLooper()).idle();
        return (First) activity;
    }

    /**
     * Each call overwrites the same "photo.png" in the cache directory, so only the latest size
     * survives on disk. The gallery test writes a 4x4 image; the option-select test writes 30x20
     * to check the decoded size.
     */
    static String writePng(int width, int height) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless and ignores the quality argument, so the decoded width and height
            // match what was written.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    @Test
    public void launcherIntentStartsHomeWithBanner() throws Exception {
        First first = startFromLauncher();
        // On the home screen the banner stays visible even after the looper has run the ad's
        // answer.
        assertEquals(View.VISIBLE, first.findViewById(R.id.adView).getVisibility());
        // The no-fill answer leaves no interstitial, so My Creations opens at once.
        assertNull(first.interstitialAd);
        first.findViewById(R.id.lyMyCreation).performClick();
        // getNextStartedActivity pops the earliest recorded start, here the one made by the My
        // Creations click.
        assertEquals(ListOfImageAppActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        first.onBackPressed();
        assertTrue(first.isFinishing());
    }

    @Test
    public void galleryResultOpensOptionSelectWithPathOrToastsNoImage() throws Exception {
        Robolectric.setupContentProvider(GalleryProvider.class, "gallery.test");
        First first = startFromLauncher();
        first.findViewById(R.id.lyGallery).performClick();
        // The recorded pick intent is kept so that results can be delivered back against it, twice
        // below.
        ShadowActivity.IntentForResult pick = shadowOf(first).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Without this the pick would still be queued, and the later checks of
        // getNextStartedActivity would see it instead of what the result handler started.
        shadowOf(first).clearNextStartedActivities();
        Intent data = new Intent().setData(Uri.parse("content://gallery.test/images/1"));

        // The file exists, so the handler passes this path under "path" to
        // OptionSelectAppActivity.
        GalleryProvider.dataPath = writePng(4, 4);
        shadowOf(first).receiveResult(pick.intent, Activity.RESULT_OK, data);
        Intent started = shadowOf(first).getNextStartedActivity();
        assertEquals(OptionSelectAppActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(GalleryProvider.dataPath, started.getStringExtra("path"));

        // With a null "_data" value the handler starts nothing and shows the no_image toast
        // instead.
        GalleryProvider.dataPath = null;
        shadowOf(first).receiveResult(pick.intent, Activity.RESULT_OK, data);
        assertNull(shadowOf(first).getNextStartedActivity());
        assertEquals(first.getString(R.string.no_image), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cameraAsksForStorageThenCapturesThroughProvider() throws Exception {
        // As on a device, public DCIM lies under the external storage root that the provider maps;
        // FileProvider caches the root of the first test that shares: drop it.
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getParentFile().toPath());
        First first = startFromLauncher();
        // A fake camera that resolves ACTION_IMAGE_CAPTURE, so the screen finds an app to take the
        // capture intent.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera.test";
        camera.activityInfo.applicationInfo = new ApplicationInfo();
        camera.activityInfo.applicationInfo.packageName = "camera.test";
        camera.activityInfo.name = "camera.test.Capture";
        shadowOf(first.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);

        first.findViewById(R.id.lyCamera).performClick();
        // Without the grant the click only requests storage permission; the test expects request
        // code 1001, the same code it passes back below.
        assertEquals(1001, shadowOf(first).getLastRequestedPermission().requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(first).getLastRequestedPermission().requestedPermissions[0]);
        // Robolectric asks through a permission screen; no capture is started yet.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(first).getNextStartedActivityForResult().intent.getAction());

        // Grants the permission and then calls onRequestPermissionsResult by hand, as if the user
        // had accepted; a grant result of 0 is PERMISSION_GRANTED.
        shadowOf(first.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        first.onRequestPermissionsResult(1001, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{0});
        ShadowActivity.IntentForResult capture = shadowOf(first).getNextStartedActivityForResult();
        // The capture is started for a result with request code 2, and its output is a content URI
        // from the app's FileProvider authority.
        assertEquals(2, capture.requestCode);
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.albenia.backgroundchanger.backgrounderaser.provider", output.getAuthority());

        // The path outlives a recreation while the camera app is in front
        Bundle state = new Bundle();
        // The new instance is built from this bundle alone, with no intent, so it must restore the
        // output path from saved state.
        first.onSaveInstanceState(state);
        first = Robolectric.buildActivity(First.class).setup(state).get();
        // Data is null because the camera writes to the EXTRA_OUTPUT location; the handler has to
        // rely on the restored path.
        first.onActivityResult(2, Activity.RESULT_OK, null);
        String path = shadowOf(first).getNextStartedActivity().getStringExtra("path");
        assertTrue(path.endsWith("DCIM" + File.separator + "temp.jpg"));
    }

    @Test
    public void rateMoreAppsAndShareStartTheirIntents() throws Exception {
        First first = startFromLauncher();
        // Rate and more-apps each start ACTION_VIEW. The ppolicy control starts a chooser that
        // wraps a text/plain ACTION_SEND.
        first.findViewById(R.id.rateus).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(first).getNextStartedActivity().getAction());
        first.findViewById(R.id.moreapps).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(first).getNextStartedActivity().getAction());
        first.findViewById(R.id.ppolicy).performClick();
        Intent chooser = shadowOf(first).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
    }

    @Test
    public void optionSelectDecodesPhotoAndOpensEraserWithReceiver() throws Exception {
        // Starts OptionSelectAppActivity directly with a path extra. It decodes the file into the
        // static selectedBitmap, and the 30x20 size is checked exactly.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OptionSelectAppActivity.class);
        intent.putExtra("path", writePng(30, 20));
        OptionSelectAppActivity option = Robolectric.buildActivity(OptionSelectAppActivity.class, intent).setup().get();
        assertEquals(30, OptionSelectAppActivity.selectedBitmap.getWidth());
        assertEquals(20, OptionSelectAppActivity.selectedBitmap.getHeight());

        option.findViewById(R.id.lyErase).performClick();
        Intent erase = shadowOf(option).getNextStartedActivity();
        assertEquals(EraseImageActivity.class.getName(), erase.getComponent().getClassName());
        // The eraser receives a ResultReceiver under "optionselectactivity". Sending code 1
        // through it finishes the option screen, so a later screen can close this one.
        ResultReceiver receiver = erase.getParcelableExtra("optionselectactivity");
        assertNotNull(receiver);
        receiver.send(1, new Bundle());
        assertTrue(option.isFinishing());
    }
}
