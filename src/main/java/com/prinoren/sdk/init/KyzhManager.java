/*
 * Implements the SDK API as a lazily created singleton covering app setup, initialization, login,
 * payment, role reporting and the float ball, with state shared through static flags and tokens in
 * AppSession. Calls must come in order: onKyzhAppCreate sets appCreated and the app context, and
 * onKyzhInit sets initialized after the config loads. Only then does hasPermission let login, pay
 * and role upload run. Logout clears the session but leaves initialized set.
 */
package com.prinoren.sdk.init;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.prinoren.sdk.beans.PayBean;
import com.prinoren.sdk.beans.RoleBean;
import com.prinoren.sdk.listener.AccountListener;
import com.prinoren.sdk.listener.EmptyListener;
import com.prinoren.sdk.listener.GuestLoginListener;
import com.prinoren.sdk.listener.IKyzhApi;
import com.prinoren.sdk.listener.InitListener;
import com.prinoren.sdk.listener.LogoutListener;
import com.prinoren.sdk.listener.NoticeListener;
import com.prinoren.sdk.listener.PayListener;
import com.prinoren.sdk.listener.RequestListener;
import com.prinoren.sdk.pager.login.KyzhLoginActivity;
import com.prinoren.sdk.pager.pay.KyzhPayActivity;
import com.prinoren.sdk.utils.ActivityUtils;
import com.prinoren.sdk.utils.AppUtils;
import com.prinoren.sdk.utils.InitUtils;
import com.prinoren.sdk.utils.SPUtils;
import com.prinoren.sdk.utils.ThirdSdk;
import com.prinoren.sdk.utils.ThreadManager;
import com.prinoren.sdk.utils.ToastUtils;
import com.prinoren.sdk.utils.dialog.GongGaoDialog;
import com.prinoren.sdk.utils.dialog.LoadDialog;
import com.prinoren.sdk.utils.dialog.PactDialog;
import com.prinoren.sdk.utils.log.LogU;
import com.selderex.sdk2.AppSession;
import com.selderex.sdk2.FloatBallManager;
import com.selderex.sdk2.SdkRequest;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class KyzhManager  implements IKyzhApi {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile KyzhManager instance;
    public AccountListener accountListener;

    private static PayListener payListener;

    public LogoutListener logoutListener;
    public AccountListener switchSmallListener;

    private KyzhManager() {
    }

    public static KyzhManager getInstance() {
        if (instance == null) {
            synchronized (KyzhManager.class) {
                if (instance == null) {
                    instance = new KyzhManager();
                }
            }
        }
        return instance;
    }

    @Override
    public Context onKyzhAttach(Context base) {
        return base;
    }

    @Override
    public void onKyzhAppCreate(Application app) {
        // Prefers the Application returned by AppUtils.invokeApp and falls back to the one passed
        // in. SPUtils and ActivityUtils need this context before any other call.
        KyzhSdk.Kyzhcontext = AppUtils.invokeApp() != null ? AppUtils.invokeApp() : app;
        SPUtils.init(KyzhSdk.Kyzhcontext);
        ActivityUtils.init(KyzhSdk.Kyzhcontext);
        AppSession.appCreated = true;
    }

    @Override
    public void onKyzhInit(final Activity context, final InitListener listener) {
        // A call after success does nothing and skips the listener; after an error initialized is
        // false, so a retry runs the whole sequence again.
        if (AppSession.initialized) return;
        AppUtils.loadAppChannel(context);
        LoadDialog.loadingStart(context, "正在初始化...");
        InitUtils.init(new InitListener() {
            @Override
            public void success() {
                LoadDialog.dismissLoadingDialog();
                // On the day's first start, the SDK counts as initialized only when the notice
                // dialog calls notice(), so the game's success callback waits for the player; on
                // later starts both happen at once.
                if (GongGaoDialog.isTodayFirstStartApp(context, false)) {
                    //sdk 初始化
                    ThirdSdk.JuLianginit(context);
                    ThreadManager.getInstance().runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            GongGaoDialog.show(context, AppSession.config.getGonggao(), new EmptyListener(){
                                @Override
                                public void notice(){
                                    AppSession.initialized = true;
                                    listener.success();
                                }
                            });
                        }

                    });
                } else {
                    //sdk 初始化
                    ThirdSdk.JuLianginit(context);
                    //成功初始化
                    AppSession.initialized = true;
                    listener.success();
                }
            }

            @Override
            public void error() {
                // The loading dialog is dismissed on both outcomes, so a failed init does not
                // leave it on screen.
                LoadDialog.dismissLoadingDialog();
                AppSession.initialized = false;
                listener.error();
            }
        });

    }

    @Override
    public void onKyzhLogin(AccountListener accountListener) {
        // hasPermission shows its own toast, so a refused login returns without calling the
        // listener.
        if (!hasPermission()) return;
        // ThirdSdk.test runs only when the configured id is non-empty and starts with that prefix;
        // the isEmpty check also keeps a null id away from startsWith.
        if(!TextUtils.isEmpty(AppSession.config.getJuliang_appid()) && AppSession.config.getJuliang_appid().startsWith("cskyzh&")){
            ThirdSdk.test();
        }
        // Kept in a public field so the listener outlives this call; the login screen starts on
        // whatever activity ActivityUtils reports as topmost.
        this.accountListener = accountListener;
        LogU.getInstance("").d("开启登录");
        KyzhLoginActivity.start(ActivityUtils.getTopActivity());
    }



    @Override
    public void onKyzhLogout(LogoutListener logoutListener) {
        // Cleanup runs before the listener fires, so success sees empty tokens and loggedIn false;
        // a null listener throws only after cleanup is done.
        onCleanData();
        LogU.getInstance("").i("account logout");
        logoutListener.success();

    }

    @Override
    public void onKyzhPay(PayBean payBean, PayListener listener) {
        if (!hasPermission()) {
            LogU.getInstance("KYZH支付").i("getUserInfo1");
            return;

        }
        LogU.getInstance("KYZH支付").i("startPay");
        // An initialized SDK with no selected account gets an error callback, while an
        // uninitialized one returned above with only a toast.
        if(AppSession.currentSmall == null){
            listener.error("您暂未登录,请先登录");
            return;
        }
        LogU.getInstance("KYZH支付").i(payBean.toString());
        // Stored before the pay activity starts, and each new payment replaces the previous
        // listener returned by getPayListener.
        KyzhManager.payListener = listener;
        KyzhPayActivity.start(ActivityUtils.getTopActivity(), payBean);
    }

    @Override
    public void onKyzhExit() {

    }

    @Override
    public void onKyzhPermission(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }


    @Override
    public void onKyzhActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onKyzhRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {


    }

    @Override
    public void onKyzhConfiguration(Configuration newConfig) {

    }

    @Override
    public void onKyzhShowPact(final InitListener listener) {
        // Loads the channel and config again without checking AppSession.initialized, then shows
        // the kyzhPact.json asset text. Exceptions thrown while starting this sequence end in
        // listener.error.
        try {
            AppUtils.loadAppChannel(ActivityUtils.getTopActivity());
            InitUtils.init(new InitListener() {
                @Override
                public void success() {
                    PactDialog.showPact(ActivityUtils.getTopActivity(), AppUtils.readAssetsFile(ActivityUtils.getTopActivity(), "kyzhPact.json").toString(), listener);
                }

                @Override
                public void error() {
                    listener.error();
                }
            });
        } catch (Exception e) {
            LogU.getInstance("").e(e.getMessage());
            listener.error();
        }
    }

    @Override
    public void onCleanData() {
        LogU.getInstance("Kyzh").i("clean data");
        // Tokens become empty strings and the selected account null, while AppSession.initialized
        // is left unchanged, so a new login needs no second init.
        AppSession.sdkToken = "";
        AppSession.currentSmall = null;
        AppSession.smallToken = "";
        SPUtils.setSPAutoLogin(true);
        SPUtils.setFloatShow(true);
        SPUtils.clean();
        FloatBallManager.hideFloat(0);
        AppSession.loggedIn = false;
    }

    @Override
    public void setAndroidIDenable(boolean androidIDenable) {
        AppSession.setAndroidIdEnable(androidIDenable);
    }

    @Override
    public void setAppListenable(boolean appListenable) {
        AppSession.setAppListenEnable(appListenable);
    }

    @Override
    public void onKyzhUpRole(RoleBean roleBean, final GuestLoginListener guestLoginListener) {
        if (!hasPermission()) return;
        LogU.getInstance("Kyzh角色").i("start up role !!");
        LogU.getInstance("Kyzh角色").i(roleBean.toString());
        // Role upload needs a selected account; without one the player sees a toast and the
        // listener is not called.
        if(AppSession.currentSmall == null){
            ToastUtils.showL(ActivityUtils.getTopActivity(),"没有选择小号");
            return;
        }
        // A charId of "0" counts as missing just like an empty one, and the listener hears this
        // before any throttling or upload.
        if(roleBean.getCharId().isEmpty() || "0".equals(roleBean.getCharId())){
            if (guestLoginListener!=null) guestLoginListener.error("CharId为空");
            return;
        }
        // 升级上报防频繁操作
        if(! roleBean.getCharId().isEmpty() && "role_level_up".equals(roleBean.getEventType())){
            String charId = roleBean.getCharId();
            Long lastReportTime = lastReportMap.get(charId);
            long currentTime = System.currentTimeMillis();
            // 检查是否在时间间隔内
            if (lastReportTime != null && (currentTime - lastReportTime) < MIN_INTERVAL) {
                if (guestLoginListener!=null) guestLoginListener.error("操作过于频繁，已忽略");

                return; // 时间间隔验证失败，中断后续执行
            }
            // 记录本次上报时间
            lastReportMap.put(charId, currentTime);
        }
        // 角色事件类型
        switch (roleBean.getEventType()) {
            //角色创建时
            case "role_create":
                LogU.getInstance("onKyzhUpRole").i("角色创建");
                break;
            case "role_enter":
                LogU.getInstance("onKyzhUpRole").i("角色进入游戏");
                break;
            case "role_level_up":
                LogU.getInstance("onKyzhUpRole").i("角色升级更新");
                break;
            case "role_select_server":
                LogU.getInstance("onKyzhUpRole").i("角色选择服务器");
                // 直接停止相关流程
                if (guestLoginListener != null) {
                    guestLoginListener.error("角色选择服务器被拦截");
                }
                return;
            //角色退出时
            case "role_logout":
                LogU.getInstance("onKyzhUpRole").i("角色退出");
                break;
            case "role_update":
                LogU.getInstance("onKyzhUpRole").i("角色信息更新");
                break;
            case "role_task":
                LogU.getInstance("onKyzhUpRole").i("角色任务更新");
                if (guestLoginListener != null) {
                    guestLoginListener.error("角色任务更新被拦截");
                }
                return;
            default:
                LogU.getInstance("onKyzhUpRole").w("未知事件类型: " + roleBean.getEventType());
                if (guestLoginListener != null) {
                    guestLoginListener.error("未知事件类型被拦截");
                }
                return;
        }

        // The upload result is passed straight through, a failure message to error and a success
        // to success, each only when a listener was given.
        SdkRequest.uploadRole(roleBean, new RequestListener<String>() {

            @Override
            public void error(String msg) {
                if (guestLoginListener != null) {
                    guestLoginListener.error(msg);
                }
            }

            @Override
            public void onSuccess(String message) {
                if (guestLoginListener != null) {
                    guestLoginListener.success();
                }
            }
        });
    }
    /*公告id*/
    @Override
    public void onKyzhnoticeID(NoticeListener listener) {
        SdkRequest.requestNoticeId(listener);
    }

    @Override
    public void openFloatingView() {
        LogU.getInstance("KyzhFloat").d("unAuto open float!");
        FloatBallManager.showFloat(ActivityUtils.getTopActivity());
    }

    @Override
    public void closeFloatingView() {
        LogU.getInstance("KyzhFloat").d("unAuto close float!");
        FloatBallManager.hideFloat(0);
    }

    public PayListener getPayListener() {
        return payListener;
    }

    @Override
    public void setChangeAmountListener(LogoutListener  logoutListener) {
        this.logoutListener = logoutListener;
    }
    @Override
    public void setChangeSmallListener(AccountListener accountListener) {
        this.switchSmallListener = accountListener;
    }


    /**
     * 检查sdk 参数初始化情况
     * @return
     */
    public static Boolean hasPermission() {
        // appCreated is tested first so the toast names the earlier missing step; either failure
        // toasts on the app context and returns false.
        if (!AppSession.appCreated) {
            ToastUtils.showL(KyzhSdk.Kyzhcontext, "APP initialization failed");
            return false;
        }
        if (!AppSession.initialized) {
            ToastUtils.showL(KyzhSdk.Kyzhcontext, "INIT Initialization failed");
            return false;
        }
        return true;
    }

    /**
     * 60 * 1000 gives 60000 ms, the minimum gap between two level-up reports for one charId.
     */
    private static final long MIN_INTERVAL = 60 * 1000;  // 60秒的时间间隔（毫秒）
    /**
     * Thread-safe map keyed by charId, where entries are only added or overwritten, so it grows by
     * one per distinct charId that levels up.
     */
    private static final Map<String, Long> lastReportMap = new ConcurrentHashMap<>();
}
