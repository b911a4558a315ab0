/*
 * Opens SDK login and then routes between login pages. When auto-login is on and an account token
 * is saved, it logs in again with that token. On success it stores the new sdk token and posts a
 * Nav as JSON on the EventBus; onMessage decodes that Nav and hands it to NavUtils.jumpTo. On
 * failure, or when no token is saved, it jumps straight to the first-login page. Results from
 * other apps arrive through onActivityResult, and permission results are passed on to the
 * fragments.
 */
package com.prinoren.sdk.pager.login;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.prinoren.sdk.base.KyzhBaseActivity;
import com.prinoren.sdk.beans.LoginBean;
import com.prinoren.sdk.beans.Nav;
import com.prinoren.sdk.init.KyzhManager;
import com.prinoren.sdk.listener.RequestListener;
import com.prinoren.sdk.utils.CPResourceUtil;
import com.prinoren.sdk.utils.KyzhLoginUtils;
import com.prinoren.sdk.utils.NavUtils;
import com.prinoren.sdk.utils.SPUtils;
import com.prinoren.sdk.utils.ToastUtils;
import com.prinoren.sdk.utils.eventbus.EventBus;
import com.prinoren.sdk.utils.eventbus.KyzhSubscribe;
import com.google.gson.Gson;
import com.selderex.sdk2.AppSession;
import com.selderex.sdk2.AccountApi;

import java.util.List;

public class KyzhLoginActivity extends KyzhBaseActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, KyzhLoginActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(CPResourceUtil.getLayoutId("kyzh_activity_login"));

        // Registered before the token request so that the Nav posted from its success callback
        // reaches onMessage; onDestroy unregisters it.
        EventBus.getInstance().register(this);
        if (SPUtils.getSPAutoLogin() && !TextUtils.isEmpty(SPUtils.getSPAccountToken())) {
            AccountApi.loginByToken(SPUtils.getSPAccountToken(), new RequestListener<LoginBean.Data>() {
                @Override
                public void onSuccess(LoginBean.Data data) {
                    AppSession.sdkToken = data.getSdk_token();
                    // The refreshed token replaces the saved one, so the next auto-login uses it.
                    SPUtils.setSPAccountToken(AppSession.sdkToken);
                    // An idcard_verify of 1 opens the small-account list. Any other value, such as
                    // 0, opens identity verification with o set to "0".
                    if (data.getIdcard_verify() == 1) {
                        EventBus.getInstance().post(new Gson().toJson(new Nav.NavBuilder("小号选择", NavUtils.smallList).setBack(false).build()));
                    } else {
                        EventBus.getInstance().post(new Gson().toJson(new Nav.NavBuilder("实名认证", NavUtils.verify).setO("0").setBack(false).build()));
                    }
                }

                @Override
                public void error(String msg) {
                    // An empty saved token fails the isEmpty check above, so the next launch skips
                    // token login and goes to first login.
                    SPUtils.setSPAccountToken("");
                    NavUtils.jumpTo(KyzhLoginActivity.this, new Nav.NavBuilder("首选登录", NavUtils.firstLogin).setBack(false).build());
                }
            });
        } else {
            NavUtils.jumpTo(this, new Nav.NavBuilder("首选登录", NavUtils.firstLogin).setBack(false).build());
        }
    }

    /**
     * Receives a Nav serialized as a JSON string. Empty messages are ignored, and unparsable ones
     * only print a stack trace.
     */
    @KyzhSubscribe
    public void onMessage(String message) {
        Log.i("LoginEvents", "onMessage:" + message + "Thread:" + Thread.currentThread().getName());
        if (TextUtils.isEmpty(message)) {
            return;
        }
        try {
            Nav navBean = new Gson().fromJson(message, Nav.class);
            NavUtils.jumpTo(this, navBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is passed to KyzhLoginUtils with this listener. On success the sdk
        // token is set, and the same idcard_verify split as token login jumps directly without
        // going through the EventBus.
        KyzhLoginUtils.getLoginByAppUid(this, requestCode, resultCode, data, new RequestListener<LoginBean.Data>() {
            @Override
            public void onSuccess(LoginBean.Data data) {
                AppSession.sdkToken = data.getSdk_token();
                if (data.getIdcard_verify() == 1) {
                    NavUtils.jumpTo(KyzhLoginActivity.this, new Nav.NavBuilder("小号列表_login", NavUtils.smallList).setBack(false).build());
                } else {
                    NavUtils.jumpTo(KyzhLoginActivity.this, new Nav.NavBuilder("实名认证_login", NavUtils.verify).setO("0").setBack(false).build());
                }
            }

            @Override
            public void error(String msg) {
                ToastUtils.showL(KyzhLoginActivity.this, msg);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unregister(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Backing out is reported to the game as the error "关闭登录". This goes through KyzhManager's
        // accountListener, which must be set before this screen opens.
        KyzhManager.getInstance().accountListener.error("关闭登录");
    }

    //把权限结果转发给各个Fragment
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        List<Fragment> fragments = null;
        // getFragments exists only from API 26 (O), so on older devices fragments stays null and
        // nothing is forwarded.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            fragments = getFragmentManager().getFragments();
        }
        if (fragments == null) {
            return;
        }
        for (Fragment fragment : fragments) {
            // Null entries are skipped, and each fragment gets the same request code, permissions
            // and results.
            if (fragment != null) {
                fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }
}
