/*
 * Reads two facts as strings: the app's version name and the screen size in pixels.
 */
package com.prinoren.sdk.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class SystemUtils {

    /**
     * 应用版本名, 取不到时为空串
     */
    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 屏幕分辨率, 如 "1080x1920"
     */
    public static String getResolutionAsString(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The metrics follow the current orientation, so rotating the screen swaps the two
        // numbers.
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }
}
