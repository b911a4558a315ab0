/*
 * Provides a phone number and verification code login screen. The code button sends a request for
 * the entered number; on success it stores the returned value in verificationCode and starts a
 * countdown on the button. The login button then submits the number, the typed code and that
 * stored value together. A successful login records the login method, saves the SDK token in
 * AppSession and posts a Nav to either the small account list or the identity verification screen.
 * Other entries post Nav requests to switch to the one-tap, user login or register screens, and
 * AppSession.config login flags control whether they are visible.
 */
package com.prinoren.sdk.pager.login.fragment.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinoren.sdk.base.BaseFragment;
import com.prinoren.sdk.beans.LoginBean;
import com.prinoren.sdk.beans.Nav;
import com.prinoren.sdk.listener.RequestListener;
import com.prinoren.sdk.utils.CPResourceUtil;
import com.prinoren.sdk.utils.ImageUtils;
import com.prinoren.sdk.utils.MyCountDownTimer;
import com.prinoren.sdk.utils.NavUtils;
import com.prinoren.sdk.utils.PactUtils;
import com.prinoren.sdk.utils.SPUtils;
import com.prinoren.sdk.utils.StyleUtil;
import com.prinoren.sdk.utils.ToastUtils;
import com.prinoren.sdk.utils.eventbus.EventBus;
import com.google.gson.Gson;
import com.selderex.sdk2.AppSession;
import com.selderex.sdk2.AccountApi;

public class PhoneLoginFragment extends BaseFragment {
    public LinearLayout appLoginLayout;
    public ImageView fastLoginIcon;
    public TextView registerText,loginText,codeText,userLoginText,agreementText;
    public EditText phoneEdit,codeEdit;
    public CheckBox agreeCheckBox;
    // value returned by the code request, sent along with the login
    public String verificationCode="";

