// Stand-in for the OAID device-id library (not on Maven Central): no OAID; Android ID from Settings.Secure.
package com.github.gzuliyujiang.oaid;

import android.app.Application;
import android.content.Context;
import android.provider.Settings;

public class DeviceIdentifier {
    /**
     * Does nothing here, unlike the library, which fetches and caches the OAID that getOAID then
     * returns.
     */
    public static void register(Application application) {
    }

    public static String getOAID(Context context) {
        return "";
    }

    public static String getAndroidID(Context context) {
        if (context == null) {
            return "";
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
