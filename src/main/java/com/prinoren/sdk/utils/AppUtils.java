/*
 * Static helpers for the SDK: they read manifest meta-data and APK channel markers into the shared
 * AppSession fields, and produce device identifiers, the signing-certificate MD5 and the current
 * process name. They also detect emulators, read asset files and find the Application object
 * through reflection. Several helpers cache results in SPUtils, so an expensive or
 * permission-gated read happens once and later calls return the stored value. Many of them depend
 * on KyzhSdk.Kyzhcontext or a top activity being available, and they return an empty string or
 * null rather than throwing when a lookup fails.
 */
package com.prinoren.sdk.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.prinoren.sdk.init.KyzhSdk;
import com.prinoren.sdk.utils.log.LogU;
import com.prinoren.sdk.utils.walle.WalleChannelReader;
import com.selderex.sdk2.AppSession;
import com.selderex.sdk2.MetaKeys;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.List;

public class AppUtils {
    /**
     * Returns null when either argument is null, the package has no meta-data, the key is absent,
     * or the lookup fails with NameNotFoundException.
     */
    public static String getMetaValue(Context context, String metaKey) {
        Bundle metaData = null;
        String value = null;
        if (context == null || metaKey == null) {
            return null;
        }
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            if (null != ai) {
                metaData = ai.metaData;
            }
            if (null != metaData) {
                // Bundle.getString yields null when the stored value is not a String, so an
                // all-digit meta-data value, which Android parses as an integer, comes back as
                // null.
                value = metaData.getString(metaKey);
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogU.getInstance("").e("getMetaValue" + metaKey + " error" + e.getMessage());
        }

        return value;
    }

    /**
     * Fills appId and appKey from manifest meta-data only while they are empty, so values already
     * set in AppSession are kept.
     */
    public static void loadGameInfo() {
        if (TextUtils.isEmpty(AppSession.appId)) {
            // invokeApp can return null, and getMetaValue then returns null, which leaves the
            // field empty for the check in InitUtils.init.
            AppSession.appId = getMetaValue(invokeApp(), MetaKeys.APP_ID);
        }
        if (TextUtils.isEmpty(AppSession.appKey)) {
            AppSession.appKey = getMetaValue(invokeApp(), MetaKeys.APP_KEY);
        }
        LogU.getInstance("init").i("__appid:" + AppSession.appId + "__appKey" + AppSession.appKey);
    }