    public static PhoneLoginFragment newInstance() {
        Bundle args = new Bundle();
        PhoneLoginFragment fragment = new PhoneLoginFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(CPResourceUtil.getLayoutId("kyzh_fragment_phonelogin"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        appLoginLayout = view.findViewById(CPResourceUtil.getId("linAppLogin"));
        fastLoginIcon = view.findViewById(CPResourceUtil.getId("ivFastLogin"));
        registerText = view.findViewById(CPResourceUtil.getId("tvRegister"));
        phoneEdit = view.findViewById(CPResourceUtil.getId("edtPhone"));
        codeEdit = view.findViewById(CPResourceUtil.getId("edtCode"));
        codeText = view.findViewById(CPResourceUtil.getId("tvCode"));
        loginText = view.findViewById(CPResourceUtil.getId("tvLogin"));
        agreementText = view.findViewById(CPResourceUtil.getId("tv10"));
        TextView fastLoginText = view.findViewById(CPResourceUtil.getId("tvFastLogin"));
        userLoginText = view.findViewById(CPResourceUtil.getId("tvUserLogin"));
        agreeCheckBox = view.findViewById(CPResourceUtil.getId("cbphone"));
        // setupViews runs before bindListeners here, but both need the lookups above to have
        // filled every field first.
        setupViews();
        setupAgreementSpan();
        bindListeners();

    }


    public final void setupViews() {
        StyleUtil.setTextStyle(loginText);
        StyleUtil.setTextStyle(codeText);
        ImageUtils.loadImage(getActivity(),AppSession.config.getAppicon(), fastLoginIcon);
        // The whole app-login row follows the app flag. The register text follows the username
        // flag, the same as user login.
        setVisible(appLoginLayout,AppSession.config.getLogin().getApp());
        setVisible(userLoginText,AppSession.config.getLogin().getUsername());
        setVisible(registerText,AppSession.config.getLogin().getUsername());

    }
    public final void setupAgreementSpan() {
        PactUtils.setSpan(getActivity(),agreementText);
    }


    public final void bindListeners() {
        registerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getInstance().post(new Gson().toJson(new Nav.NavBuilder("注册", NavUtils.register).build()));

            }
        });
        loginText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order: agreement, phone, typed code, then the stored request
                // value. The first failure shows a toast and returns, and an empty field uses its
                // own hint text as the message.
                if (!isAgreementChecked()) {
                    ToastUtils.showL(getContext(), "请先阅读用户协议与隐私政策");
                    return;
                }
                final String phoneStr = phoneEdit.getText().toString().trim();
                final String codeStr = codeEdit.getText().toString().trim();
                if (TextUtils.isEmpty(phoneStr)) {
                    ToastUtils.showL(getActivity(), phoneEdit.getHint().toString());
                    return;
                }
                if (TextUtils.isEmpty(codeStr)) {
                    ToastUtils.showL(getActivity(), codeEdit.getHint().toString());
                    return;
                }
               if (TextUtils.isEmpty(verificationCode)){
                   ToastUtils.showL(getActivity(),"请获取验证码");
                   return;
               }
                // Disabling the button stops repeat taps from sending a second login while one is
                // in flight; both callbacks re-enable it.
                loginText.setEnabled(false);
                AccountApi.loginByPhoneCode(phoneStr, codeStr,verificationCode ,new RequestListener<LoginBean.Data>() {
                    @Override
                    public void onSuccess(LoginBean.Data data) {
                        loginText.setEnabled(true);
                        // On success the first-start flag is cleared and the method is saved as
                        // PhoneLogin, and then the new sdk token replaces AppSession.sdkToken.
                        SPUtils.setSpFirstStart(false);
                        SPUtils.setSpLoginMethod("PhoneLogin");
                        AppSession.sdkToken=data.getSdk_token();
                        // Only an idcard_verify of exactly 1 goes to the small account list. Any
                        // other value, such as 0, routes to identity verification with O set to
                        // "0".
                        if (data.getIdcard_verify()==1){
                            EventBus.getInstance().post(new Gson().toJson(new Nav.NavBuilder("小号选择", NavUtils.smallList).build()));
                        }else{
                            EventBus.getInstance().post(new Gson().toJson(new Nav.NavBuilder("实名认证", NavUtils.verify).setO("0").build()));
                        }
                    }
                    @Override
                    public void error(String error) {
                        ToastUtils.showL(getActivity(), error);
                        loginText.setEnabled(true);
                    }
                });
            }
        });

        codeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sending a code needs only a non-empty phone number; the agreement checkbox is
                // not checked here.
                final String phoneStr = phoneEdit.getText().toString().trim();
                if (TextUtils.isEmpty(phoneStr)) {
                    ToastUtils.showL(getActivity(), phoneEdit.getHint().toString());
                    return;
                }
                // The code button is disabled during the request and re-enabled in both callbacks.
                // The countdown timer starts only after a successful send.
                codeText.setEnabled(false);
                AccountApi.sendCode(phoneStr, "3", new RequestListener<String>() {
                    @Override
                    public void onSuccess(String data) {
                        codeText.setEnabled(true);
                        new MyCountDownTimer(getActivity(), codeText, 6000L, 1000L).start();
                        verificationCode=data;
                        ToastUtils.showL(getActivity(), "获取验证码成功");
                    }
                    @Override
                    public void error(String error) {
                        codeText.setEnabled(true);
                        ToastUtils.showL(getActivity(), error);
                    }
                });
            }
        });

        // Tapping the app-login row leads to the one-tap screen through the fastLogin target.
        appLoginLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getInstance().post(new Gson().toJson(new Nav.NavBuilder("一键登录", NavUtils.fastLogin).build()));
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
     * As in the one-tap screen, a null Boolean throws on unboxing, and false hides the view with
     * GONE.
     */
    public final void setVisible(View view, Boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private  boolean isAgreementChecked() {
        return getAgreeCheckBox().isChecked();
    }

    private CheckBox getAgreeCheckBox() {
        return agreeCheckBox;
    }
}
