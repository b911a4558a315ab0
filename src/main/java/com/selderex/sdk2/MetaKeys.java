package com.selderex.sdk2;

/**
 * 游戏在 AndroidManifest 中填写的 meta-data 名称
 */
public class MetaKeys {
    /**
     * These keys are read from the manifest meta-data. Without APP_ID, init fails with "请检查游戏参数".
     */
    public static final String APP_ID = "KYZH_APPID";
    public static final String APP_KEY = "KYZH_APPKEY";
    /* 可选: 平台接口地址, 不填时用 SdkInitializer 的本地地址 */
    public static final String BASE_URL = "KYZH_BASE_URL";
}
