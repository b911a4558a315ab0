/*
 * Names are kept as strings rather than class literals, so this code compiles and loads without
 * those libraries, and each one is looked up by name at run time.
 */
package com.selderex.sdk2;

/**
 * 第三方 SDK 的类名: 类存在时才启用对应功能 (AppUtils.isClassPresent)
 */
public class ClassConfig {
    public static final String juliang_register = "com.bytedance.ads.convert.event.ConvertReportHelper";
    public static final String juliang_init = "com.bytedance.ads.convert.BDConvert";
    public static final String juliang_channel = "com.bytedance.hume.readapk.HumeSDK";
    public static final String kuaishou_channel = "com.kwai.monitor.payload.TurboHelper";
}