    public static void loadAppChannel(Activity activity) {
        WalleChannelReader.getChannelInfoMap(activity);
        ThirdSdk.JuLiangChannel(activity);
        ThirdSdk.KuaiShouChannel(activity);
        // ManifestUtil runs last, so a matching APK entry overwrites any channelAuthor or memberId
        // the earlier readers stored in AppSession.
        ManifestUtil.readChannel(activity, "author_");
        ManifestUtil.readChannel(activity, "coid_");
        LogU.getInstance("channel").e("loadAppChannel end "
                + " AUTHOR:" + AppSession.channelAuthor
                + "COID:" + AppSession.memberId);
    }
    /**
     * Parses a channel string into AppSession.memberId and channelAuthor for types 2 and 3; any
     * other type only logs the current values.
     */
    public static void thirdChannelUtil(Activity activity, String channel, int type) {
        if (activity != null && !TextUtils.isEmpty(channel)) {
            if (type == 2 || type == 3) {
                try {
                    // With a dash, both halves must hold an underscore: "a_X-b_Y" gives memberId
                    // "Y" and author "X". A dashed string with no underscore sets nothing, and
                    // "a-b_" throws an index error that the catch swallows.
                    if (channel.contains("-")) {
                        if (channel.contains("_")) {
                            AppSession.memberId = channel.split("-")[1].split("_")[1];
                            AppSession.channelAuthor = channel.split("-")[0].split("_")[1];
                        }
                    } else {
                        // Without a dash, "c_123" gives memberId "123", and a string with no
                        // underscore becomes the memberId unchanged.
                        if (channel.contains("_")) {
                            AppSession.memberId = channel.split("_")[1];
                        } else {
                            AppSession.memberId = channel;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            LogU.getInstance("Channel").e(" type " + type
                    + "COID:" + AppSession.memberId
                    + "AUTHOR:" + AppSession.channelAuthor);
        } else {
            LogU.getInstance("Channel").e(" type " + type + "context null:" + channel);
        }
    }

    /**
     * 隐私模式下不读取；目前始终返回空字符串
     */
    public static String cpu() {
        if (AppSession.config.getYinsi() > 0) {
            return "";
        }
        SPUtils.getSPCPUNum();
        return "";
    }

    /**
     * 读取Android Id, 读取结果缓存在SP中
     */
    public static String getAndroidID() {
        // Starts from the SPUtils cache, so the system setting is read at most once while the
        // cached value is non-empty.
        String androidID = SPUtils.getAndroidID();
        // When AppSession forbids reading, whatever is cached (possibly empty) is returned
        // unchanged.
        if (AppSession.canReadAndroidId()) {
            if (TextUtils.isEmpty(androidID)) {
                // Needs ActivityUtils.getTopActivity() to be non-null for its content resolver.
                androidID = Settings.Secure.getString(
                        ActivityUtils.getTopActivity().getContentResolver(),
                        Settings.Secure.ANDROID_ID);
                SPUtils.setAndroidID(androidID);
            }
        }
        LogU.getInstance("Channel").e("getAndroidID:" + androidID);
        return androidID;
    }

    /**
     * 获取伪像id
     */
    public static String getPseudoID() {
        // Requires AppSession.config to be loaded; a positive getYinsi() value skips both the
        // cache and the computation.
        if (AppSession.config.getYinsi() > 0) {
            return "";
        }
        String pseudoId = SPUtils.getSPPseudoID();
        if (TextUtils.isEmpty(pseudoId)) {
            String board = Build.BOARD;
            // From API 21 all supported ABIs are rendered as one string, for example "[arm64-v8a,
            // armeabi-v7a]", whose length feeds one digit.
            String abi = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                    ? Arrays.deepToString(Build.SUPPORTED_ABIS) : Build.CPU_ABI;
            String device = Build.DEVICE;
            String display = Build.DISPLAY;
            String host = Build.HOST;
            String id = Build.ID;
            String manufacturer = Build.MANUFACTURER;
            String brand = Build.BRAND;
            String model = Build.MODEL;
            String product = Build.PRODUCT;
            String bootloader = Build.BOOTLOADER;
            String hardware = Build.HARDWARE;
            String tags = Build.TAGS;
            String type = Build.TYPE;
            String user = Build.USER;
            // 每个字段长度取个位数后拼接成数字串
            pseudoId = "" + board.length() % 10 + abi.length() % 10 + device.length() % 10 +
                    display.length() % 10 + host.length() % 10 + id.length() % 10 + manufacturer
                    .length() % 10 + brand.length() % 10 + model.length() % 10 + product.length() % 10 +
                    bootloader.length() % 10 + hardware.length() % 10 + tags.length() % 10 + type.length() % 10 + user
                    .length() % 10;
            // Each of the 15 terms is one digit from 0 to 9, so the result is always 15
            // characters. For example, a board "msm8998" (length 7) contributes "7" and a
            // 12-character host contributes "2". The result is cached so later calls skip the
            // build properties.
            SPUtils.setSPPseudoID(pseudoId);
        }
        return pseudoId;
    }

    /**
     * Tries /proc, then ActivityManager, then reflection, moving on whenever a source yields an
     * empty string; the last source's result is returned as-is, which is "" on failure.
     */
    public static String getCurrentProcessName() {
        String name = getCurrentProcessNameByFile();
        if (!TextUtils.isEmpty(name)) {
            return name;
        }
        name = getCurrentProcessNameByAms();
        if (!TextUtils.isEmpty(name)) {
            return name;
        }
        name = getCurrentProcessNameByReflect();
        return name;
    }

    private static String getCurrentProcessNameByFile() {
        try {
            // /proc/<pid>/cmdline holds the process name followed by NUL bytes.
            File file = new File("/proc/" + android.os.Process.myPid() + "/" + "cmdline");
            BufferedReader mBufferedReader = new BufferedReader(new FileReader(file));
            // String.trim strips characters up to U+0020, which removes the trailing NULs; a null
            // first line throws and is caught, giving "".
            String processName = mBufferedReader.readLine().trim();
            mBufferedReader.close();
            return processName;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private static String getCurrentProcessNameByAms() {
        try {
            // Requires KyzhSdk.Kyzhcontext; a null context throws inside the try and yields "".
            Context context = KyzhSdk.Kyzhcontext;
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am == null) {
                return "";
            }

            List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = am.getRunningAppProcesses();
            if (runningAppProcesses == null || runningAppProcesses.size() == 0) {
                return "";
            }
            int pid = android.os.Process.myPid();
            // Picks the entry whose pid is this process; a match with a null name is skipped.
            for (ActivityManager.RunningAppProcessInfo procInfo : runningAppProcesses) {
                if (procInfo.pid == pid) {
                    if (procInfo.processName != null) {
                        return procInfo.processName;
                    }
                }
            }

            return "";

        } catch (Exception e) {
            return "";
        }
    }

    private static String getCurrentProcessNameByReflect() {
        String processName = "";
        try {
            // Walks mLoadedApk and then mActivityThread to call getProcessName; any missing member
            // leaves the result as "".
            Application app = KyzhSdk.Kyzhcontext;
            Field loadedApkField = app.getClass().getField("mLoadedApk");
            loadedApkField.setAccessible(true);
            Object loadedApk = loadedApkField.get(app);
            Field activityThreadField = loadedApk.getClass().getDeclaredField("mActivityThread");
            activityThreadField.setAccessible(true);
            Object activityThread = activityThreadField.get(loadedApk);
            Method getProcessName = activityThread.getClass().getDeclaredMethod("getProcessName");
            processName = (String) getProcessName.invoke(activityThread, (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return processName;
    }

    private static String getRunClass(int x) {
        // Stack frames are read only at the most verbose log level, otherwise "" is returned. x
        // counts frames upward from a fixed offset of 4.
        if (LogU.getInstance("").getLogLevel() == LogU.LOG_LEVEL_ALL) {
            StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
            return stackTrace[4 + x].getClassName();
        }
        return "";
    }

    private static String getRunMethod(int x) {
        if (LogU.getInstance("").getLogLevel() == LogU.LOG_LEVEL_ALL) {
            StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
            return stackTrace[4 + x].getMethodName();
        }
        return "";
    }

    /**
     * Passes 0 and 1 to report two successive frames above the helpers, plus the main-process
     * flag.
     */
    public static void logCallInfo() {
        LogU.getInstance("call").i("runmethod0:" + getRunMethod(0) +
                "runclass0:" + getRunClass(0) +
                "runmethod1:" + getRunMethod(1) +
                "runclass1:" + getRunClass(1) +
                "isMainProcess" + isMainProcess());
    }

    /**
     * Class.forName(String) also initializes the class, so its static initializers run when it is
     * found.
     */
    public static Boolean isClassPresent(String appClass) {
        try {
            Class.forName(appClass);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 获取应用签名的MD5，多个签名以逗号分隔
     */
    public static String getSign() {
        // Reads signatures of AppSession.appPackage, not necessarily this app, and needs a
        // non-null top activity.
        try {
            PackageInfo packageInfo = ActivityUtils.getTopActivity().getPackageManager().
                    getPackageInfo(AppSession.appPackage,
                            PackageManager.GET_SIGNATURES);
            Signature[] signs = packageInfo.signatures;
            if (signs != null && signs.length > 0) {
                // MessageDigest.digest resets the instance after each call, so one instance serves
                // every signature.
                MessageDigest md = MessageDigest.getInstance("MD5");
                StringBuilder builder = new StringBuilder();
                for (Signature signature : signs) {
                    byte[] digest = md.digest(signature.toByteArray());
                    StringBuilder digestBuilder = new StringBuilder();
                    for (byte b : digest) {
                        // Each byte becomes two lowercase hex digits, for example -1 becomes "ff",
                        // so every MD5 gives 32 characters.
                        String digestStr = String.format("%02x", b);
                        digestBuilder.append(digestStr);
                    }
                    builder.append(digestBuilder.toString() + ",");
                }
                if (!TextUtils.isEmpty(builder)) {
                    // Every digest is followed by a comma, so the last one is dropped: two
                    // signatures give "h1,h2".
                    if (builder.toString().endsWith(",")) {
                        return builder.substring(0, builder.length() - 1);
                    } else {
                        return builder.toString();
                    }
                }
            } else {
                // An empty or null signature array returns this text instead of ""; exceptions
                // fall through to "".
                return "No signature obtained";
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns "Y" when the process name equals the package name, "N" otherwise, and "" if the
     * context is missing or anything throws.
     */
    public static String isMainProcess() {
        try {
            Context context = KyzhSdk.Kyzhcontext;
            String packageName = context.getPackageName();
            String processName = getCurrentProcessName();
            if (packageName.equals(processName)) {
                return "Y";
            } else {
                return "N";
            }
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * A null argument is ignored; an IOException on close is rethrown unchecked, so it escapes
     * readAssetsFile through its finally block.
     */
    private static void close(Closeable closeable) {

        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
            throw new RuntimeException("IOException occurred. ", e);
        }
    }

    /**
     * Joins the asset's lines with "\r\n", so lines "a" and "b" give "a\r\nb". On an IOException
     * it logs and returns whatever was read so far.
     */
    public static StringBuilder readAssetsFile(Context context, String filename) {
        BufferedReader reader = null;
        StringBuilder jsonString = new StringBuilder();

        try {
            reader = new BufferedReader(
                    new InputStreamReader(
                            context.getAssets().open(filename)
                    )
            );
            for (String line; (line = reader.readLine()) != null; ) {
                // The separator is added only once the builder is non-empty, so leading empty
                // lines are dropped: lines "", "x" give "x".
                if (!(jsonString.toString().equals(""))) {
                    jsonString.append("\r\n");
                }
                jsonString.append(line);
            }
        } catch (IOException e) {
            LogU.getInstance("").e(e.getMessage());
        } finally {
            close(reader);
        }

        return jsonString;
    }

    /**
     * @description 模拟器检测
     * @return 是否是模拟器 true:是模拟器；false:不是模拟器
     */
    public static boolean isEmulator() {
        // Applies checks in order and returns true at the first hit: build fingerprint, model,
        // maker, brand and product strings; then the operator name; then the dial intent; and
        // finally the CPU info.
        String fingerprint = Build.FINGERPRINT;
        boolean bo1 = fingerprint.startsWith("generic") || fingerprint.toLowerCase().contains("vbox") || fingerprint.toLowerCase().contains("test-keys");
        String model = Build.MODEL;
        //以下为模拟器的共有硬件特征
        boolean bo2 = model.contains("google_sdk") || model.contains("Emulator") || model.contains("Android SDK built for x86")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "google_sdk".equals(Build.PRODUCT);
        if (bo1 || bo2) {
            return true;
        }
        //获取Android上使用的运营商名称
        TelephonyManager systemService = (TelephonyManager) KyzhSdk.Kyzhcontext.getSystemService(Context.TELEPHONY_SERVICE);
        // Uses KyzhSdk.Kyzhcontext, which must be set. If the telephony service is missing the
        // name stays "", and a null operator name is also turned into "".
        String networkOperatorName = "";
        if (systemService != null && (networkOperatorName = systemService.getNetworkOperatorName()) == null) {
            networkOperatorName = "";
        }
        //运营商名称为"Android"时视为模拟器
        if (networkOperatorName.toLowerCase().equals("android")) {
            return true;
        }
        boolean bo3 = false;
        Intent intent = new Intent();
        intent.setData(Uri.parse("tel:123456"));
        intent.setAction(Intent.ACTION_DIAL);
        // A device on which no activity can handle ACTION_DIAL is counted as an emulator.
        if (intent.resolveActivity(KyzhSdk.Kyzhcontext.getPackageManager()) == null) {
            bo3 = true;
        }
        if (bo3) {
            return true;
        }
        return isEmulatorByCpu();
    }

    private static boolean isEmulatorByCpu() {
        String cpu = readCpuInfo();
        // The text is lowercased in readCpuInfo, so lowercase substrings match any vendor casing.
        return cpu.contains("intel") || cpu.contains("amd");
    }

    private static String readCpuInfo() {
        // A non-empty cached value, including the failure marker below, is returned without
        // running the command again.
        String result = SPUtils.getSPCPU();
        try {
            if (TextUtils.isEmpty(result)) {
                String[] args = {"/system/bin/cat", "/proc/cpuinfo"};
                ProcessBuilder cmd = new ProcessBuilder(args);

                Process process = cmd.start();
                StringBuilder sb = new StringBuilder();
                String readLine = "";
                BufferedReader responseReader = new BufferedReader(
                        new InputStreamReader(process.getInputStream(), "utf-8"));
                while ((readLine = responseReader.readLine()) != null) {
                    sb.append(readLine);
                }
                responseReader.close();
                // Lines are concatenated without separators and lowercased before caching.
                result = sb.toString().toLowerCase();
                SPUtils.setCPU(result);
            }
        } catch (IOException e) {
            // On failure the marker is stored but this call still returns the earlier empty cache
            // value.
            SPUtils.setCPU("错误");
        }

        return result;
    }

    /*
     * 判断是否是横屏
     */
    public static boolean isLand(Activity activity) {
        try {
            // A failure while reading the configuration is treated as landscape.
            if (activity.getResources().getConfiguration().orientation ==
                    Configuration.ORIENTATION_LANDSCAPE) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
        return false;
    }

    /**
     * Tries three reflective routes to the process's Application and returns the first non-null
     * one, or null if all fail. Throwable is caught so that missing or blocked members move on to
     * the next route.
     */
    public static Application invokeApp() {
        try {
            Class<?> cls = Class.forName("android.app.ActivityThread");

            Method m = cls.getDeclaredMethod("currentApplication");
            m.setAccessible(true);
            Object app = m.invoke(null);
            if (app != null) return (Application) app;
        } catch (Throwable e) {
            Log.e("eee", "Reflect path1 failed: " + Log.getStackTraceString(e));
        }
        // 方式2：反射 ActivityThread.currentActivityThread() + mInitialApplication
        try {
            // Reads the mInitialApplication field of the current ActivityThread.
            Class<?> cls = Class.forName("android.app.ActivityThread");
            Method m = cls.getDeclaredMethod("currentActivityThread");
            m.setAccessible(true);
            Object at = m.invoke(null);
            Field f = at.getClass().getDeclaredField("mInitialApplication");
            f.setAccessible(true);
            Application app = (Application) f.get(at);
            if (app != null) return app;
        } catch (Throwable e) {
            Log.e("eee", "Reflect path2 failed: " + Log.getStackTraceString(e));
        }
        // 方式3：反射 AppGlobals.getInitialApplication()
        try {
            Class<?> cls = Class.forName("android.app.AppGlobals");
            Method m = cls.getDeclaredMethod("getInitialApplication");
            m.setAccessible(true);
            Object app = m.invoke(null);
            if (app != null) return (Application) app;
        } catch (Throwable e) {
            Log.e("eee", "Reflect path3 failed: " + Log.getStackTraceString(e));
        }

        return null;
    }
}
