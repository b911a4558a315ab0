/*
 * Issues payment requests and hands parsed Gson beans to a caller's RequestListener. The
 * NetTask-based methods post a form with AppSession.appId, memberId and the token of
 * AppSession.currentSmall, and return "" from the background step on any exception. In onResult
 * they send code 1 to onSuccess, code 100 to the logout handling, other codes to error, and parse
 * failures to error with the exception text. Order details are serialized to JSON and passed
 * through RequestUtils.aesEcb before being sent as the value field. createGameOrder uses
 * SdkRequest.post instead, and on code 100 it also calls cb.error before the logout handling.
 */
package com.selderex.sdk2;

import com.prinoren.sdk.beans.Code;
import com.prinoren.sdk.beans.PayConfigBean;
import com.prinoren.sdk.beans.PayInfo;
import com.prinoren.sdk.beans.PayRecordBean;
import com.prinoren.sdk.beans.PayUserInfoBean;
import com.prinoren.sdk.init.KyzhManager;
import com.prinoren.sdk.listener.RequestListener;
import com.prinoren.sdk.utils.RequestUtils;
import com.google.gson.Gson;
import com.prinoren.sdk.utils.log.LogU;

import java.util.HashMap;

public class PayApi {
    /**
     * p is posted as the page parameter; on code 1 the whole PayRecordBean, not just its data,
     * reaches onSuccess.
     */
    public static void getPayRecords(int p, final RequestListener<PayRecordBean> cb){
        NetTask task = new NetTask();
        task.setListener(new NetTask.NetTaskListener() {
            @Override
            public void onTaskStart(int taskType) {

            }

            @Override
            public void onPrepare(int taskType, Object caller) {
                LogU.getInstance("NET").e("onTaskPrepare: "+caller);
            }

            @Override
            public void onProgress(int taskType, Object... process) {
                LogU.getInstance("NET").e("onTaskProgress: "+process);
            }

            @Override
            public Object doInBackground(int taskType, Object caller) {
                // Stays "" if currentSmall is null or the post throws; onResult then fails to
                // parse it and reports through cb.error.
                String jsonString="";
                try{
                    HashMap<String, Object> paramMap = new HashMap<String, Object>();
                    paramMap.put("p",p);
                    paramMap.put("appid", AppSession.appId);
                    paramMap.put("member_id", AppSession.memberId);
                    paramMap.put("token", AppSession.currentSmall.getToken());
                    String url =ApiPaths.baseUrl+ApiPaths.payRecordsPath;
                    jsonString= HttpHelper.postForm(url,paramMap);
                }catch (Exception e){
                    e.printStackTrace();
                }

                return jsonString;
            }

            @Override
            public void onResult(int taskType, Object result) {
                try{
                    Gson gson = new Gson();
                    PayRecordBean bean = gson.fromJson(result.toString(),PayRecordBean.class);
                    if (bean.getCode()==1){
                        cb.onSuccess(bean);
                    }else if(bean.getCode()==100) {
                        // Code 100 with no logoutListener clears data and calls System.exit(0); cb
                        // receives nothing on this path.
                        if (KyzhManager.getInstance().logoutListener != null) {
                            KyzhManager.getInstance().logoutListener.success();
                        } else {
                            KyzhManager.getInstance().onCleanData();
                            System.exit(0);
                        }
                    }else{
                        cb.error(bean.getMessage());

                    }
                }catch (Exception e){
                    LogU.getInstance("NET").e("解析异常: "+e.getMessage());
                    cb.error("解析异常: "+e.getMessage());
                }

            }
        });
        task.execute();

    }

