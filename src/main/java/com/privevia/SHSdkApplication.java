/*
 * Hands itself to KyzhManager.getInstance().onKyzhAppCreate after the superclass's onCreate runs;
 * attachBaseContext only calls through to the superclass.
 */
package com.privevia;

import android.app.Application;
import android.content.Context;

import com.prinoren.sdk.init.KyzhManager;

public class SHSdkApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        KyzhManager.getInstance().onKyzhAppCreate(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }
}
