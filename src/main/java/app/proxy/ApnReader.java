/*
 * Reads the device's preferred mobile APN from the telephony carriers content provider and returns
 * its row id and lower-cased APN name. getPreferredApn chooses the query. On multi-SIM devices
 * queryCarriers sets up a SIM slot resolver, created once and also stored in DeviceInfo, then
 * tries the URI for the default slot, then the other slot's URI, then the plain URI. Single-SIM
 * devices query the plain URI directly.
 */
package app.proxy;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import device.DeviceInfo;

import java.util.Locale;

import sim.DefaultSimSlotResolver;
import sim.SimSlotResolver;
import sim.VendorSimSlotResolver;

public class ApnReader {

    public static final Uri PREFERRED_APN_URI = Uri.parse("content://telephony/carriers/preferapn");

    public static final Uri PREFERRED_APN_URI_0 = Uri.parse("content://telephony/carriers/preferapn/0");

    public static final Uri PREFERRED_APN_URI_1 = Uri.parse("content://telephony/carriers/preferapn/1");

    public static class ApnInfo {

        public String id;

        public String apn;
    }

    /**
     * Returns null when no cursor is obtained or no row supplies an id. Each loop pass overwrites
     * both fields, so when several rows come back the last one wins. A SecurityException from the
     * provider is rethrown to the caller; any other exception just ends the read.
     */
    public static ApnReader.ApnInfo getPreferredApn(Context context) {
        ApnReader.ApnInfo apnInfo = new ApnReader.ApnInfo();
        Cursor cursor = null;
        try {
            if (DeviceInfo.isMultiSim()) {
                cursor = queryCarriers(context);
            } else {
                cursor = context.getContentResolver().query(PREFERRED_APN_URI, null, null, null, null);
            }
            if (cursor == null) {
                return null;
            }
            while (cursor.moveToNext()) {
                apnInfo.id = cursor.getString(cursor.getColumnIndex("_id"));
                cursor.getString(cursor.getColumnIndex("name"));
                // A null apn column makes toLowerCase throw, and the generic catch absorbs it. The
                // id from this row is then kept, while apn keeps its earlier value or null.
                apnInfo.apn = cursor.getString(cursor.getColumnIndex("apn")).toLowerCase(Locale.getDefault());
            }
        } catch (SecurityException e) {
            throw e;
        } catch (Exception ignored) {
            // whatever was read before the failure is still used
        } finally {
            // The finally block closes the cursor on every exit, including the rethrown
            // SecurityException.
            if (cursor != null) {
                cursor.close();
            }
        }
        // An id that is still null means no row supplied one, so a blank ApnInfo is never
        // returned.
        if (apnInfo.id == null) {
            return null;
        }
        return apnInfo;
    }

    /**
     * Returns a cursor for the preferred APN, or null when all three URI queries return null.
     */
    public static Cursor queryCarriers(Context context) {
        DeviceInfo.isMultiSim();
        SimSlotResolver resolver;
        // Vendor type 4 selects the vendor resolver, and any other value selects the default one.
        // Each resolver is created at most once under its own class lock, so concurrent callers
        // share one instance.
        if (DeviceInfo.vendorType == 4) {
            synchronized (VendorSimSlotResolver.LOCK) {
                if (VendorSimSlotResolver.instance == null) {
                    VendorSimSlotResolver.instance = new VendorSimSlotResolver();
                }
                resolver = VendorSimSlotResolver.instance;
            }
        } else {
            synchronized (DefaultSimSlotResolver.LOCK) {
                if (DefaultSimSlotResolver.instance == null) {
                    DefaultSimSlotResolver.instance = new DefaultSimSlotResolver();
                }
                resolver = DefaultSimSlotResolver.instance;
            }
        }
        // The chosen resolver is stored in DeviceInfo.simSlotResolver as shared state.
        DeviceInfo.simSlotResolver = resolver;
        Cursor cursor;
        // Example: default slot 0 tries preferapn/0 and then preferapn/1. Any other slot value
        // tries preferapn/1 first and then preferapn/0.
        if (resolver.getDefaultSlot() == 0) {
            cursor = context.getContentResolver().query(PREFERRED_APN_URI_0, null, null, null, null);
            if (cursor == null) {
                cursor = context.getContentResolver().query(PREFERRED_APN_URI_1, null, null, null, null);
            }
        } else {
            cursor = context.getContentResolver().query(PREFERRED_APN_URI_1, null, null, null, null);
            if (cursor == null) {
                cursor = context.getContentResolver().query(PREFERRED_APN_URI_0, null, null, null, null);
            }
        }
        // The last fallback is the slot-less preferapn URI.
        if (cursor == null) {
            return context.getContentResolver().query(PREFERRED_APN_URI, null, null, null, null);
        }
        return cursor;
    }
}
