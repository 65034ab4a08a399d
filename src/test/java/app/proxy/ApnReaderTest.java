/*
 * Tests ApnReader against a fake carriers content provider registered under the "telephony"
 * authority. The tests check which preferred-APN row it picks and in what order it asks the
 * per-slot and plain URIs. CarriersProvider keeps its rows, its refusal flag and the list of asked
 * URIs in static fields, so every test starts from setUp. ProxyDetectorTest reuses the same
 * provider.
 */
package app.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.SystemProperties;
import android.telephony.SubscriptionManager;

import device.DeviceInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSubscriptionManager;

import sim.VendorSimSlotResolver;

@RunWith(RobolectricTestRunner.class)
public class ApnReaderTest {

    /* The carriers table: answers the rows set (null if none) or refuses; records the URIs asked. */
    public static class CarriersProvider extends ContentProvider {
        /**
         * Static, so the assertions can read it after ApnReader has queried; setUp clears it.
         */
        static final List<Uri> asked = new ArrayList<>();
        static MatrixCursor rows;
        static boolean denied;

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            asked.add(uri);
            // The URI is recorded before the throw, so a refused query still shows up in asked.
            if (denied) throw new SecurityException();
            return rows;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }

        /**
         * With no arguments rows is null, and query answers null rather than an empty cursor. It
         * also resets the static DeviceInfo.multiSim so a value from an earlier test does not
         * carry over, and registers a fresh provider.
         */
        static void setUp(Object[]... apns) {
            asked.clear();
            denied = false;
            rows = apns.length == 0 ? null : new MatrixCursor(new String[] {"_id", "name", "apn"});
            for (Object[] apn : apns) rows.addRow(apn);
            DeviceInfo.multiSim = null;
            Robolectric.setupContentProvider(CarriersProvider.class, "telephony");
        }
    }

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        CarriersProvider.setUp();
    }

    @Test
    public void preferredApnIsTheLastRowAndNeedsAnId() {
        // With two rows the id and apn of the second are expected, the apn lower-cased, after a
        // single query of PREFERRED_APN_URI.
        CarriersProvider.setUp(new Object[] {"1", "net", "CMNET"}, new Object[] {"2", "wap", "CMWAP"});
        ApnReader.ApnInfo info = ApnReader.getPreferredApn(context);
        assertEquals("2", info.id);
        assertEquals("cmwap", info.apn);
        assertEquals(Arrays.asList(ApnReader.PREFERRED_APN_URI), CarriersProvider.asked);

        // A row whose _id is null yields no ApnInfo at all.
        CarriersProvider.setUp(new Object[] {null, "none", "cmwap"});
        assertNull(ApnReader.getPreferredApn(context));
    }

    @Test
    public void multiSimAsksDefaultSlotThenOtherSlotThenPlainUri() {
        // "dsds" makes the device multi-SIM, and the default data subscription 7 sits in slot 1.
        // So slot 1's URI is asked first, then slot 0's, then the plain one. With no rows every
        // answer is null, which lets each step run.
        SystemProperties.set("persist.radio.multisim.config", "dsds");
        ShadowSubscriptionManager.setDefaultDataSubscriptionId(7);
        shadowOf(context.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfos(
                ShadowSubscriptionManager.SubscriptionInfoBuilder.newBuilder().setId(7).setSimSlotIndex(1).buildSubscriptionInfo());
        assertNull(ApnReader.queryCarriers(context));
        assertEquals(Arrays.asList(ApnReader.PREFERRED_APN_URI_1, ApnReader.PREFERRED_APN_URI_0,
                ApnReader.PREFERRED_APN_URI), CarriersProvider.asked);

        // MediaTek: the slot comes from its own property, counted from 1
        CarriersProvider.setUp();
        SystemProperties.set("ro.hardware", "mt6765");
        SystemProperties.set("persist.radio.simswitch", "1");
        assertNull(ApnReader.queryCarriers(context));
        assertTrue(DeviceInfo.simSlotResolver instanceof VendorSimSlotResolver);
        assertEquals(Arrays.asList(ApnReader.PREFERRED_APN_URI_0, ApnReader.PREFERRED_APN_URI_1,
                ApnReader.PREFERRED_APN_URI), CarriersProvider.asked);
    }
}
