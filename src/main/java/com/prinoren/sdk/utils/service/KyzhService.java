/*
 * Runs a repeating session heartbeat as an Android service. Each handler message whose what is not
 * 1 verifies the SDK token through AccountApi. The reply decides whether to schedule the next
 * beat, end the process, or log the user out and show the server message in a dialog. All work
 * runs on the main looper through one handler built in onCreate, so onStartCommand only queues the
 * first beat. isRunning gates rescheduling, errorNum counts failed requests in a row, and
 * clearData wipes the session and notifies the logout listener.
 */
package com.prinoren.sdk.utils.service;

import android.app.AlertDialog;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.prinoren.sdk.beans.Code;
import com.prinoren.sdk.init.KyzhManager;
import com.prinoren.sdk.listener.RequestListener;
import com.prinoren.sdk.utils.ActivityUtils;
import com.prinoren.sdk.utils.SPUtils;
import com.prinoren.sdk.utils.dialog.QuickDialog;
import com.prinoren.sdk.utils.log.LogU;
import com.selderex.sdk2.AccountApi;
import com.selderex.sdk2.AppSession;
import com.selderex.sdk2.LoginStatus;

public class KyzhService extends Service {
    private int num = 0;
    /**
     * Set true in onCreate; cleared by terminal replies and onDestroy so no further beats are
     * scheduled.
     */
    private Boolean isRunning;
    private Handler handler;
    /**
     * Reset to 0 by any successful reply and raised by each request error.
     */
    private int errorNum;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogU.getInstance("心跳").d("心跳时间是" + AppSession.config.getTiao_time());
        isRunning = true;
        // what == 1 shows the server message dialog, anything else sends a heartbeat
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what != 1) {
                    sendHeartbeat();
                } else {
                    // Shows the server message. Confirm clears session data and dismisses the
                    // dialog, while the other button ends the process through System.exit.
                    new QuickDialog.Builder()
                            .setContent(msg.obj.toString())
                            .setLeftText("退出游戏")
                            .setRightText("确定")
                            .setSureListener(new QuickDialog.buttonClick() {
                                @Override
                                public void click(AlertDialog dialog) {
                                    clearData();
                                    dialog.dismiss();
                                }
                            })
                            .setCancelListener(new QuickDialog.buttonClick() {
                                @Override
                                public void click(AlertDialog dialog) {
                                    System.exit(0);
                                }
                            }).build(ActivityUtils.getTopActivity())
                            .show();
                }
            }
        };


    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Queues an immediate heartbeat; START_STICKY asks the system to recreate the service if
        // it is killed.
        handler.sendEmptyMessage(0);
        return START_STICKY;
    }

    private void sendHeartbeat() {
        LogU.getInstance("心跳").e("心跳发送心跳");
        // At four or more failures in a row the session is torn down and the service stopped;
        // clearData empties sdkToken, so the check below then takes its empty branch.
        if (errorNum > 3) {
            LogU.getInstance("心跳").e("心跳发送异常 ");
            ActivityUtils.finishAllKyzhActivity();
            clearData();
            KyzhService.this.stopSelf();
        }
        // Without a token no request is sent and nothing is rescheduled, so the heartbeat chain
        // ends here.
        if (TextUtils.isEmpty(AppSession.sdkToken)) {
            clearData();
        } else {
            AccountApi.verifyToken(new RequestListener<Code>() {
                @Override
                public void onSuccess(Code data) {
                    errorNum = 0;
                    LogU.getInstance("心跳").e("心跳c:" + data);
                    // For code 1, the next beat is due after getTiao_time() seconds, e.g. 30 gives
                    // a 30000 ms delay, but only while isRunning.
                    switch (data.getCode()) {
                        case 1:
                            if (isRunning) {
                                handler.sendEmptyMessageDelayed(0,
                                        AppSession.config.getTiao_time() * 1000);
                            }
                            break;
                        // Code 2 stops rescheduling, clears data and terminates the process.
                        case 2:
                            isRunning = false;
                            clearData();
                            System.exit(0);
                            break;
                        // Any other code logs the user out and then shows data.getMessage() in the
                        // dialog one second later through a what == 1 message.
                        default:
                            isRunning = false;
                            ActivityUtils.finishAllKyzhActivity();
                            try {
                                LoginStatus.set(0);
                                clearData();
                            } catch (Exception e) {
                                LogU.getInstance("心跳").e("aaaaaaa" + e);
                            }
                            Message msg = Message.obtain();
                            msg.what = 1;
                            msg.obj = data.getMessage();
                            handler.sendMessageDelayed(msg, 1000);
                            break;
                    }
                }

                @Override
                public void error(String message) {
                    // A failed request counts and the next heartbeat is tried as usual; more than
                    // three failures in a row end the session in sendHeartbeat.
                    errorNum++;
                    // A failed request keeps the same interval as a success, so failures are
                    // retried at the normal pace.
                    if (isRunning) {
                        handler.sendEmptyMessageDelayed(0, AppSession.config.getTiao_time() * 1000);
                    }
                }
            });
        }
    }

    /**
     * Resets the shared AppSession fields and stored preferences, stops this service through the
     * top activity, and then fires the logout listener; used by the heartbeat paths and the
     * dialog's confirm button.
     */
    public void clearData() {
        AppSession.sdkToken = "";
        AppSession.userInfo = null;
        AppSession.sessionId = "";
        AppSession.loggedIn = false;
        SPUtils.clean();
        LogU.getInstance("Kyzh").i("sdk 内部使用 接入方不要用");
        // A failure to stop the service is caught and logged, so the logout listener below is
        // still called.
        try {
            ActivityUtils.getTopActivity().stopService(
                    new Intent(ActivityUtils.getTopActivity(), KyzhService.class));
        } catch (Exception e) {
            LogU.getInstance("").e("关闭服务出现崩溃了" + e.getMessage());
        }
        KyzhManager.getInstance().logoutListener.success();
    }

    @Override
    public void onDestroy() {
        Log.e("TAG", "sendHeartbeat:关闭心跳11 ");
        // Clearing the flag keeps in-flight replies from rescheduling; messages already queued on
        // the handler are not removed.
        isRunning = false;
        super.onDestroy();
    }
}
