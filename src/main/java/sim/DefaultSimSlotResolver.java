package sim;

import android.os.Build;
import android.telephony.SubscriptionManager;

/* Reads the slot of the default data subscription from the platform (API 29+, else slot 0). */
public class DefaultSimSlotResolver implements SimSlotResolver {

    public static final Object LOCK = new Object();

    public static DefaultSimSlotResolver instance;

    @Override
    public int getDefaultSlot() {
        if (Build.VERSION.SDK_INT < 29) {
            return 0;
        }
        int slot = SubscriptionManager.getSlotIndex(SubscriptionManager.getDefaultDataSubscriptionId());
        return slot < 0 ? 0 : slot;
    }
}
