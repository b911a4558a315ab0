/*
 * Drives a verification-code button through a countdown that always lasts 60 seconds. Each tick
 * disables the TextView and shows the remaining whole seconds. Finishing re-enables it with a
 * reset label and colour. In onTick, each branch returns early if the host Activity has been
 * destroyed, so no view is updated after that.
 */
package com.prinoren.sdk.utils;

import android.app.Activity;
import android.os.CountDownTimer;
import android.widget.TextView;

public class MyCountDownTimer extends CountDownTimer {
    private TextView button;
    private Activity context;

    /**
     *
     * @param context 上下文
     * @param button 获取按钮
     * @param millisInFuture 未使用，总时间固定为60秒
     * @param countDownInterval 间隔
     */
    public MyCountDownTimer(Activity context,TextView button, long millisInFuture, long countDownInterval) {
        //固定倒计时60秒
        super(60 * 1000, countDownInterval);
        this.button = button;
        this.context = context;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division truncates, so 59,400 ms remaining shows as 59, and anything under 1,000
        // ms takes the zero branch, which re-enables the button early.
        long secondTime = millisUntilFinished / 1000;
        if (secondTime == 0)
        {
            if(context.isDestroyed()) return;
            button.setText("短信验证码");
            StyleUtil.setTextStyle(button);
            button.setEnabled(true);
        }
        else
        {
            if(context.isDestroyed()) return;
            button.setEnabled(false);
            // The colour resource is looked up by name at runtime through CPResourceUtil, so the
            // host resources must define kyzh_font_33.
            button.setTextColor(context.getResources().getColor(CPResourceUtil.getColorId("kyzh_font_33")));
            button.setText("已发送" + "(" + secondTime + ")");
        }
    }

    @Override
    public void onFinish() {
        MyCountDownTimer.this.cancel();
        button.setText("获取验证码");
        button.setTextColor(context.getResources().getColor(CPResourceUtil.getColorId("kyzh_font_33")));
        button.setEnabled(true);
    }
}
