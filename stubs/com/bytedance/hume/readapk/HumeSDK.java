// Stand-in for the ByteDance APK channel reader (not on Maven Central): no channel is packed here.
package com.bytedance.hume.readapk;

import android.content.Context;

public class HumeSDK {
    public static String getChannel(Context context) {
        return "";
    }
}
