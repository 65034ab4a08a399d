/*
 * Runs the whole edit chain in order: option select, erase, background select, crop, then share.
 * Each screen is started with the intent the one before it started, and its forward control is
 * tapped. Home on the share screen must then finish every screen in the chain while First stays
 * open. NATIVE graphics mode gives bitmaps real pixel storage for the editing screens.
 */
package com.albenia.backgroundchanger.backgrounderaser.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.albenia.backgroundchanger.backgrounderaser.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import utils.GalleryStore;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeChainTest {

    /** Starts the screen with the intent the one before it built, and taps its control. */
    private static <T extends Activity> T startAndTap(Class<T> cls, Intent intent, int controlId) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        // Lets posted work such as the ad answer run before the control is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(controlId).performClick();
        return activity;
    }

    private static Intent next(Activity activity) {
        // Pops the intent the screen started on the tap, which becomes the next screen's start
        // intent.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void shareHomeFinishesEveryScreenBackToFirst() throws Exception {
        // savedImagesPath is static; it is pointed at the app's external files folder before any
        // screen saves into it.
        GalleryStore.savedImagesPath = RuntimeEnvironment.getApplication().getExternalFilesDir(null) + "/saved";
        First first = Robolectric.buildActivity(First.class).setup().get();
        // A 60x40 PNG on disk is the photo carried through the whole chain.
        Intent option = new Intent(first, OptionSelectAppActivity.class).putExtra("path", FirstActivityTest.writePng(60, 40));

        OptionSelectAppActivity optionScreen = startAndTap(OptionSelectAppActivity.class, option, R.id.lyErase);
        EraseImageActivity erase = startAndTap(EraseImageActivity.class, next(optionScreen), R.id.ivdone);
        BackgroundSelectAppActivity background = startAndTap(BackgroundSelectAppActivity.class, next(erase), R.id.imgDone);
        CropAppActivity crop = startAndTap(CropAppActivity.class, next(background), R.id.imgDone);
        ImageShareAppActivity share = startAndTap(ImageShareAppActivity.class, next(crop), R.id.imgHome);

        // The class name is the failure message, so a failure shows which screen stayed open.
        for (Activity screen : new Activity[]{share, crop, background, erase, optionScreen}) {
            assertTrue(screen.getClass().getSimpleName(), screen.isFinishing());
        }
        // Home closes only the edit screens, never First.
        assertFalse(first.isFinishing());
    }
}
