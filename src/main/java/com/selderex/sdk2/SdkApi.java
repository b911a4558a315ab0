/*
 * Main-account requests. Each one builds its parameters with SdkRequest.tokenParams, sends them
 * through SdkRequest.post or postForText, and turns the raw JSON answer into a typed callback on
 * the main thread. A code of 1 means success, any other code passes the server's message to error,
 * and a parse failure reports an error starting with 解析异常.
 */
package com.selderex.sdk2;

import com.prinoren.sdk.beans.SmallBean;
import com.prinoren.sdk.beans.UserBallBean;
import com.prinoren.sdk.listener.RequestListener;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.prinoren.sdk.utils.log.LogU;

import java.util.HashMap;

/**
 * 大号数据: 小号列表, 添加小号, 用户中心 (悬浮球)
 */
public class SdkApi {

    public static void loadUserData(final RequestListener<SmallBean.Data> listener) {
        SdkRequest.post(ApiPaths.userDataPath, SdkRequest.tokenParams(), new RequestListener<String>() {
            @Override
            public void onSuccess(String o) {
                try {
                    // Gson returns null for an empty body, so a failed send leaves bean null, and
                    // the next line throws into the catch below.
                    SmallBean bean = new Gson().fromJson(o, SmallBean.class);
                    if (bean.getCode() == 1) {
                        listener.onSuccess(bean.getData());
                    } else {
                        listener.error(bean.getMessage());
                    }
                } catch (Exception e) {
                    // Every path through onSuccess calls the listener exactly once, either with
                    // data or with an error.
                    listener.error("解析异常: " + e.getMessage());
                    LogU.getInstance("NET").e("解析异常: " + e.getMessage());
                }
            }

            @Override
            public void error(String msg) {
                listener.error(msg);
            }
        });
    }

    public static void addAccount(final String name, final RequestListener<String> listener) {
        HashMap<String, Object> params = SdkRequest.tokenParams();
        // Adds the name to a fresh token map. With withData false, success passes on the server's
        // message (LoginJobsTest expects 添加成功) rather than any data.
        params.put("name", name);
        SdkRequest.postForText(ApiPaths.addAccountPath, params, false, listener);
    }

    public static void loadUserCenter(final RequestListener<UserBallBean> listener) {
        SdkRequest.post(ApiPaths.userBallPath, SdkRequest.tokenParams(), new RequestListener<String>() {
            @Override
            public void onSuccess(String o) {
                try {
                    Gson gson = new Gson();
                    // Parsed as a loose JsonObject, so only the data member is bound to
                    // UserBallBean. A missing code or message member throws, and the catch reports
                    // it as a parse error.
                    JsonObject bean = gson.fromJson(o, JsonObject.class);
                    if (bean.get("code").getAsInt() == 1) {
                        listener.onSuccess(gson.fromJson(bean.get("data"), UserBallBean.class));
                    } else {
                        listener.error(bean.get("message").getAsString());
                    }
                } catch (Exception e) {
                    listener.error("解析异常: " + e.getMessage());
                    LogU.getInstance("NET").e("解析异常: " + e.getMessage());
                }
            }

            @Override
            public void error(String msg) {
                listener.error(msg);
            }
        });
    }
}
