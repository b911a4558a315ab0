// Stand-in for the channel aggregator's plug-in interface (not on Maven Central): the methods its host calls on a channel plug-in.
package com.shjuhe.sdk.plugin;

import android.content.Context;
import android.os.Bundle;

import com.shjuhe.sdk.callback.ExitListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public interface PluginProtocol {
    void initApplication(Context context);

    void splashAction(Context context);

    void initActivity(Context context);

    void initActivity(Context context, Bundle bundle);

    void login(Context context);

    void login(Context context, int type);

    boolean isLogined();

    void onDestory(Context context);

    void onExit(ExitListener exitListener);

    void accountSwitch(Context context);

    void pay(JSONObject info) throws JSONException;

    HashMap<String, Object> getLoginExt();

    HashMap<String, Object> getPayExt();

    JSONObject getLoginData();

    JSONObject getPayData();

    HashMap<String, Object> getLoginResult();

    HashMap<String, Object> geyPayResult();

    void loginDataCallback(JSONObject jsonObject);

    void uploadRole(Map map);

    void passPayInfo(Map map);

    void ownLogined(JSONObject jsonObject);

    void logout();
}
