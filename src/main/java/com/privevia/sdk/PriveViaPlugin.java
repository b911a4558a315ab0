/*
 * Adapts the Kyzh SDK to the PluginProtocol interface. Init, login, pay, role upload and logout
 * calls are forwarded to KyzhManager, and their listener results are reported back through
 * ChannelSdkManager or ChannelListenerContainer. initActivity must run before login, because it
 * stores the Activity and is the only path that sets isInit, which login(Context) checks. A
 * successful login keeps uid and token in fields that getLoginData later returns as JSON. Several
 * protocol methods are empty or return null, so those calls have no effect here.
 */
package com.privevia.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.prinoren.sdk.beans.PayBean;
import com.prinoren.sdk.beans.RoleBean;
import com.prinoren.sdk.init.KyzhManager;
import com.prinoren.sdk.listener.AccountListener;
import com.prinoren.sdk.listener.GuestLoginListener;
import com.prinoren.sdk.listener.InitListener;
import com.prinoren.sdk.listener.LogoutListener;
import com.prinoren.sdk.listener.PayListener;
import com.shjuhe.sdk.callback.ExitListener;
import com.shjuhe.sdk.config.Configurationer;
import com.shjuhe.sdk.manager.ChannelSdkManager;
import com.shjuhe.sdk.plugin.PluginProtocol;
import com.shjuhe.sdk.wrapper.ChannelListenerContainer;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PriveViaPlugin implements PluginProtocol {
    /**
     * Set true only by the onKyzhInit success callback and false by its error callback;
     * login(Context) does not call the SDK while it is false.
     */
    private boolean isInit;
    /**
     * Stored by initActivity and passed to onKyzhInit; the context given there must be an
     * Activity, or the cast throws ClassCastException.
     */
    private Activity activity;
    /**
     * uid and token from the last successful login, read by getLoginData; both are null until
     * then.
     */
    private String mUid;
    private String mToken;

    @Override
    public void initApplication(Context context) {

    }

    @Override
    public void splashAction(Context context) {

    }

    @Override
    public void initActivity(Context context) {
        // Delegates with a null Bundle; the two-argument form does not read the bundle.
        initActivity(context, null);
    }

    @Override
    public void initActivity(Context context, Bundle bundle) {
        activity = (Activity) context;
        // Init is chained: onKyzhInit runs only after the pact step reports success, and a pact
        // error reports a failed channel init without changing isInit.
        KyzhManager.getInstance().onKyzhShowPact(new InitListener() {
            @Override
            public void success() {
                KyzhManager.getInstance().onKyzhInit(activity, new InitListener() {
                    @Override
                    public void success() {
                        // isInit is set before onChannelInit is called, so a login started
                        // synchronously from that callback already passes the check.
                        isInit = true;
                        // 这里表示init成功
                        ChannelSdkManager.getInstance().onChannelInit(true);
                    }

                    @Override
                    public void error() {
                        // 这里表示init失败
                        ChannelSdkManager.getInstance().onChannelInit(false);
                        isInit = false;
                        showLog("sdk init failed");
                    }
                });
            }

            @Override
            public void error() {
                ChannelSdkManager.getInstance().onChannelInit(false);
            }
        });
        // Registered right after the pact request, whatever its outcome; success and error are
        // passed to ChannelListenerContainer.onResult as codes 7 and 8 with no payload.
        KyzhManager.getInstance().setChangeAmountListener(new LogoutListener() {
            @Override
            public void success() {
                ChannelListenerContainer.getInstance().onResult(7,null,null);
            }

            @Override
            public void error(String msg) {
                ChannelListenerContainer.getInstance().onResult(8,null,null);
            }
        });
    }

    @Override
    public void login(Context context) {
        // Before init succeeds, failure code 2 is reported at once and the SDK is not called.
        if (isInit){
            // The 0 argument is ignored; login(Context, int) does not read it.
            login(context,0);
        }else {
            ChannelSdkManager.getInstance().onChannelLogined(2,"login failed",null);
        }
    }

    @Override
    public void login(Context context, int i) {
        // Does not check isInit itself; success is reported as code 1 and failure as code 2, both
        // with null data.
        KyzhManager.getInstance().onKyzhLogin(new AccountListener() {
            @Override
            public void success(String token, String uid) {
                mUid = uid;
                mToken = token;
                // 这里表示登录成功
                ChannelSdkManager.getInstance().onChannelLogined(1,"login success",null);
            }

            @Override
            public void error(String error) {
                showLog(String.format("login failed = %s", error));
                // 这里表示登录失败
                ChannelSdkManager.getInstance().onChannelLogined(2,"login failed",null);
            }
        });
    }

    @Override
    public boolean isLogined() {
        return true;
    }

    @Override
    public void onDestory(Context context) {

    }

    @Override
    public void onExit(ExitListener exitListener) {
    }


    @Override
    public void accountSwitch(Context context) {

    }

    @Override
    public void pay(JSONObject info) throws JSONException {
        // All five keys must be present in info, because getString throws JSONException, which
        // leaves pay before onKyzhPay runs; e.g.
        // {"order":"A1","server_id":"3","amount":"6","role_id":"r9","extend":""} builds one
        // PayBean.
        KyzhManager.getInstance().onKyzhPay(new PayBean()
                .setCpOrderId(info.getString("order"))
                .setServerId(info.getString("server_id"))
                .setAmount(info.getString("amount"))
                .setCharid(info.getString("role_id"))
                .setExtinfo(info.getString("extend")), new PayListener() {
            @Override
            public void success(String orderId) {
                // 支付成功
                ChannelSdkManager.getInstance().onChannelPay(1,"pay success",null);
            }
            @Override
            public void error(String msg) {
                // 支付失败
                ChannelSdkManager.getInstance().onChannelPay(2,"pay failed",null);
            }
        });
    }

    @Override
    public HashMap<String, Object> getLoginExt() {
        // If the config lookup throws JSONException, the trace is printed and an empty map is
        // returned.
        HashMap<String, Object> rst = new HashMap<>();
        try {
            rst.put("channel_sdk_version", Configurationer.getChannelConf().getValue("channel_sdk_version").toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return rst;
    }

    @Override
    public HashMap<String, Object> getPayExt() {
        HashMap<String, Object> rst = new HashMap<>();
        try {
            rst.put("channel_sdk_version", Configurationer.getChannelConf().getValue("channel_sdk_version").toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return rst;
    }

    @Override
    public JSONObject getLoginData() {
        // Before any login both fields are null, and JSONObject.put with a null value stores no
        // key, so the result is {}.
        JSONObject json = new JSONObject();
        try {
            json.put("uid", mUid);
            json.put("token", mToken);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public JSONObject getPayData() {
        return null;
    }

    @Override
    public HashMap<String, Object> getLoginResult() {
        return null;
    }

    @Override
    public HashMap<String, Object> geyPayResult() {
        return null;
    }

    @Override
    public void loginDataCallback(JSONObject jsonObject) {

    }

    @Override
    public void uploadRole(Map map) {
        // A missing, empty or "null" type becomes "unknwon", which falls to the default branch, so
        // nothing is uploaded.
        String stage = safelyGet(map,"type","unknwon");
        // Missing fields default to "0"; e.g. a map without power sends power "0".
        RoleBean roleBean = new RoleBean()
                .setRoleName(safelyGet(map,"role_name","0"))
                .setCharId(safelyGet(map, "role_id","0"))
                .setLevel(safelyGet(map, "level","0"))
                .setPower(safelyGet(map, "power","0"))
                .setServerId(safelyGet(map, "server_id","0"))
                .setServerName(safelyGet(map, "server_name","0"));

        // Only these four stages map to an event type; any other stage returns before onKyzhUpRole
        // and the built RoleBean is dropped.
        switch (stage) {
            case "start":
                roleBean.setEventType("role_enter");
                break;
            case "upgrade":
                roleBean.setEventType("role_level_up");
                break;
            case "create":
                roleBean.setEventType("role_create");
                break;
            case "select_server":
                roleBean.setEventType("role_select_server");
                break;
            default:
                return;
        }
        // Both upload callbacks are empty, so the result is not reported anywhere.
        KyzhManager.getInstance().onKyzhUpRole(roleBean, new GuestLoginListener() {
            @Override
            public void success() {

            }

            @Override
            public void error(String msg) {

            }
        });
    }

    @Override
    public void passPayInfo(Map map) {
    }

    @Override
    public void ownLogined(JSONObject jsonObject) {

    }

    @Override
    public void logout() {
        // Logout results are not forwarded to ChannelSdkManager; both callbacks are empty.
        KyzhManager.getInstance().onKyzhLogout(new LogoutListener() {
            @Override
            public void success() {
                // 这里表示退出成功
            }
            @Override
            public void error(String msg) {
                //退出失败
            }
        });
    }

    /**
     * String.valueOf turns a missing key or null value into "null", which, like "", is replaced by
     * defaultVal; a null map throws inside get, and the catch also returns defaultVal. Example:
     * {level=12} gives "12" for level and defaultVal for role_name.
     */
    private String safelyGet(Map info, String name, String defaultVal){
        String ans;
        try {
            ans = String.valueOf(info.get(name));
            if ( ans.equals("") || ans.equals("null") ){
                ans = defaultVal;
            }
        }catch (Exception e){
            ans = defaultVal;
        }
        return ans;
    }

    /**
     * 调试用日志打印工具.
     *
     */
    private void showLog(String text) {
        Log.e("sdkiiiii", text);
    }
}
