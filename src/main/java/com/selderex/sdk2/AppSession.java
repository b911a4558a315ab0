/*
 * Process-wide session state kept in static fields that the request helpers, dialogs and tests
 * read and write directly. SdkRequest.tokenParams sends sdkToken with account requests, and
 * uploadRole sends currentSmall's token. A role report therefore needs both a login and a chosen
 * small account. The two privacy switches are plain setters, but they combine with the loaded
 * config in the checks below.
 */
package com.selderex.sdk2;

import com.prinoren.sdk.beans.Config;
import com.prinoren.sdk.beans.LoginBean;
import com.prinoren.sdk.beans.SmallBean;

/**
 * 会话状态: 初始化参数, 配置, 登录的大号 token 与选中的小号
 */
public class AppSession {
    public static String appId = "";
    public static String appKey = "";
    public static String memberId = "";
    public static String channelAuthor = "";
    public static String juliangChannel = "";
    public static String appPackage = "";
    public static String sdkVersion = "1.0";

    public static boolean initialized = false;
    public static boolean appCreated = false;
    public static boolean loggedIn = false;
    public static boolean loginSuccess = false;
    public static boolean floatShow = true;

    /* 游戏配置, SdkInitializer.loadConfig 设置 */
    public static Config.Data config;

    /* 大号 token (登录返回的 sdk_token) */
    public static String sdkToken = "";
    public static String sessionId = "";
    public static LoginBean.Data userInfo;
    public static String faceUrl = "";
    public static String petName = "";

    /* 选中的小号 */
    public static SmallBean.Data.Small_list currentSmall;
    public static String smallToken = "";

    private static boolean androidIdEnable = true;
    private static boolean appListenEnable = true;

    public static void setAndroidIdEnable(boolean enable) {
        androidIdEnable = enable;
    }

    public static void setAppListenEnable(boolean enable) {
        appListenEnable = enable;
    }

    /* 允许读取且未开启隐私模式 */
    public static boolean canReadAndroidId() {
        // Example: with config loaded and getYinsi() returning 1, this is false even when
        // androidIdEnable is true. Before the config is loaded (config is null), only the setter
        // decides.
        return androidIdEnable && (config == null || config.getYinsi() <= 0);
    }

    /* 配置中开启了平台 app 登录 */
    public static boolean isAppLoginEnabled() {
        // Boolean.TRUE.equals treats a null app flag as disabled instead of failing on unboxing. A
        // missing config or login section also gives false.
        return config != null && config.getLogin() != null && Boolean.TRUE.equals(config.getLogin().getApp());
    }
}
