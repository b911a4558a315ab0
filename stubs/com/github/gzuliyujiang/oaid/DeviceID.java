// Stand-in for the OAID device-id library (not on Maven Central): no OAID provider on this machine.
package com.github.gzuliyujiang.oaid;

import android.content.Context;

public class DeviceID {
    /**
     * Always false here, unlike the library, which checks whether this device offers an OAID
     * provider.
     */
    public static boolean supportedOAID(Context context) {
        return false;
    }
}
