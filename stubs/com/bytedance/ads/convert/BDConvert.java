// Stand-in for the ByteDance ad-conversion SDK (not on Maven Central): records init so ThredSdk can run.
package com.bytedance.ads.convert;

import android.app.Activity;
import android.content.Context;

import com.bytedance.ads.convert.config.BDConvertConfig;

public class BDConvert {
    public static final BDConvert INSTANCE = new BDConvert();
    public static boolean initialized;
    public static BDConvertConfig lastConfig;

    public void init(Context context, BDConvertConfig config, Activity activity) {
        initialized = true;
        lastConfig = config;
        if (config != null && config.getLifecycleCallback() != null) {
            config.getLifecycleCallback().onInitSuccess();
        }
    }
}
