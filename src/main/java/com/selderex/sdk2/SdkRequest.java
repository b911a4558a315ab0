/*
 * Wraps the platform's form-post protocol. post adds appid and member_id, sends on NetTask's pool
 * and returns the raw body on the main thread. postForText adds Code parsing on top, and
 * uploadRole and requestNoticeId are built on postForText. Account requests carry the main-account
 * token from tokenParams, while uploadRole carries the chosen small account's token. A role report
 * therefore needs a small account already picked.
 */
package com.selderex.sdk2;

import com.prinoren.sdk.beans.Code;
import com.prinoren.sdk.beans.RoleBean;
import com.prinoren.sdk.listener.EmptyListener;
import com.prinoren.sdk.listener.NoticeListener;
import com.prinoren.sdk.listener.RequestListener;
import com.prinoren.sdk.utils.ActivityUtils;
import com.prinoren.sdk.utils.RequestUtils;
import com.prinoren.sdk.utils.dialog.GongGaoDialog;
import com.google.gson.Gson;
import com.prinoren.sdk.utils.log.LogU;

import java.util.HashMap;

/**
 * 游戏侧请求: 角色上报, 游戏公告; 以及返回 Code 的请求共用的发送助手 (post, postForText, tokenParams)
 */
public class SdkRequest {

    /* 角色信息用小号 token 上报, 角色内容加密放在 value 中 */
    public static void uploadRole(final RoleBean roleBean, final RequestListener<String> listener) {
        HashMap<String, Object> params = new HashMap<>();
        // Reads currentSmall directly, so a small account must have been chosen before this is
        // called.
        params.put("token", AppSession.currentSmall.getToken());
        // The whole RoleBean is serialised to JSON and encrypted with RequestUtils.aesEcb. The
        // request itself carries only token, value, appid and member_id.
        params.put("value", RequestUtils.aesEcb(new Gson().toJson(roleBean)));
        // withData false: on success the listener gets the server's message, not data.
        postForText(ApiPaths.uploadRolePath, params, false, listener);
    }

    /* 游戏公告: 有地址时弹出公告, 关闭后回调 success; 没有公告时直接 success */
    public static void requestNoticeId(final NoticeListener listener) {
        // withData true: on success the data field, the notice address, goes to GongGaoDialog.
        postForText(ApiPaths.noticeIdPath, tokenParams(), true, new RequestListener<String>() {
            @Override
            public void onSuccess(String url) {
                // The dialog is shown over the top activity. listener.success runs only from the
                // dialog's callback, so a game waiting on success waits until the notice is
                // closed.
                GongGaoDialog.show(ActivityUtils.getTopActivity(), url, new EmptyListener() {
                    @Override
                    public void notice() {
                        listener.success();
                    }
                });
            }

            @Override
            public void error(String msg) {
                listener.error(msg);
            }
        });
    }

    /* 账号接口带大号 token */
    static HashMap<String, Object> tokenParams() {
        // A new map on each call, so callers can add their own keys without touching other
        // requests.
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", AppSession.sdkToken);
        return params;
    }

    /* 回答为 Code 的请求: code 为 1 时回调 data (withData) 或 message, 否则回调 message 作为错误 */
    static void postForText(final String path, final HashMap<String, Object> params, final boolean withData, final RequestListener<String> listener) {
        post(path, params, new RequestListener<String>() {
            @Override
            public void onSuccess(String o) {
                try {
                    Code bean = new Gson().fromJson(o, Code.class);
                    // Example: {"code":1,"message":"添加成功"} with withData false gives
                    // onSuccess("添加成功"), while code 0 with message 游戏不存在 gives error("游戏不存在").
                    if (bean.getCode() == 1) {
                        listener.onSuccess(withData ? bean.getData() : bean.getMessage());
                    } else {
                        listener.error(bean.getMessage());
                    }
                } catch (Exception e) {
                    // Also reached after a failed send: the empty body parses to null and getCode
                    // throws, which is why a dropped network surfaces as a 解析异常 message.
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

    /* 带 appid, member_id 发送 (token 由调用方放入), 原始回答在主线程交给 listener */
    static void post(final String path, final HashMap<String, Object> params, final RequestListener<String> listener) {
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
                    // Added on the worker thread just before sending, into the caller's own map,
                    // so they override any key of the same name the caller put there.
                    params.put("appid", AppSession.appId);
                    params.put("member_id", AppSession.memberId);
                    // A network or HTTP failure is caught below and leaves result empty. The
                    // caller then receives onSuccess with an empty string, and the parsing layers
                    // above turn that into an error.
                    result = HttpHelper.postForm(ApiPaths.baseUrl + path, params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            public void onResult(int i, Object o) {
                LogU.getInstance("NET").e("onTaskResult: " + o);
                // This layer only ever calls onSuccess. o is at least an empty string, because
                // NetTask replaces a null result.
                listener.onSuccess(o.toString());
            }
        });
        task.execute();
    }
}
