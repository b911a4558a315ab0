/*
 * Sets the server address and package name the SDK uses, then loads its server config. initSdk
 * fixes ApiPaths.baseUrl and AppSession.appPackage either from the app's metadata or from a remote
 * author lookup, depending on useLocalConfig, and reports through a BooleanListener. loadConfig
 * then posts to that baseUrl and stores the returned Config.Data in AppSession.config, which
 * HttpHelper reads for headers and proxy choice. loadConfig therefore depends on initSdk having
 * set baseUrl first.
 */
package com.selderex.sdk2;

import android.text.TextUtils;

import com.prinoren.sdk.beans.Author;
import com.prinoren.sdk.beans.Config;
import com.prinoren.sdk.listener.BooleanListener;
import com.prinoren.sdk.listener.RequestListener;
import com.prinoren.sdk.utils.ActivityUtils;
import com.prinoren.sdk.utils.AppUtils;
import com.prinoren.sdk.utils.ToastUtils;
import com.google.gson.Gson;
import com.prinoren.sdk.utils.log.LogU;

import java.util.HashMap;

public class SdkInitializer {
    /**
     * With the default true, initSdk makes no network call and reports success at once.
     */
    public static boolean useLocalConfig = true;        // 是否使用本地配置

    public static void initSdk(BooleanListener listener) {
        if (useLocalConfig) {
            // A missing or empty metadata value falls back to the fixed host. On this path the
            // package name is always set to the fixed value.
            String url = AppUtils.getMetaValue(AppUtils.invokeApp(), MetaKeys.BASE_URL);
            ApiPaths.baseUrl = TextUtils.isEmpty(url) ? "https://api.game-portal.example" : url;
            AppSession.appPackage = "com.example.gamebox";
            // The listener runs synchronously here, before initSdk returns, unlike the remote
            // path.
            listener.result(true);
            return;
        }

        NetTask task = new NetTask();
        task.setListener(new NetTask.NetTaskListener() {
            @Override
            public void onCancelled(int id) {
                // Cancellation reports false, the same result the caller gets from a failed
                // lookup.
                listener.result(false);
            }
            @Override
            public void onPrepare(int i, Object o) {
                LogU.getInstance("NET").e("onTaskPrepare:getUrl " +o);
            }
            @Override
            public void onProgress(int i, Object... objects) {
                LogU.getInstance("NET").e("onTaskProgress:getUrl " +objects);
            }

            @Override
            public Object doInBackground(int id, Object arg) {
                String result = "";
                try {
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("author", AppSession.channelAuthor);
                    params.put("member_id", AppSession.memberId);

                    // Uses a fixed address rather than baseUrl, since baseUrl is the value this
                    // lookup supplies.
                    result = HttpHelper.postForm("https://db.auth-portal.example/api/login.php", params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            public void onResult(int i, Object o) {
                try {
                    Gson gson = new Gson();
                    // A blank body parses to null, so reading its fields throws and the catch
                    // shows a toast and reports false. On a parsed reply, both values are
                    // overwritten even if a field is null.
                    Author author = gson.fromJson(o.toString(), Author.class);
                    AppSession.appPackage = author.app_android;
                    ApiPaths.baseUrl = author.url;
                    listener.result(true);
                } catch (Exception e1) {
                    ToastUtils.showL(ActivityUtils.getTopActivity(), "初始化失败"+e1.getMessage());
                    listener.result(false);
                }
            }
        });
        task.execute();
    }

    /**
     * Posts fixed ct and ac values with member_id and appid straight to baseUrl, with no extra
     * path.
     */
    public static void loadConfig(final RequestListener<Config.Data> listener) {
        NetTask task = new NetTask();
        task.setListener(new NetTask.NetTaskListener() {
            // Cancellation here calls neither listener method, unlike initSdk.
            @Override
            public void onCancelled(int id) {

            }

            @Override
            public void onPrepare(int i, Object o) {
                LogU.getInstance("NET").e("onTaskPrepare:GetConfig " +o);
            }

            @Override
            public void onProgress(int i, Object... objects) {
                LogU.getInstance("NET").e("onTaskProgress: " +objects);
            }

            @Override
            public Object doInBackground(int id, Object arg) {
                String result = "";
                try {
                    HashMap<String,Object> params = new HashMap<>();
                    params.put("ct","sdk2023");
                    params.put("ac","config");
                    params.put("member_id",AppSession.memberId);
                    params.put("appid",AppSession.appId);
                    result = HttpHelper.postForm(ApiPaths.baseUrl,params);
                }catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            public void onResult(int i, Object o) {
                LogU.getInstance("NET").e("onTaskResult:GetConfig " +o);

                try {
                    Gson gson = new Gson();
                    Config bean = gson.fromJson(o.toString(), Config.class);
                    if(bean.getCode()==1){
                        // The log level comes from the Tiaoshi value. If reading it throws,
                        // logging is set to none so the rest of the config is still applied.
                        try {
                            LogU.setLogLevel(bean.getData().getTiaoshi());
                        } catch (Exception e) {
                            LogU.setLogLevel(LogU.LOG_LEVEL_NONE);
                            LogU.getInstance("").v(e.getMessage());
                        }

                        // Android_build replaces appPackage only when non-empty, otherwise keeping
                        // the value initSdk set.
                        if (!TextUtils.isEmpty(bean.getData().getAndroid_build())) {
                            AppSession.appPackage = bean.getData().getAndroid_build();
                        }
                        // Stored before onSuccess so code run from the listener already sees the
                        // new config in HttpHelper's headers and proxy choice.
                        AppSession.config = bean.getData();
                        listener.onSuccess(bean.getData());
                    }else{
                        listener.error(bean.getMessage());
                    }
                }catch (Exception e) {
                    // Parse failures, including an empty body read as null, reach the listener
                    // here with the exception message appended.
                    listener.error("get config error"+e.getMessage());
                }
            }

        });
        task.execute();
    }
}
