package device;

import android.os.SystemProperties;

import java.util.Locale;

import sim.SimSlotResolver;

public class DeviceInfo {

    /* 4 = MediaTek, whose default data slot is read through VendorSimSlotResolver; 0 = other */
    public static int vendorType;

    public static SimSlotResolver simSlotResolver;

    /* null until isMultiSim() has worked it out */
    public static Boolean multiSim;

    /**
     * Works out once whether the phone has more than one SIM slot, from the telephony multi-SIM
     * config (dsds, dsda or tsts), and sets vendorType from the chipset properties.
     */
    public static synchronized boolean isMultiSim() {
        if (multiSim == null) {
            String config = SystemProperties.get("persist.radio.multisim.config").toLowerCase(Locale.US);
            multiSim = config.equals("dsds") || config.equals("dsda") || config.equals("tsts");
            boolean mediaTek = !SystemProperties.get("ro.mediatek.platform").isEmpty()
                    || SystemProperties.get("ro.hardware").toLowerCase(Locale.US).startsWith("mt");
            vendorType = mediaTek ? 4 : 0;
        }
        return multiSim;
    }
}
