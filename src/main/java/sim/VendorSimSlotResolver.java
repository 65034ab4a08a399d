/*
 * Turns the property's 1-based number into a 0-based slot index, falling back to slot 0.
 */
package sim;

import android.os.SystemProperties;

/* MediaTek: "persist.radio.simswitch" names the major (data) SIM, counted from 1. */
public class VendorSimSlotResolver implements SimSlotResolver {

    public static final Object LOCK = new Object();

    public static VendorSimSlotResolver instance;

    @Override
    public int getDefaultSlot() {
        try {
            // "2" gives slot 1, and "0" is clamped to 0. A non-numeric value goes to the catch,
            // which also returns 0.
            return Math.max(0, Integer.parseInt(SystemProperties.get("persist.radio.simswitch").trim()) - 1);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
