/*
 * Builds request beans from plain arguments and passes them, with the game's listeners, to the
 * KyzhManager singleton. Login, pay and role upload only go ahead once KyzhManager.hasPermission
 * sees the SDK as both app-created and initialized. So KyzhSdk.init and then this class's init
 * must succeed before the other calls do anything.
 */
package com.prinoren.sdk.init;

import android.app.Activity;
import android.content.Context;

import com.prinoren.sdk.beans.PayBean;
import com.prinoren.sdk.beans.RoleBean;
import com.prinoren.sdk.beans.RoleEventType;
import com.prinoren.sdk.listener.AccountListener;
import com.prinoren.sdk.listener.GuestLoginListener;
import com.prinoren.sdk.listener.InitListener;
import com.prinoren.sdk.listener.LogoutListener;
import com.prinoren.sdk.listener.NoticeListener;
import com.prinoren.sdk.listener.PayListener;
import com.selderex.sdk2.AppSession;
import com.selderex.sdk2.FloatBallManager;

/**
 * Static entry points for the game, each forwarding to the KyzhManager singleton (the float ball opens
 * through FloatBallManager, over the activity passed in).
 */
public class KyzhLib {

    public static Context context;
    public static GuestLoginListener logofflistener;
    public static LogoutListener logoutListener;
    public static AccountListener switchSmallListener;

    /*=sdk初始化*/
    public static void init(Activity context, String cpLicense, String appId, String key, Boolean appListen, Boolean androidId, InitListener listener) {
        // Once initialization has completed, repeated init calls do nothing, and the listener is
        // not called again.
        if (AppSession.initialized) return;
        KyzhManager.getInstance().onKyzhInit(context,listener);
    }

    /*=sdk账号登录*/
    public static void startLogin(AccountListener accountListener) {
        KyzhManager.getInstance().onKyzhLogin(accountListener);
    }

    /**
     * 平台登出接口
     */
    public static void logOut(LogoutListener  logoutListener){
        KyzhManager.getInstance().onKyzhLogout(logoutListener);
    }

    /**
     * 同步CP角色信息
     */
    public static void pushRoleInfo(String roleName,String charId,String level,String roleVip,String serverId,String serverName,GuestLoginListener guestLoginListener ){
        // roleVip is stored as the role's power value. The other fields are passed through
        // unchanged; the event type is a role info update.
        RoleBean roleBean = new RoleBean().setServerId(serverId).setServerName(serverName).setCharId(charId).setRoleName(roleName).setLevel(level).setPower(roleVip).setEventType(RoleEventType.ROLE_UPDATE);
        KyzhManager.getInstance().onKyzhUpRole(roleBean, guestLoginListener);
    }

    /*=游戏支付*/
    public static void startPay(Activity context,String cpOrderId,String serverId, String amount, String charId, String ext, PayListener listener) {
        // Every argument is copied into a PayBean unchecked, with amount and serverId left as
        // strings. KyzhManager answers with an error callback when AppSession.currentSmall is
        // null.
        KyzhManager.getInstance().onKyzhPay(new PayBean().setCpOrderId(cpOrderId).setServerId(serverId).setAmount(amount).setCharid(charId).setExtinfo(ext), listener);
    }

    /*=CP调用显示协议*/
    public static void showGamePactDialog(InitListener listener) {
        KyzhManager.getInstance().onKyzhShowPact(listener);
    }
    /*=公告id*/
    public static void noticeID(Activity activity,NoticeListener listener) {
        KyzhManager.getInstance().onKyzhnoticeID(listener);
    }

    public static void setChangeAmountListener( LogoutListener listener) {
        // Stored on the manager, where each call replaces the previous listener.
        KyzhManager.getInstance().setChangeAmountListener(listener);
    }

    public static void setChangeSmallListener(AccountListener listener) {
        KyzhManager.getInstance().setChangeSmallListener(listener);
    }

    public static void LogoffAmount( final GuestLoginListener listener) {

    }
    /**
     * 手动开启悬浮球
     */
    public static void openFloatingView(Activity activity) {
        // Opening goes straight to FloatBallManager with the given activity, while closing goes
        // through KyzhManager, which hides the ball with a zero argument.
        FloatBallManager.showFloat(activity);
    }

    /**
     * 手动关闭悬浮球
     */
    public static void closeFloatingView(Activity activity) {
        KyzhManager.getInstance().closeFloatingView();
    }
}
