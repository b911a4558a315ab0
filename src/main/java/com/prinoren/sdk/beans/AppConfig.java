/*
 * Takes a snapshot of device and app details when an instance is created. Each field initializer
 * runs at construction and reads the build constants, the SDK version, and values taken from the
 * top activity and helper utilities. The class has no setters, so these values stay as they were
 * when the instance was made.
 */
package com.prinoren.sdk.beans;

import android.os.Build;

import com.prinoren.sdk.utils.ActivityUtils;
import com.prinoren.sdk.utils.AppUtils;
import com.prinoren.sdk.utils.SystemUtils;
import com.selderex.sdk2.AppSession;

public class AppConfig {
    //系统
    private String system="Android";
    //应用版本号
    private String appversion= SystemUtils.getVersionName(ActivityUtils.getTopActivity());
    //包名
    private String packageName = ActivityUtils.getTopActivity().getPackageName();
    //设备商
    private String device_brand = Build.BRAND;
    //设备型号
    private String device_model = Build.MODEL;
    //屏幕分辨率
    private String resolution = SystemUtils.getResolutionAsString(ActivityUtils.getTopActivity());
    //sdk版本号
    private String sdkVersion = AppSession.sdkVersion;
    //支持的cpu
    private String supported_cpu = AppUtils.cpu();
    //pseudoid
    private String pseudoid = AppUtils.getPseudoID();
    //sign
    private String sign = AppUtils.getSign();
    //androidid
    private String androidid = AppUtils.getAndroidID();
}
