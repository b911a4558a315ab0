/*
 * Declares the SDK's entry points that a game calls. There are calls for init, the pact screen,
 * login, role update, pay, logout, the notice check, data clearing and the floating view. Results
 * come back through the listener interfaces in this package, which each call receives. The
 * remaining methods forward host lifecycle events into the SDK: Application creation (to be called
 * from onCreate), permission requests and their results, onActivityResult, configuration changes
 * and attachBaseContext. Login-time switching is reported through the listeners given to
 * setChangeSmallListener and setChangeAmountListener.
 */
package com.prinoren.sdk.listener;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.prinoren.sdk.beans.PayBean;
import com.prinoren.sdk.beans.RoleBean;

public interface IKyzhApi {

    /**
     * sdk的初始化
     */
    void onKyzhInit(Activity context, InitListener listener);

    /**
     * 协议显示
     */
    void onKyzhShowPact(InitListener listener);

    /**
     * 更新角色信息
     */
    void onKyzhUpRole(RoleBean bean, GuestLoginListener listener);

    /**
     * sdk的登录的实现
     */
    void onKyzhLogin(AccountListener accountListener);

    /**
     * 设置小号切换的监听
     */
    void setChangeSmallListener(AccountListener listener);

    /**
     * 设置切换大号的监听
     */
    void setChangeAmountListener(LogoutListener listener);

    /**
     * sdk的调起支付
     */
    void onKyzhPay(PayBean payBean, PayListener payListener);

    /**
     * sdk的退出游戏
     */
    void onKyzhExit();

    /**
     * sdk的验证公告
     */
    void onKyzhnoticeID(NoticeListener listener);

    /**
     * 清除数据
     */
    void onCleanData();

    /**
     * 设置是否启用Android ID
     */
    void setAndroidIDenable(boolean androidIDenable);

    /**
     * 打开浮窗小窗体
     */
    void openFloatingView();

    /**
     * 关闭浮窗小窗体
     */
    void closeFloatingView();

    /**
     * 设置全局的监听是否开启
     */
    void setAppListenable(boolean isAppListenable);

    /**
     * 在Application的OnCreate属性中调用
     */
    void onKyzhAppCreate(Application application);

    /**
     * sdk的登出
     */
    void onKyzhLogout(LogoutListener listener);

    /**
     * 权限授权
     */
    void onKyzhPermission(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    /**
     * 权限授权的回调
     */
    void onKyzhRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    /**
     * 重写组件的onActivityResult
     *
     * @param activity    上下文
     * @param requestCode 请求码
     * @param resultCode  返回码
     * @param data        数据
     */
    void onKyzhActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    /**
     * 配置变更
     */
    void onKyzhConfiguration(Configuration configuration);

    /**
     * Receives the host's base Context and returns the Context the host should use in its place.
     */
    Context onKyzhAttach(Context context);


}