    /**
     * Takes no input beyond session state and delivers PayConfigBean.Data on code 1.
     */
    public static void getPayConfig(final RequestListener<PayConfigBean.Data> cb){
        NetTask task = new NetTask();
        task.setListener(new NetTask.NetTaskListener() {
            @Override
            public void onTaskStart(int taskType) {

            }

            @Override
            public void onPrepare(int taskType, Object caller) {
                LogU.getInstance("NET").e("onTaskPrepare: "+caller);
            }

            @Override
            public void onProgress(int taskType, Object... process) {
                LogU.getInstance("NET").e("onTaskProgress: "+process);
            }

            @Override
            public Object doInBackground(int taskType, Object caller) {
                String jsonString="";
                try{
                    HashMap<String, Object> paramMap = new HashMap<String, Object>();
                    paramMap.put("appid", AppSession.appId);
                    paramMap.put("member_id", AppSession.memberId);
                    paramMap.put("token", AppSession.currentSmall.getToken());
                    String url =ApiPaths.baseUrl+ApiPaths.configPath;
                    jsonString=HttpHelper.postForm(url,paramMap);
                }catch (Exception e){
                    e.printStackTrace();
                }

                return jsonString;
            }

            @Override
            public void onResult(int taskType, Object result) {
                try{
                    Gson gson = new Gson();
                    // Parse errors, including those from the "" returned after a failed post, land
                    // in the catch below.
                    PayConfigBean bean = gson.fromJson(result.toString(),PayConfigBean.class);
                    if (bean.getCode()==1){
                        cb.onSuccess(bean.getData());
                    }else if(bean.getCode()==100) {
                        if (KyzhManager.getInstance().logoutListener != null) {
                            KyzhManager.getInstance().logoutListener.success();
                        } else {
                            KyzhManager.getInstance().onCleanData();
                            System.exit(0);
                        }
                    }else{
                        cb.error(bean.getMessage());

                    }
                }catch (Exception e){
                    LogU.getInstance("NET").e("解析异常: "+e.getMessage());
                    cb.error("解析异常: "+e.getMessage());
                }

            }
        });
        task.execute();
    }

    /**
     * money and type are sent only inside the encrypted value, not as separate form fields.
     */
    public static void createPayOrder(final String money, final String type,final RequestListener<String> cb){
        NetTask task = new NetTask();
        task.setListener(new NetTask.NetTaskListener() {
            @Override
            public void onTaskStart(int taskType) {

            }

            @Override
            public void onPrepare(int taskType, Object caller) {
                LogU.getInstance("NET").e("onTaskPrepare: "+caller);
            }

            @Override
            public void onProgress(int taskType, Object... process) {
                LogU.getInstance("NET").e("onTaskProgress: "+process);
            }

            @Override
            public Object doInBackground(int taskType, Object caller) {
                String jsonString="";
                try{
                    // Example: money "6" and type "2" serialize to a JSON object with those two
                    // string fields, and its aesEcb output becomes value.
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("money",money);
                    map.put("type",type);
                    // order details are sent encrypted in the "value" field
                    String enc =  RequestUtils.aesEcb(new Gson().toJson(map));

                    HashMap<String, Object> paramMap = new HashMap<String, Object>();
                    paramMap.put("appid", AppSession.appId);
                    paramMap.put("member_id", AppSession.memberId);
                    paramMap.put("value", enc);
                    paramMap.put("token", AppSession.currentSmall.getToken());
                    String url =ApiPaths.baseUrl+ApiPaths.createOrderPath;
                    jsonString=HttpHelper.postForm(url,paramMap);
                }catch (Exception e){
                    e.printStackTrace();
                }

                return jsonString;
            }

            @Override
            public void onResult(int taskType, Object result) {
                try{
                    Gson gson = new Gson();
                    // On code 1 the reply's data is delivered as the String this listener type
                    // expects.
                    Code bean = gson.fromJson(result.toString(),Code.class);
                    if (bean.getCode()==1){
                        cb.onSuccess(bean.getData());
                    }else if(bean.getCode()==100) {
                        if (KyzhManager.getInstance().logoutListener != null) {
                            KyzhManager.getInstance().logoutListener.success();
                        } else {
                            KyzhManager.getInstance().onCleanData();
                            System.exit(0);
                        }
                    }else{
                        cb.error(bean.getMessage());

                    }
                }catch (Exception e){
                    LogU.getInstance("NET").e("解析异常: "+e.getMessage());
                    cb.error("解析异常: "+e.getMessage());
                }

            }
        });
        task.execute();
    }

