/*
 * Runs SDK initialization and reports the outcome through an InitListener. When AppSession.config
 * already exists it succeeds at once. Otherwise it loads the app id and key from the manifest and,
 * if either is empty, fails with a toast. With both present it calls SdkInitializer.initSdk and,
 * only after that reports true, SdkInitializer.loadConfig; success or error is passed to the
 * listener once per call. The listener must not be null.
 */
package com.prinoren.sdk.utils;

import android.text.TextUtils;

import com.prinoren.sdk.beans.Config;
import com.prinoren.sdk.listener.BooleanListener;
import com.prinoren.sdk.listener.InitListener;
import com.prinoren.sdk.listener.RequestListener;
import com.prinoren.sdk.utils.log.LogU;
import com.selderex.sdk2.AppSession;
import com.selderex.sdk2.SdkInitializer;

public class InitUtils {
    /* 游戏参数与配置只加载一次 (AppSession.config 不为空即已加载); initialized 只由 onKyzhInit 设置 */
    public static void init(InitListener listener) {

        if(AppSession.config != null){
            listener.success();
            return;
        }
        // The manifest values are read here because the emptiness check on the next line depends
        // on them.
        AppUtils.loadGameInfo();
        if (TextUtils.isEmpty(AppSession.appId) || TextUtils.isEmpty(AppSession.appKey)) {
            ToastUtils.showL(ActivityUtils.getTopActivity(), "请检查游戏参数");
            listener.error();
            return;
        }
        SdkInitializer.initSdk(new BooleanListener() {
            @Override
            public void result(Boolean result) {
                if (result) {
                    // The config is requested only after initSdk reports success, so a failed init
                    // never reaches loadConfig.
                    SdkInitializer.loadConfig(new RequestListener<Config.Data>() {
                        @Override
                        public void onSuccess(Config.Data data) {
                            listener.success();
                        }

                        @Override
                        public void error(String s) {
                            // Server error text is shown to the user with the top activity,
                            // logged, and then forwarded as a plain error.
                            ToastUtils.showL(ActivityUtils.getTopActivity(), s);
                            LogU.getInstance("InitUtils net").e(s);
                            listener.error();
                        }
                    });
                } else {
                    listener.error();
                }
            }
        });
    }

}
