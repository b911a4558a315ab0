/*
 * Shows the chosen account's avatar and nickname from AppSession, then after a 2-second delay
 * reports the login result to the SDK's account listener and closes the host activity.
 * onViewCreated binds the views, creates the ResultHandler and then calls loadData, which posts
 * message 1. Switching account or destroying the view removes that message, so no result is sent.
 * loadData also starts KyzhService when the configured tiao_time is positive. ResultHandler holds
 * the fragment only weakly and reads AppSession.currentSmall when the message fires, so the
 * account picked before this screen opened decides the outcome.
 */
package com.prinoren.sdk.pager.login.fragment.result;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinoren.sdk.base.BaseFragment;
import com.prinoren.sdk.beans.SmallBean;
import com.prinoren.sdk.init.KyzhManager;
import com.prinoren.sdk.utils.CPResourceUtil;
import com.prinoren.sdk.utils.ImageUtils;
import com.prinoren.sdk.utils.StyleUtil;
import com.prinoren.sdk.utils.log.LogU;
import com.prinoren.sdk.utils.service.KyzhService;
import com.selderex.sdk2.AppSession;

import java.lang.ref.WeakReference;

public class LoginResultFragment extends BaseFragment {


    public ImageView headView;
    public TextView nameView, switchView, tipView;


    public static LoginResultFragment newInstance() {
        Bundle args = new Bundle();
        LoginResultFragment fragment = new LoginResultFragment();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Tapping switch cancels the pending result before popping back to the previous screen, so the
     * listener gets neither success nor error for this visit.
     */
    public final void setListeners() {
        switchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.removeMessages(1);
                getActivity().getFragmentManager().popBackStack();
            }
        });
    }

    public final void loadData() {
        ImageUtils.loadImage(getActivity(), AppSession.faceUrl, headView);

        nameView.setText(AppSession.petName);

        // Deliver the login result after a short delay unless the user switches account first
        handler.sendEmptyMessageDelayed(1, 2000);


        // Any positive tiao_time starts KyzhService; zero or a negative value only logs, so a
        // value of 0 leaves the service unstarted.
        final int tiao_time = AppSession.config.getTiao_time();
        if (tiao_time > 0) {
            Intent intent = new Intent(getActivity(), KyzhService.class);
            LogU.getInstance("kyzh").d("开启心跳");
            getActivity().startService(intent);
        } else {
            LogU.getInstance("kyzh").d("心跳关闭");
        }


    }

    public final void applyTextColor() {
        switchView.setTextColor(StyleUtil.getBtnBgColor());
        tipView.setTextColor(StyleUtil.getBtnBgColor());
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(CPResourceUtil.getLayoutId("kyzh_fragment_loginresult"), container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        nameView = view.findViewById(CPResourceUtil.getId("tvName"));
        headView = view.findViewById(CPResourceUtil.getId("head"));
        switchView = view.findViewById(CPResourceUtil.getId("tvSwitch"));
        tipView = view.findViewById(CPResourceUtil.getId("tip"));
        // Must be assigned before loadData runs, because loadData posts to this handler and the
        // field would otherwise still be null.
        handler = new ResultHandler(this);
        loadData();
        applyTextColor();
        setListeners();
    }

    /**
     * Static accessor for the fragment's handler, which stays null until onViewCreated has run.
     */
    public static ResultHandler getHandler(LoginResultFragment resultFragment) {
        return resultFragment.handler;
    }

    public ResultHandler handler;

    /** Leaving the screen (back, or the activity going) cancels the pending result, as switching does. */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        handler.removeMessages(1);
    }

    /**
     * Built with the no-argument Handler constructor, so messages are handled on the looper of the
     * thread that creates it, here the thread calling onViewCreated.
     */
    public static class ResultHandler extends Handler {
        /**
         * Weak so that a message still queued does not keep a destroyed fragment alive; a cleared
         * reference makes handleMessage report a plain error and skip finish().
         */
        public WeakReference<LoginResultFragment> fragmentRef;

        public ResultHandler(LoginResultFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            LoginResultFragment fragment = fragmentRef.get();
            super.handleMessage(msg);
            if (fragment != null) {
                SmallBean.Data.Small_list currentSmall = AppSession.currentSmall;
                if (currentSmall != null) {
                    // A selected account with an empty or null token is treated the same as no
                    // selection: error and no finish, leaving the activity open. Both flags are
                    // set only for a usable token.
                    if (!TextUtils.isEmpty(AppSession.currentSmall.getToken())) {
                        AppSession.loggedIn = true;
                        AppSession.loginSuccess = true;
                        KyzhManager.getInstance().accountListener.success(AppSession.currentSmall.getToken(), AppSession.currentSmall.getUid());
                    } else {

                        KyzhManager.getInstance().accountListener.error("登录失败，xt异常");
                        LogU.getInstance("kyzh").e("登录失败，xt异常");
                        return;
                    }
                } else {
                    KyzhManager.getInstance().accountListener.error("登录失败，xt异常");
                    LogU.getInstance("kyzh").e("登录失败，xt异常");
                    return;
                }
            } else {
                KyzhManager.getInstance().accountListener.error("登录失败");
            }
            // Reached only after success or when the fragment is gone; in the second case nothing
            // is finished because there is no fragment to reach the activity through.
            if (fragment != null) {
                fragment.getActivity().finish();
            }
        }
    }
}
