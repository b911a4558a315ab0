/*
 * Subclasses such as KyzhPayActivity and KyzhWealActivity must call super in any onCreate or
 * onDestroy override, or KyzhSdk.activitys goes out of step with the SDK activities that exist.
 */
package com.prinoren.sdk.base;

import android.app.Activity;
import android.os.Bundle;

import com.prinoren.sdk.init.KyzhSdk;

/**
 * SDK 自身页面的基类: 创建时加入 KyzhSdk.activitys, 销毁时移除
 */
public class KyzhBaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        KyzhSdk.activitys.add(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        KyzhSdk.activitys.remove(this);
    }
}
