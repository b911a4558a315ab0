/*
 * Shows a one-tap login screen. It inflates the layout, looks up its widgets by resource name,
 * loads the app icon, wires the click handlers, and hides the other login options according to the
 * login flags in AppSession.config. The main login button calls KyzhLoginUtils.loginByApp only
 * when the agreement checkbox is ticked. The register, phone login and user login entries post
 * serialized Nav requests on the EventBus without that check.
 */
package com.prinoren.sdk.pager.login.fragment.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinoren.sdk.base.BaseFragment;
import com.prinoren.sdk.beans.Nav;
import com.prinoren.sdk.utils.CPResourceUtil;
import com.prinoren.sdk.utils.ImageUtils;
import com.prinoren.sdk.utils.KyzhLoginUtils;
import com.prinoren.sdk.utils.NavUtils;
import com.prinoren.sdk.utils.PactUtils;
import com.prinoren.sdk.utils.StyleUtil;
import com.prinoren.sdk.utils.ToastUtils;
import com.prinoren.sdk.utils.eventbus.EventBus;
import com.google.gson.Gson;
import com.selderex.sdk2.AppSession;

public class FastLoginFragment extends BaseFragment  {
    public ImageView appIcon;
    public TextView registerText,loginText,phoneLoginText,userLoginText,agreementText;
    public CheckBox agreeCheckBox;

    public static FastLoginFragment newInstance() {
        Bundle args = new Bundle();
        FastLoginFragment fragment = new FastLoginFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is looked up by name at runtime through CPResourceUtil. Passing false means
        // it is returned without being attached to the container.
        return inflater.inflate(CPResourceUtil.getLayoutId("kyzh_fragment_fastlogin"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Every widget must be found before bindListeners and setupViews run, since both use these
        // fields directly.
        appIcon = view.findViewById(CPResourceUtil.getId("icon"));
        registerText = view.findViewById(CPResourceUtil.getId("tvRegister"));
        loginText = view.findViewById(CPResourceUtil.getId("tvLogin"));
        phoneLoginText = view.findViewById(CPResourceUtil.getId("tvPhoneLogin"));
        userLoginText = view.findViewById(CPResourceUtil.getId("tvUserLogin"));
        agreementText = view.findViewById(CPResourceUtil.getId("tv10"));
        agreeCheckBox = view.findViewById(CPResourceUtil.getId("cbphone"));
        // Needs AppSession.config set before this view is built; the icon and all three login
        // flags read from it.
        ImageUtils.loadImage(getActivity(),AppSession.config.getAppicon(), appIcon);
        bindListeners();
        setupAgreementSpan();
        setupViews();
    }


    public final void setupAgreementSpan() {
        PactUtils.setSpan(getActivity(),agreementText);
    }
    public final void bindListeners() {
        registerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each navigation request is a Nav built from a title and a NavUtils target. Gson
                // turns it into a JSON string, which is posted on the shared EventBus instance.
                EventBus.getInstance().post(new Gson().toJson(new Nav.NavBuilder("注册", NavUtils.register).build()));

            }
        });
        loginText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only this button checks the agreement checkbox. If the box is unticked, a toast
                // is shown and nothing else happens.
                if (!isAgreementChecked()) {
                    ToastUtils.showL(getContext(), "请先阅读用户协议与隐私政策");
                    return;
                }
                KyzhLoginUtils.loginByApp(getActivity());
            }
        });
        phoneLoginText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getInstance().post(new Gson().toJson(new Nav.NavBuilder("手机号登录", NavUtils.phoneLogin).build()));
            }
        });

        userLoginText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getInstance().post(new Gson().toJson(new Nav.NavBuilder("用户登录", NavUtils.userLogin).build()));
            }
        });

    }



    /**
     * The Boolean is unboxed, so a null flag from the config throws a NullPointerException. False
     * uses GONE, so the hidden view also takes no layout space.
     */
    public final void setVisible(View view, Boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
    public final void setupViews() {
        StyleUtil.setTextStyle(loginText);
        // Phone login follows the mobile flag, while both user login and register follow the
        // username flag, so turning that one flag off hides both entries.
        setVisible(phoneLoginText,AppSession.config.getLogin().getMobile());
        setVisible(userLoginText,AppSession.config.getLogin().getUsername());
        setVisible(registerText,AppSession.config.getLogin().getUsername());
    }
    private  boolean isAgreementChecked() {
        return getAgreeCheckBox().isChecked();
    }


    private CheckBox getAgreeCheckBox() {
        return agreeCheckBox;
    }


}
