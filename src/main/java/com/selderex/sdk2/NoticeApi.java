/*
 * Makes two static requests to the notice endpoints. Each builds a NetTask whose listener posts a
 * form containing the page or notice id plus AppSession.appId and sdkToken, then parses the reply
 * with Gson. Response code 1 passes the bean or its data to the caller's RequestListener. Any
 * other code except 100 passes the server message to error, and a parse failure reports the
 * exception text. Code 100 does not reach the caller's listener: it triggers KyzhManager's
 * logoutListener, or clears data and ends the process when none is set.
 */
package com.selderex.sdk2;

import com.prinoren.sdk.beans.NoticeBean;
import com.prinoren.sdk.beans.NoticeInfoBean;
import com.prinoren.sdk.init.KyzhManager;
import com.prinoren.sdk.listener.RequestListener;
import com.google.gson.Gson;
import com.prinoren.sdk.utils.log.LogU;

import java.util.HashMap;

public class NoticeApi {
    public static void getNotices(int page, final RequestListener<NoticeBean> cb) {
        NetTask task = new NetTask();
        task.setListener(new NetTask.NetTaskListener() {
            @Override
            public void onTaskStart(int taskType) {

            }

            @Override
            public void onPrepare(int taskType, Object caller) {
                LogU.getInstance("NET").e("onTaskPrepare: " + caller);
            }

            @Override
            public void onProgress(int taskType, Object... process) {
                LogU.getInstance("NET").e("onTaskProgress: " + process);
            }

            @Override
            public Object doInBackground(int taskType, Object caller) {
                // Starts empty so that an exception while building or posting returns "" instead
                // of a body.
                String jsonString = "";
                try {
                    HashMap<String, Object> paramMap = new HashMap<String, Object>();
                    // p carries the page argument, boxed to Integer in the map.
                    paramMap.put("p", page);
                    paramMap.put("appid", AppSession.appId);
                    paramMap.put("token", AppSession.sdkToken);
                    String url =ApiPaths.baseUrl+ApiPaths.noticesPath;
                    jsonString = HttpHelper.postForm(url, paramMap);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return jsonString;
            }

            @Override
            public void onResult(int taskType, Object result) {
                try {
                    Gson gson = new Gson();
                    // An empty or malformed result ends in the catch, either from Gson or from
                    // calling getCode on a missing bean, so cb.error receives the parse message.
                    NoticeBean bean = gson.fromJson(result.toString(), NoticeBean.class);
                    if (bean.getCode() == 1) {
                        cb.onSuccess(bean);
                    } else if(bean.getCode()==100) {
                        // With no logoutListener registered, local data is cleared and
                        // System.exit(0) ends the whole process, so cb gets no callback on this
                        // path.
                        if(KyzhManager.getInstance().logoutListener!=null){
                            KyzhManager.getInstance().logoutListener.success();
                        }else {
                            KyzhManager.getInstance().onCleanData();
                            System.exit(0);
                        }
                    } else {
                        cb.error(bean.getMessage());

                    }
                } catch (Exception e) {
                    LogU.getInstance("NET").e("解析异常: "+e.getMessage());
                    cb.error("解析异常: "+e.getMessage());
                }

            }
        });
        task.execute();
    }

    /**
     * Same flow as getNotices, but it sends the notice id in place of the page and delivers only
     * bean.getData() on code 1.
     */
    public static void getNoticeInfo(final String id, final RequestListener<NoticeInfoBean.Data> cb) {
        NetTask task = new NetTask();
        task.setListener(new NetTask.NetTaskListener() {
            @Override
            public void onTaskStart(int taskType) {

            }

            @Override
            public void onPrepare(int taskType, Object caller) {
                LogU.getInstance("NET").e("onTaskPrepare: " + caller);
            }

            @Override
            public void onProgress(int taskType, Object... process) {
                LogU.getInstance("NET").e("onTaskProgress: " + process);
            }

            @Override
            public Object doInBackground(int taskType, Object caller) {
                String jsonString = "";
                try {
                    HashMap<String, Object> paramMap = new HashMap<String, Object>();
                    paramMap.put("id", id);
                    paramMap.put("appid", AppSession.appId);
                    paramMap.put("token", AppSession.sdkToken);
                    String url =ApiPaths.baseUrl+ApiPaths.noticeInfoPath;
                    jsonString = HttpHelper.postForm(url, paramMap);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return jsonString;
            }

            @Override
            public void onResult(int taskType, Object result) {
                try {
                    Gson gson = new Gson();
                    NoticeInfoBean bean = gson.fromJson(result.toString(),NoticeInfoBean.class);
                    if (bean.getCode() == 1) {
                        // Only the inner Data is passed on; if the reply has no data field, Gson
                        // leaves it null and onSuccess receives null.
                        cb.onSuccess(bean.getData());
                    } else if(bean.getCode()==100) {
                        if(KyzhManager.getInstance().logoutListener!=null){
                            KyzhManager.getInstance().logoutListener.success();
                        }else {
                            KyzhManager.getInstance().onCleanData();
                            System.exit(0);
                        }
                    } else {
                        cb.error(bean.getMessage());

                    }
                } catch (Exception e) {
                    LogU.getInstance("NET").e("解析异常: "+e.getMessage());
                    cb.error("解析异常: "+e.getMessage());
                }

            }
        });
        task.execute();
    }
}
