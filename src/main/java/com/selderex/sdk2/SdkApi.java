package com.selderex.sdk2;

import com.prinoren.sdk.beans.Code;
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
        post(ApiPaths.userDataPath, new HashMap<String, Object>(), new RequestListener<String>() {
            @Override
            public void onSuccess(String o) {
                try {
                    SmallBean tw = new Gson().fromJson(o, SmallBean.class);
                    if (tw.getCode() == 1) {
                        listener.onSuccess(tw.getData());
                    } else {
                        listener.error(tw.getMessage());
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

    public static void addAccount(final String name, final RequestListener<String> listener) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("name", name);
        post(ApiPaths.addAccountPath, params, new RequestListener<String>() {
            @Override
            public void onSuccess(String o) {
                try {
                    Code tw = new Gson().fromJson(o, Code.class);
                    if (tw.getCode() == 1) {
                        listener.onSuccess(tw.getMessage());
                    } else {
                        listener.error(tw.getMessage());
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

    public static void loadUserCenter(final RequestListener<UserBallBean> listener) {
        post(ApiPaths.userBallPath, new HashMap<String, Object>(), new RequestListener<String>() {
            @Override
            public void onSuccess(String o) {
                try {
                    Gson gson = new Gson();
                    JsonObject tw = gson.fromJson(o, JsonObject.class);
                    if (tw.get("code").getAsInt() == 1) {
                        listener.onSuccess(gson.fromJson(tw.get("data"), UserBallBean.class));
                    } else {
                        listener.error(tw.get("message").getAsString());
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

    /* 带 token (大号 token), appid, member_id 发送, 原始回答在主线程交给 listener */
    private static void post(final String path, final HashMap<String, Object> params, final RequestListener<String> listener) {
        NetTask task = new NetTask();
        task.setListener(new NetTask.NetTaskListener() {
            @Override
            public void onPrepare(int i, Object o) {
                LogU.getInstance("NET").e("onTaskPrepare: " + o);
            }

            @Override
            public void onProgress(int i, Object... objects) {
                LogU.getInstance("NET").e("onTaskProgress: " + objects);
            }

            @Override
            public Object doInBackground(int id, Object arg) {
                String result = "";
                try {
                    params.put("token", AppSession.sdkToken);
                    params.put("appid", AppSession.appId);
                    params.put("member_id", AppSession.memberId);
                    result = HttpHelper.postForm(ApiPaths.baseUrl + path, params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            public void onResult(int i, Object o) {
                LogU.getInstance("NET").e("onTaskResult: " + o);
                listener.onSuccess(o.toString());
            }
        });
        task.execute();
    }
}
