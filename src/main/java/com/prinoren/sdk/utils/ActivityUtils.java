/*
 * Tracks the top activity and a list of live activities through lifecycle callbacks registered on
 * the whole application by init. A created activity is appended to KyzhSdk.finishActivitys once,
 * and a destroyed one is removed; if it was on top, the last remaining entry becomes top.
 * getTopActivity only reads the field, so it stays null until init has run and an activity has
 * been created.
 */
package com.prinoren.sdk.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.prinoren.sdk.init.KyzhSdk;

import java.util.ArrayList;

/**
 * 页面跟踪: 记录栈顶页面, KyzhSdk.finishActivitys 保存所有存活的页面 (含游戏的);
 * SDK 自身的页面由 KyzhBaseActivity 记入 KyzhSdk.activitys
 */
public class ActivityUtils {

    private static Activity topActivity;

    public static void init(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Setting top on creation as well as on resume makes an activity top before its
                // first resume.
                topActivity = activity;
                // The contains check keeps an activity from being listed twice.
                if (!KyzhSdk.finishActivitys.contains(activity)) {
                    KyzhSdk.finishActivitys.add(activity);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                topActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                KyzhSdk.finishActivitys.remove(activity);
                if (topActivity == activity) {
                    // For example, with [A, B, C] and C on top, destroying C leaves [A, B], so B
                    // becomes top; an empty list gives null. The last entry is the most recently
                    // created one, not always the most recently resumed.
                    int size = KyzhSdk.finishActivitys.size();
                    topActivity = size > 0 ? KyzhSdk.finishActivitys.get(size - 1) : null;
                }
            }
        });
    }

    public static Activity getTopActivity() {
        return topActivity;
    }

    /**
     * 关闭 SDK 自身的所有页面
     */
    public static void finishAllKyzhActivity() {
        // A copy is iterated, so changes made to KyzhSdk.activitys during the loop do not affect
        // it.
        for (Activity activity : new ArrayList<>(KyzhSdk.activitys)) {
            activity.finish();
        }
    }
}