    /**
     * Posts the same session parameters as getPayConfig to payUserInfoPath; onSuccess receives
     * PayUserInfoBean.Data.
     */
    public static void getPayUserInfo(final RequestListener<PayUserInfoBean.Data> cb){
        NetTask task = new NetTask();
        task.setListener(new NetTask.NetTaskListener() {
            @Override
            public void onTaskStart(int taskType) {

            }

            @Override
            public void onPrepare(int taskType, Object caller) {
                LogU.getInstance("NET").e("onTaskPrepare: "+caller);
            }

            @Override
            public void onProgress(int taskType, Object... process) {
                LogU.getInstance("NET").e("onTaskProgress: "+process);
            }

            @Override
            public Object doInBackground(int taskType, Object caller) {
                String jsonString="";
                try{
                    HashMap<String, Object> paramMap = new HashMap<String, Object>();
                    paramMap.put("appid", AppSession.appId);
                    paramMap.put("member_id", AppSession.memberId);
                    paramMap.put("token", AppSession.currentSmall.getToken());
                    String url =ApiPaths.baseUrl+ApiPaths.payUserInfoPath;
                    jsonString= HttpHelper.postForm(url,paramMap);
                }catch (Exception e){
                    e.printStackTrace();
                }

                return jsonString;
            }

            @Override
            public void onResult(int taskType, Object result) {
                try{
                    Gson gson = new Gson();
                    PayUserInfoBean bean = gson.fromJson(result.toString(),PayUserInfoBean.class);
                    if (bean.getCode()==1){
                        cb.onSuccess(bean.getData());
                    }else if(bean.getCode()==100) {
                        if (KyzhManager.getInstance().logoutListener != null) {
                            KyzhManager.getInstance().logoutListener.success();
                        } else {
                            KyzhManager.getInstance().onCleanData();
                            System.exit(0);
                        }
                    }else{
                        cb.error(bean.getMessage());

                    }
                }catch (Exception e){
                    LogU.getInstance("NET").e("解析异常: "+e.getMessage());
                    cb.error("解析异常: "+e.getMessage());
                }

            }
        });
        task.execute();
    }

    /**
     * The setup runs on the calling thread, and neither the aesEcb call nor
     * currentSmall.getToken() is inside a try, so their exceptions reach the caller instead of cb.
     */
    public static void createGameOrder(final PayInfo payInfo, final String type, final RequestListener<Code> cb){
        // game order (PayInfo) is sent encrypted in the "value" field
        HashMap<String, Object> paramMap = new HashMap<String, Object>();
        // The whole PayInfo is serialized by Gson, which leaves out null fields by default, and
        // the JSON is encrypted into value.
        paramMap.put("value", RequestUtils.aesEcb(new Gson().toJson(payInfo)));
        // type travels as a plain form field beside value, unlike in createPayOrder, where it is
        // inside the encrypted payload.
        paramMap.put("type", type);
        paramMap.put("token", AppSession.currentSmall.getToken());
        // Only the path is passed, and this method adds no appid or member_id to the map.
        SdkRequest.post(ApiPaths.gameOrderPath, paramMap, new RequestListener<String>() {
            @Override
            public void onSuccess(String result) {
                try{
                    Gson gson = new Gson();
                    // result is the raw response string from SdkRequest; on code 1 the full Code
                    // bean, not its data, goes to onSuccess.
                    Code bean = gson.fromJson(result,Code.class);
                    if (bean.getCode()==1){
                        cb.onSuccess(bean);
                    }else if(bean.getCode()==100) {
                        // cb.error gets the server message before the logoutListener call or
                        // System.exit(0) runs.
                        cb.error(bean.getMessage());
                        if (KyzhManager.getInstance().logoutListener != null) {
                            KyzhManager.getInstance().logoutListener.success();
                        } else {
                            KyzhManager.getInstance().onCleanData();
                            System.exit(0);
                        }
                    }else{
                        cb.error(bean.getMessage());
                    }
                }catch (Exception e){
                    LogU.getInstance("NET").e("解析异常: "+e.getMessage());
                    cb.error("解析异常: "+e.getMessage());
                }
            }

            @Override
            public void error(String msg) {
                // Transport errors reported by SdkRequest are passed through unchanged.
                cb.error(msg);
            }
        });
    }
}
