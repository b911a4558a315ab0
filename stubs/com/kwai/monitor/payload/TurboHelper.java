// Stand-in for the Kuaishou APK channel reader (not on Maven Central): no channel is packed here.
package com.kwai.monitor.payload;

import android.content.Context;

public class TurboHelper {
    public static String getChannel(Context context) {
        return "";
    }
}
