/*
 * Bridges the SDK to third-party attribution and device-ID libraries: registration, purchase and
 * anti-addiction events, channel lookup, and OAID retrieval. Most entry points first check
 * AppUtils.isClassPresent with a ClassConfig name, and only log and return when it is false. The
 * event methods also wrap the library call in try/catch that logs instead of throwing. OAID needs
 * an order: initOaid registers DeviceIdentifier, then setInitOaid(true) must be called before
 * getOaid returns anything but an empty string. The resulting ID is cached through SPUtils, so
 * later calls skip the library.
 */
package com.prinoren.sdk.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.bytedance.ads.convert.BDConvert;
import com.bytedance.ads.convert.callback.BDConvertLifecycleCallback;
import com.bytedance.ads.convert.config.BDConvertConfig;
import com.bytedance.ads.convert.event.ConvertReportHelper;
import com.bytedance.hume.readapk.HumeSDK;
import com.prinoren.sdk.init.KyzhSdk;
import com.prinoren.sdk.utils.log.LogU;
import com.github.gzuliyujiang.oaid.DeviceID;
import com.github.gzuliyujiang.oaid.DeviceIdentifier;
import com.selderex.sdk2.AppSession;
import com.selderex.sdk2.ClassConfig;
import com.kwai.monitor.payload.TurboHelper;

import org.json.JSONObject;

public class ThirdSdk {
    public static String TAG = "ThirdSdk";

    /**
     * JuLiang Register  三方注册上传回调
     */
    public static void JuLiangRegister(String uid) {
        if (!AppUtils.isClassPresent(ClassConfig.juliang_register)) {
            LogU.getInstance(TAG).e("JuLiang Register config err");
            return;
        }
        // The second argument to onEventRegister is true; a runtime failure inside the library is
        // caught and only logged.
        try {
            //do 注册回调上报 uid -> uid当前玩家
            ConvertReportHelper.onEventRegister(uid, true);
            LogU.getInstance(TAG).e("JuLiang Register success: ");
        } catch (Exception e) {
            LogU.getInstance(TAG).e("JuLiang Register err: " + e.getMessage());
        }
    }



    /**
     * Only setInitOaid changes this; initOaid does not set it, so callers must call
     * setInitOaid(true) separately.
     */
    private static boolean initOaidok;

    public static boolean getInitOaid(){
        return initOaidok;
    }

    public static void setInitOaid(boolean b){
        initOaidok = b;
    }

    public static void initOaid(){
        // Registers with the application object from AppUtils.invokeApp before any
        // DeviceIdentifier lookup.
        DeviceIdentifier.register(AppUtils.invokeApp());//初始化oaid获取信息
        LogU.getInstance(TAG).e("initOaid  register");
    }

    public static String getOaid(){
        try {
            if(!initOaidok){
                return "";
            }
            LogU.getInstance(TAG).e("initOaid  getId");
            // The cached value wins: once an ID is stored, neither the OAID nor the Android ID is
            // queried again.
            String id = SPUtils.getSPOAID();
            if(TextUtils.isEmpty(id)){
                // OAID is tried only when DeviceID reports support on the current top activity;
                // otherwise, or if it comes back empty, the Android ID is used.
                if(DeviceID.supportedOAID(ActivityUtils.getTopActivity())){
                    id = DeviceIdentifier.getOAID(ActivityUtils.getTopActivity());
                }
                if(TextUtils.isEmpty(id)){
                    id =  DeviceIdentifier.getAndroidID(ActivityUtils.getTopActivity());
                }
                // Empty results are not cached, so the next call tries the lookups again.
                if(!TextUtils.isEmpty(id)){
                    SPUtils.setSPOAID(id);
                }
            }
            return  id;
        } catch (Exception e) {
            // Any exception, including one from the lookups, yields "" rather than propagating.
            e.printStackTrace();
            return "";
        }
    }
    /**
     * 快手渠道信息获取
     */
    public static void KuaiShouChannel(Activity activity){
        if (AppUtils.isClassPresent(ClassConfig.kuaishou_channel)) {
            String channel = TurboHelper.getChannel(activity);
            LogU.getInstance(TAG).e("KuaiShou Channel config success!!" +channel);
            // The trailing number tags the source for AppUtils.thirdChannelUtil: 3 here, 2 in
            // JuLiangChannel.
            AppUtils.thirdChannelUtil(activity,channel,3);
        } else {
            LogU.getInstance(TAG).e("KuaiShou Channel config err!!");
        }
    }
    /**
     * 巨量渠道信息获取上报
     */
    public static void JuLiangChannel(Activity activity){
        if (AppUtils.isClassPresent(ClassConfig.juliang_channel)) {
            String channel = HumeSDK.getChannel(activity);
            LogU.getInstance(TAG).e("JuLiang Channel config success!!" +channel);
            AppUtils.thirdChannelUtil(activity,channel,2);
        } else {
            LogU.getInstance(TAG).e("JuLiang Channel config err!!");
        }
    }


