/*
 * Builds the account-and-password login screen: it inflates a layout, looks up its views by
 * resource name, wires touch and click listeners, then applies the login switches from
 * AppSession.config and prefills a saved account. Both the login button and an account picked from
 * the saved-account popup go through login. login checks the agreement box and empty fields before
 * calling the password login API. On success it records the user in shared preferences, stores the
 * token on AppSession, saves the account encrypted, and posts a JSON navigation event. The
 * register, phone-login and app-login entries likewise post navigation events to EventBus.
 */
package com.prinoren.sdk.pager.login.fragment.login;

import android.app.AlertDialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinoren.sdk.base.BaseFragment;
import com.prinoren.sdk.beans.LoginBean;
import com.prinoren.sdk.beans.MemberUserBean;
import com.prinoren.sdk.beans.Nav;
import com.prinoren.sdk.listener.RequestListener;
import com.prinoren.sdk.utils.CPResourceUtil;
import com.prinoren.sdk.utils.ImageUtils;
import com.prinoren.sdk.utils.NavUtils;
import com.prinoren.sdk.utils.PactUtils;
import com.prinoren.sdk.utils.RequestUtils;
import com.prinoren.sdk.utils.SPUtils;
import com.prinoren.sdk.utils.StyleUtil;
import com.prinoren.sdk.utils.ToastUtils;
import com.prinoren.sdk.utils.account.AccountUtils;
import com.prinoren.sdk.utils.dialog.AccountPop;
import com.prinoren.sdk.utils.dialog.QuickDialog;
import com.prinoren.sdk.utils.eventbus.EventBus;
import com.google.gson.Gson;
import com.selderex.sdk2.AppSession;
import com.selderex.sdk2.AccountApi;

import java.util.ArrayList;

/**
 * The public view fields are null until onViewCreated assigns them, so bindListeners and initView
 * may only run after that lookup.
 */
public class UserLoginFragment extends BaseFragment {
    public ImageView fastLoginIcon;

    public TextView phoneLoginView;
    public TextView registerView;
    public TextView loginButton;
    public TextView protocolText;

    public EditText accountEdit;
    public EditText passwordEdit;

    public LinearLayout appLoginLayout;
    public CheckBox agreeCheckBox;
    public UserLoginFragment() {
    }

    /**
     * Attaches an empty Bundle, so getArguments returns a bundle even though no arguments are read
     * here.
     */
    public static UserLoginFragment newInstance() {
        Bundle args = new Bundle();
        UserLoginFragment fragment = new UserLoginFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is resolved by name at runtime through CPResourceUtil. attachToRoot is false
        // because the fragment manager adds the returned view itself.
        return inflater.inflate(CPResourceUtil.getLayoutId("kyzh_fragment_userlogin"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        appLoginLayout = view.findViewById(CPResourceUtil.getId("linAppLogin"));
        fastLoginIcon = view.findViewById(CPResourceUtil.getId("ivFastLogin"));
        registerView = view.findViewById(CPResourceUtil.getId("tvRegister"));
        accountEdit = view.findViewById(CPResourceUtil.getId("edtUser"));
        passwordEdit = view.findViewById(CPResourceUtil.getId("edtPwd"));
        loginButton = view.findViewById(CPResourceUtil.getId("tvLogin"));

        protocolText = view.findViewById(CPResourceUtil.getId("tv10"));
        TextView fastLoginText = view.findViewById(CPResourceUtil.getId("tvFastLogin"));
        phoneLoginView = view.findViewById(CPResourceUtil.getId("tvPhoneLogin"));
        agreeCheckBox = view.findViewById(CPResourceUtil.getId("cbphone"));
        // Order matters: setProtocolSpan and bindListeners dereference the fields found above, and
        // initView fills the inputs only after their listeners exist.
        setProtocolSpan();
        bindListeners();

        initView();
    }

    public final void bindListeners() {
        accountEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Index 2 of getCompoundDrawables is the right-side drawable. When none is set,
                // for example after initView cleared it because no accounts are saved, the touch
                // is ignored.
                Drawable drawableRight = accountEdit.getCompoundDrawables()[2];
                if (drawableRight == null) {
                    return false;
                }
                // Only the finger lift completes a tap. Returning false on every path lets the
                // EditText still handle focus and cursor placement.
                if (event.getAction() != MotionEvent.ACTION_UP) {
                    return false;
                }

                // A tap counts only if its x falls inside the rightmost icon strip. Example: width
                // 600, right padding 20 and icon 40 give a threshold of 540, so x=560 opens the
                // list and x=500 does not.
                if (event.getX() > accountEdit.getWidth() - accountEdit.getPaddingRight()
                        - drawableRight.getIntrinsicWidth()) {
                    // A null or empty saved-account list shows no popup.
                    ArrayList<MemberUserBean> users = AccountUtils.getSave();
                    if (users == null) {
                        return false;
                    }
                    if (users.size() <= 0) {
                        return false;
                    }
                    AccountPop.showListPop(users, accountEdit, getContext(), new RequestListener() {
                        @Override
                        public void onSuccess(Object object) {
                            // After the user confirms, the stored password is decoded with
                            // aesEcbDecode and passed to login, so the agreement and empty-field
                            // checks still apply.
                            if (object instanceof MemberUserBean) {
                                MemberUserBean bean = (MemberUserBean) object;
                                new QuickDialog.Builder()
                                .setContent("是否使用此账号")
                                .setRightText("确定")
                                .setSureListener(new QuickDialog.buttonClick() {
                                    @Override
                                    public void click(AlertDialog dialog) {
                                        login(bean.getName(), RequestUtils.aesEcbDecode(bean.getPassword()));
                                        dialog.dismiss();
                                    }
                                }).build(getContext())
                                .show();
                            }

                        }

                        @Override
                        public void error(String s) {
                            // On a popup error the right icon is removed, so later taps fail the
                            // null-drawable check above.
                            accountEdit.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        }
                    });
                }
                return false;
            }
        });



        passwordEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Drawable drawableRight = passwordEdit.getCompoundDrawables()[2];
                if (drawableRight == null) {
                    return false;
                }
                if (event.getAction() != MotionEvent.ACTION_UP) {
                    return false;
                }

                if (event.getX() > passwordEdit.getWidth() - passwordEdit.getPaddingRight() - drawableRight.getIntrinsicWidth()) {
                    // The right icon toggles visibility. The current transformation decides the
                    // next one, and the icon is swapped to match: hidepassword while text is
                    // shown, showpassword while masked.
                    if (passwordEdit.getTransformationMethod() != HideReturnsTransformationMethod.getInstance()) {
                        passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        passwordEdit.setCompoundDrawablesWithIntrinsicBounds(0, 0, CPResourceUtil.getDrawableId("kyzh_ic_hidepassword"), 0);
                    } else {
                        passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        passwordEdit.setCompoundDrawablesWithIntrinsicBounds(0, 0, CPResourceUtil.getDrawableId("kyzh_ic_showpassword"), 0);
                    }
                }
                return false;
            }
        });


        registerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigation is requested by posting a Nav, serialized with Gson, to EventBus. The
                // NavUtils constant identifies the target screen.
                EventBus.getInstance().post(new Gson().toJson(new Nav.NavBuilder("注册", NavUtils.register).build()));
            }
        });

        appLoginLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getInstance().post(new Gson().toJson(new Nav.NavBuilder("一键登录", NavUtils.fastLogin).build()));
                // The plain "FASTLOGIN" string is posted right after the navigation event for the
                // one-key login screen.
                EventBus.getInstance().post("FASTLOGIN");
            }
        });

        phoneLoginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getInstance().post(new Gson().toJson(new Nav.NavBuilder("手机号登录", NavUtils.phoneLogin).build()));
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both inputs are trimmed, so whitespace-only entries become empty and login
                // rejects them.
                String account = accountEdit.getText().toString().trim();
                String password = passwordEdit.getText().toString().trim();
                login(account, password);
            }
        });
    }

    /**
     * 动态设置控件的可见性
     */
    public final void setViewVisible(View view, Boolean display){
        // display must not be null, because unboxing a null Boolean throws. false maps to GONE, so
        // the hidden view takes no layout space.
        view.setVisibility(display? View.VISIBLE: View.GONE);
    }

    /**
     * 将保存的账号和密码填入输入框
     */
    public final void fillAccount(MemberUserBean bean) {
        // Nothing is filled without a bean or a name.
        if (bean == null) {
            return;
        }
        if (TextUtils.isEmpty(bean.getName())) {
            return;
        }

        accountEdit.setText(bean.getName());
        // The saved password is stored encoded. If decoding yields an empty value, the password
        // field keeps its current text.
        String password = RequestUtils.aesEcbDecode(bean.getPassword());
        if (!TextUtils.isEmpty(password)) {
            passwordEdit.setText(password);
        }
    }

    /**
     * 根据SP上次登录记录，找到上次的登录用户数据（即最后一次登录的用户）
     * */
    public final MemberUserBean findLastLoginUser(ArrayList<MemberUserBean> userList) {
        // Matches by name only. It returns null when no last user is recorded or no entry matches,
        // and the first matching entry wins when names repeat.
        String lastUser = SPUtils.getSPLastLoginUser();
        String lastPassword = SPUtils.getSPLastLoginPassWord();
        if (TextUtils.isEmpty(lastUser)) {
            return null;
        }

        for (MemberUserBean user : userList) {
            if (lastUser.equals(user.getName())) {
                return user;
            }
        }
        return null;
    }

    public final void login(String account, String password) {
        // Checks run in order: agreement, then account, then password. Each failure shows a toast
        // and returns, and the input hints double as the messages.
        if (!agreeCheckBox.isChecked()) {
            ToastUtils.showL(getContext(), "请先阅读用户协议与隐私政策");
            return;
        }
        if (TextUtils.isEmpty(account)) {
            ToastUtils.showL(getActivity(),accountEdit.getHint().toString());
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtils.showL(getActivity(),passwordEdit.getHint().toString());
            return;
        }
        // The button stays disabled while the request is pending, which blocks repeated taps. Both
        // callbacks re-enable it.
        loginButton.setEnabled(false);
        AccountApi.loginByPassword(account, password, new RequestListener<LoginBean.Data>() {
            @Override
            public void onSuccess(LoginBean.Data data) {
                SPUtils.setSpFirstStart(false);
                SPUtils.setSpLoginMethod("UserLogin");
                // Preferences keep the password as typed, while AccountUtils receives the
                // aesEcb-encoded form that fillAccount and the account popup later decode.
                SPUtils.setSpLastLoginUser(account);
                SPUtils.setSpLastLoginPassWord(password);
                loginButton.setEnabled(true);
                AppSession.sdkToken = data.getSdk_token();
                AccountUtils.save(account, RequestUtils.aesEcb(password), false);
                // An idcard_verify of 1 routes to the NavUtils.smallList screen. Any other value
                // routes to NavUtils.verify with option "0".
                if (data.getIdcard_verify() == 1) {
                    EventBus.getInstance().post(new Gson().toJson(new Nav.NavBuilder("小号选择", NavUtils.smallList).build()));
                } else {
                    EventBus.getInstance().post(new Gson().toJson(new Nav.NavBuilder("实名认证", NavUtils.verify).setO("0").build()));
                }
            }

            @Override
            public void error(String error) {
                // A failed login still saves the account, but with the third argument true instead
                // of the false used on success.
                AccountUtils.save(account, RequestUtils.aesEcb(password), true);
                ToastUtils.showL(getActivity(), error);
                loginButton.setEnabled(true);
            }
        });
    }

    /**
     * 初始化协议内容
     */
    public final void setProtocolSpan() {
        // Needs protocolText already found and an attached activity, which is why onViewCreated
        // calls it after the lookups.
        PactUtils.setSpan(getActivity(), protocolText);
    }

    /**
     * 初始化View共通项（设置各登录方式相关View的显示和隐藏，并填充已保存的账号）
     */
    public final void initView() {
        StyleUtil.setTextStyle(loginButton);
        // AppSession.config and its login switches must be loaded before this view is created,
        // since these lines dereference them.
        ImageUtils.loadImage(getActivity(), AppSession.config.getAppicon(), fastLoginIcon);
        //根据配置开关决定App登录按钮是否显示
        setViewVisible(appLoginLayout, AppSession.config.getLogin().getApp());

        //根据配置开关决定手机号登录按钮是否显示
        setViewVisible(phoneLoginView, AppSession.config.getLogin().getMobile());

        //根据配置开关决定注册按钮是否显示
        setViewVisible(registerView, AppSession.config.getLogin().getUsername());

        // With no saved accounts the right icon is cleared, which turns off the account-list tap
        // handled in bindListeners.
        ArrayList<MemberUserBean> data = AccountUtils.getSave();
        if (data == null || data.size() <= 0) {
            accountEdit.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            return;
        }

        // The last logged-in user is preferred. Otherwise the first saved entry is filled.
        MemberUserBean lastLoginUser = findLastLoginUser(data);
        if (lastLoginUser != null) {
            fillAccount(lastLoginUser);
        } else {
            fillAccount(data.get(0));
        }
    }
}
