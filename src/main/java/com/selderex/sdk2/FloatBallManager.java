/*
 * Keeps at most one floating button, held in the static floatView, attached to an activity
 * window's decor view. showFloat removes any earlier button through hideFloat before attaching a
 * new one, so moving to another activity moves the button rather than duplicating it. A tap
 * requests the user-centre data through SdkApi.loadUserCenter, then opens the welfare activity
 * with it or toasts the server's error.
 */
package com.selderex.sdk2;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.prinoren.sdk.beans.Nav;
import com.prinoren.sdk.beans.UserBallBean;
import com.prinoren.sdk.floatview.FloatView;
import com.prinoren.sdk.listener.RequestListener;
import com.prinoren.sdk.pager.weal.KyzhWealActivity;
import com.prinoren.sdk.utils.NavUtils;
import com.prinoren.sdk.utils.ToastUtils;
import com.prinoren.sdk.utils.log.LogU;

/**
 * 悬浮球: 加在当前 activity 的 decor view 上, 点击打开用户中心
 */
public class FloatBallManager {

    public static FloatView floatView;

    public static void showFloat(final Activity activity) {
        if (activity == null) return;
        // Nothing is rebuilt while the current button belongs to this same activity and is still
        // attached. A detached button, or one from another activity, is replaced.
        if (floatView != null && floatView.getContext() == activity && floatView.getParent() != null) return;
        // Detaches the previous button from its parent first. Without this, a button added to an
        // earlier activity would stay on that window.
        hideFloat(0);
        floatView = new FloatView(activity);
        floatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both callbacks arrive on the main thread, because SdkRequest.post hands results
                // over through NetTask's main-looper handler. Starting an activity or toasting
                // here therefore needs no thread switch.
                SdkApi.loadUserCenter(new RequestListener<UserBallBean>() {
                    @Override
                    public void onSuccess(UserBallBean bean) {
                        KyzhWealActivity.start(activity, new Nav.NavBuilder("用户中心", NavUtils.KyzhBall).setO(bean).build());
                    }

                    @Override
                    public void error(String msg) {
                        ToastUtils.showL(activity, msg);
                    }
                });
            }
        });
        // The decor view is a FrameLayout, so FrameLayout parameters apply. START with
        // CENTER_VERTICAL puts the button at the middle of the leading edge, over the whole
        // window.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(floatView, params);
        LogU.getInstance("KyzhFloat").d("show float");
    }

    public static void hideFloat(int type) {
        if (floatView != null && floatView.getParent() != null) {
            ((ViewGroup) floatView.getParent()).removeView(floatView);
        }
        // Cleared even when the view was never attached, so the next showFloat builds a fresh
        // view.
        floatView = null;
    }
}