    /**
     * 付费
     */
    public static void pay(Float value) {

        // Guarded by the register class check, not by juliang_init.
        if (!AppUtils.isClassPresent(ClassConfig.juliang_register)) {
            LogU.getInstance(TAG).e("JuLiang :pay config err");
            return;
        }

        try {
            // intValue truncates, so 6.99f is reported as 6; a null value throws inside the try
            // and is logged. The currency argument is the U+00A5 sign.
            ConvertReportHelper.onEventPurchase("", "", "", 1, "sdk", "\u00a5", true, value.intValue());

            LogU.getInstance(TAG).e("JuLiang pay success " + value.intValue());
        } catch (Exception e) {
            LogU.getInstance(TAG).e("JuLiang pay err:  " + e.getMessage());
        }

    }


    public static void JuLianginit(Activity activity) {
        try {
            if (!AppUtils.isClassPresent(ClassConfig.juliang_init)) {
                LogU.getInstance(TAG).e("JuLiang init config err");
                return;
            }
            LogU.getInstance(TAG).e("juliang star");
            // Defaults to "0" when AppSession.juliangChannel is empty.
            String channelid = "0";
            if (!TextUtils.isEmpty(AppSession.juliangChannel)) {
                channelid = AppSession.juliangChannel;
            }
            LogU.getInstance(TAG).e("juliangchannel" + channelid);
            if (TextUtils.isEmpty(AppSession.config.getJuliang_appid())) {
                LogU.getInstance(TAG).e("juliang appid null");
                return;
            }
            String juliangAppId = AppSession.config.getJuliang_appid();
            // Example: "cskyzh&12345" becomes "12345"; replace removes every occurrence of the
            // marker, not only the leading one.
            if (juliangAppId.startsWith("cskyzh&")) {
                juliangAppId = juliangAppId.replace("cskyzh&", "");
            }
            BDConvertConfig myConfig = new BDConvertConfig();
            // Library logging is on and every lifecycle callback only logs, so init or send
            // failures surface only in the log.
            myConfig.setEnableLog(true);
            myConfig.setLifecycleCallback(new BDConvertLifecycleCallback() {
                @Override
                public void onInitSuccess() {
                    LogU.getInstance(TAG).e("juliang onInitSuccess");
                }

                @Override
                public void onInitFailure(int i, Throwable throwable) {
                    LogU.getInstance(TAG).e("juliang onInitFailure  i=" + i + " throwable=" + throwable.getMessage());
                }

                @Override
                public void onEventSendSuccess(String s, String s1) {
                    LogU.getInstance(TAG).e("juliang onEventSendSuccess  s=" + s + " s1=" + s1);
                }

                @Override
                public void onEventSendFailure(String s, int i, String s1, Throwable throwable) {
                    LogU.getInstance(TAG).e("juliang onEventSendFailure  i=" + i + " throwable=" + throwable.getMessage() + " s=" + s + " s1=" + s1);
                }

                @Override
                public void onOtherError(int i, Throwable throwable) {
                    LogU.getInstance(TAG).e("juliang onOtherError  i=" + i + " throwable=" + throwable.getMessage());
                }
            });

            LogU.getInstance(TAG).e("juliang appid" + AppSession.config.getJuliang_appid());
            LogU.getInstance(TAG).e("juliang appid1 " + juliangAppId);
            // Uses the SDK-wide context from KyzhSdk plus the current top activity; any exception
            // here or above, such as a null AppSession.config, is caught and logged.
            BDConvert.INSTANCE.init(KyzhSdk.Kyzhcontext, myConfig, ActivityUtils.getTopActivity());
            LogU.getInstance(TAG).e("juliang init success");
        } catch (Exception e) {
            LogU.getInstance(TAG).e("juliang init err  :" + e);
        }
    }

    public static void test(){
        // Sends a register event with uid "test" and a purchase of 1, each subject to its own
        // class check.
        JuLiangRegister("test");
        pay(1f);
    }

    /**
     * 巨量防沉迷统计
     */
    public static void juliangSJ(String value, String isLock) {
        if (!AppUtils.isClassPresent(ClassConfig.juliang_init)) {
            LogU.getInstance(TAG).e("juliangSJ  juliangSJ  config  error");
            return;
        }
        // 把回调数据上传给巨量接口
        try {
            // Example: value "100" and isLock "1" give
            // {"coin":"100","bind":"1","origin_event":"getCoin"}, sent as event game_addiction.
            JSONObject json = new JSONObject();
            json.put("coin", value);
            json.put("bind", isLock);
            json.put("origin_event", "getCoin");
            ConvertReportHelper.onEventV3("game_addiction", json);
            LogU.getInstance(TAG).e("juliangSJ  juliangSJ  success  ");
        } catch (Exception e) {
            e.printStackTrace();
            LogU.getInstance(TAG).e("juliang  juliangSJ error !!!" + e.getMessage());
        }

    }
}
