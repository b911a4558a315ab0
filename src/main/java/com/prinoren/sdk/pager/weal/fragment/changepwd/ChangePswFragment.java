/*
 * Lets a user whose phone number is bound change the password with an SMS code. onViewCreated
 * reads the Nav argument, leaves at once if it carries no phone, masks the number and wires the
 * two buttons through setListeners. The code button asks AccountApi to send a code and keeps the
 * returned content in code. The confirm button checks the typed code, that kept value and the new
 * password, then calls AccountApi.changePassword with all of them. On success the SDK data is
 * cleared, and either the host's logout listener is told and this activity closes, or every
 * tracked activity is finished and the process exits.
 */
package com.prinoren.sdk.pager.weal.fragment.changepwd;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.prinoren.sdk.base.BaseFragment;
import com.prinoren.sdk.beans.Nav;
import com.prinoren.sdk.init.KyzhManager;
import com.prinoren.sdk.init.KyzhSdk;
import com.prinoren.sdk.listener.RequestListener;
import com.prinoren.sdk.pager.weal.KyzhWealActivity;
import com.prinoren.sdk.utils.CPResourceUtil;
import com.prinoren.sdk.utils.MyCountDownTimer;
import com.prinoren.sdk.utils.ToastUtils;
import com.prinoren.sdk.weight.TitleView;
import com.selderex.sdk2.AccountApi;

public class ChangePswFragment extends BaseFragment {

    /**
     * Bound phone number taken from the Nav content; both API calls use it.
     */
    public String phone;
    public TextView phoneText,codeButton,sureButton;
    public EditText codeEdit, pswEdit;
    /**
     * Set only when the host is a KyzhWealActivity, so the pause and resume notifications are
     * skipped for any other host.
     */
    public KyzhWealActivity wealActivity;
    /**
     * Reply from a successful sendCode. It stays null until then, and the confirm handler checks
     * it before submitting.
     */
    public String code;

    /**
     * Stores the Nav in the arguments under "nav", the key onViewCreated reads it back from.
     */
    public static ChangePswFragment newInstance(Nav nav) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("nav", nav);
        ChangePswFragment fragment = new ChangePswFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Tells the host whether this page is paused; onResume sends the opposite value.
        if (wealActivity != null) wealActivity.setFragmentPaused(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (wealActivity != null) wealActivity.setFragmentPaused(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(CPResourceUtil.getLayoutId("kyzh_fragment_changepsw"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        final Nav nav = (Nav) getArguments().getSerializable("nav");
        phone = nav.getContent();
        // With no phone there is nothing to verify against. The page leaves by popping the back
        // stack when the Nav allows going back, otherwise by finishing the activity, and the
        // return skips all view setup.
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showL(getContext(), "请先绑定手机号");
            if (nav.getBack())
                getActivity().getFragmentManager().popBackStack();
            else
                getActivity().finish();
            return;
        }
        if (getActivity() instanceof KyzhWealActivity) {
            wealActivity = (KyzhWealActivity) getActivity();
        }
        TitleView titleView = view.findViewById(CPResourceUtil.getId("titleView"));
        phoneText = view.findViewById(CPResourceUtil.getId("tvPhone"));
        codeEdit = view.findViewById(CPResourceUtil.getId("edtCode"));
        pswEdit = view.findViewById(CPResourceUtil.getId("edtPsw"));
        codeButton = view.findViewById(CPResourceUtil.getId("tvCode"));
        sureButton = view.findViewById(CPResourceUtil.getId("tvSure"));
        titleView.setTitle("修改密码", CPResourceUtil.getColorId("kyzh_font_33"), true, false);
        titleView.getClose().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (nav.getBack())
                    getActivity().getFragmentManager().popBackStack();
                else
                    getActivity().finish();
            }
        });
        // Shows the first three and last four characters around a fixed mask, e.g. 13812345678
        // becomes 138****5678. Any phone shorter than four characters makes substring throw.
        phoneText.setText("您当前绑定的手机号为" + phone.substring(0, 3) + "****"
                + phone.substring(phone.length() - 4));
        setListeners();
    }

    public final void setListeners() {
        codeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled while the request is pending so repeated taps don't send several
                // requests; both callbacks enable it again.
                codeButton.setEnabled(false);
                AccountApi.sendCode(phone, "2", new RequestListener<String>() {
                    @Override
                    public void onSuccess(String content) {
                        codeButton.setEnabled(true);
                        // Runs a 6000 ms countdown that ticks every 1000 ms on the code button, so
                        // there are six one-second ticks.
                        new MyCountDownTimer(getActivity(), codeButton, 6 * 1000, 1000).start();
                        // Kept for the confirm step, which sends it along with the code the user
                        // typed.
                        code = content;
                        ToastUtils.showL(getActivity(), "获取验证码成功");
                    }

                    @Override
                    public void error(String msg) {
                        codeButton.setEnabled(true);
                        ToastUtils.showL(getActivity(), msg);
                    }
                });
            }
        });

        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in this order: code typed, code requested, password typed. The
                // first failure shows a toast, using the field's hint for empty fields, and stops
                // without a request.
                String authCode = codeEdit.getText().toString().trim();
                if (TextUtils.isEmpty(authCode)) {
                    ToastUtils.showL(getContext(), codeEdit.getHint().toString());
                    return;
                }
                if (TextUtils.isEmpty(code)) {
                    ToastUtils.showL(getContext(), "请获取验证码");
                    return;
                }
                final String psw = pswEdit.getText().toString().trim();
                if (TextUtils.isEmpty(psw)) {
                    ToastUtils.showL(getContext(), pswEdit.getHint().toString());
                    return;
                }
                // Enabled again in both callbacks, so a failed attempt can be retried.
                sureButton.setEnabled(false);
                AccountApi.changePassword(phone, authCode, code, psw,
                        new RequestListener<String>() {
                            @Override
                            public void onSuccess(String content) {
                                ToastUtils.showL(getActivity(), content);
                                sureButton.setEnabled(true);
                                // Runs before either exit path below.
                                KyzhManager.getInstance().onCleanData();

                                // With a logout listener registered, the host is notified and only
                                // this activity closes. getActivity is null-checked because the
                                // fragment may be detached when the reply arrives.
                                if (KyzhManager.getInstance().logoutListener != null) {
                                    KyzhManager.getInstance().logoutListener.success();
                                    if (getActivity() != null) getActivity().finish();
                                } else {
                                    // Without a listener, every activity in
                                    // KyzhSdk.finishActivitys is finished and then the process
                                    // ends through System.exit(0).
                                    for (Activity activity : KyzhSdk.finishActivitys) {
                                        activity.finish();
                                    }
                                    System.exit(0);
                                }
                            }

                            @Override
                            public void error(String msg) {
                                sureButton.setEnabled(true);
                                ToastUtils.showL(getActivity(), msg);
                            }
                        });
            }
        });
    }
}
