/*
 * Holds the Application context used by the SDK's toasts and utilities, set when init runs
 * KyzhManager.onKyzhAppCreate, which must happen before any call can pass hasPermission.
 */
package com.prinoren.sdk.init;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;

public class KyzhSdk {
    private static final String TAG = "KyzhSdk";
    public  static ArrayList<Activity> activitys = new ArrayList<>();
    public  static ArrayList<Activity> finishActivitys = new ArrayList<>();

    public  static Application Kyzhcontext;

    /**
     * 建议在application中初始化
     * @param application 当前应用
     */
    public static void init(Application application) {
        KyzhManager.getInstance().onKyzhAppCreate(application);
    }

}
