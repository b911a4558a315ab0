/*
 * Runs a three-state phone screen: binding a number when none is known, confirming the bound
 * number with a verification code, then changing it to a new one. onViewCreated reads the Nav
 * argument, picks the starting state from whether its content is empty, and updateView shows the
 * label or the input to match. The code button asks AccountApi.sendCode for a code and keeps the
 * returned string in verifyCode, which the sure button needs before it calls bindPhone or
 * checkPhone. A successful check moves state from 1 to 2 and redraws, while a successful bind pops
 * the back stack. Pause and resume are passed on to a hosting KyzhWealActivity.
 */
package com.prinoren.sdk.pager.weal.fragment.bindphone;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.prinoren.sdk.base.BaseFragment;
import com.prinoren.sdk.beans.Nav;
import com.prinoren.sdk.listener.RequestListener;
import com.prinoren.sdk.pager.weal.KyzhWealActivity;
import com.prinoren.sdk.utils.CPResourceUtil;
import com.prinoren.sdk.utils.MyCountDownTimer;
import com.prinoren.sdk.utils.ToastUtils;
import com.prinoren.sdk.utils.ViewUtils;
import com.prinoren.sdk.weight.TitleView;
import com.selderex.sdk2.AccountApi;

public class PhoneFragment extends BaseFragment
{
    public TitleView titleView;
    public TextView phoneLabel;
    public TextView codeButton;
    public EditText phoneInput;
    public EditText codeInput;
    public TextView sureButton;
    public KyzhWealActivity wealActivity;
    /**
     * Bound number taken from the Nav content; empty selects state 0, otherwise it is masked in
     * state 1 and sent as the old number in state 2.
     */
    public String phone;
    public MyCountDownTimer countDownTimer;
    /**
     * Holds the string returned by a successful sendCode; while it is still empty the sure button
     * refuses to submit.
     */
    public String verifyCode = "";
    // 0: bind a new phone, 1: verify the bound phone, 2: change to a new phone
    public int state = 0;

    public PhoneFragment() {
    }

    /**
     * onViewCreated casts the "nav" argument back without a null check, so the fragment needs its
     * arguments set as done here.
     */
    public static PhoneFragment newInstance(Nav nav) {
        Bundle args = new Bundle();
        args.putSerializable("nav", nav);
        PhoneFragment fragment = new PhoneFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(CPResourceUtil.getLayoutId("kyzh_fragment_phone"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        Nav nav = (Nav) getArguments().getSerializable("nav");

        titleView = view.findViewById(CPResourceUtil.getId("titleView"));
        phoneLabel = view.findViewById(CPResourceUtil.getId("tvPhone"));
        codeButton = view.findViewById(CPResourceUtil.getId("tvCode"));
        phoneInput = view.findViewById(CPResourceUtil.getId("edtPhone"));
        codeInput = view.findViewById(CPResourceUtil.getId("edtCode"));
        sureButton = view.findViewById(CPResourceUtil.getId("tvSure"));

        phone = nav.getContent();
        // Stays null under any other host; onResume and onPause check for that before using it.
        if( getActivity() instanceof KyzhWealActivity ){
            wealActivity = (KyzhWealActivity) getActivity();
        }
        // The timer is tied to codeButton and is only started after a send succeeds; updateView
        // resets it when entering state 2.
        countDownTimer = new MyCountDownTimer( getActivity(), codeButton,6000, 1000);

        titleView.getClose().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nav decides whether closing returns to the previous fragment or ends the whole
                // activity.
                if( nav.getBack() ){
                    getActivity().getFragmentManager().popBackStack();
                }else{
                    getActivity().finish();
                }
            }
        });

        // state must be set before updateView, which reads it to choose the title and which views
        // are visible.
        state = TextUtils.isEmpty(phone) ? 0:1;
        updateView();
        bindClickListeners();
    }

    public final void bindClickListeners()
    {
        codeButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String target = phoneInput.getText().toString().trim();
                // Code type is "1" for the typed number in states 0 and 2, and "2" for the stored
                // phone in state 1, where the input is hidden.
                String codeType = "1";
                if( state == 0 ){
                    if( TextUtils.isEmpty( target ) ){
                        ToastUtils.showL(getContext(), phoneInput.getHint().toString() );
                        return;
                    }
                }else if( state != 2 ){
                    target = phone;
                    codeType = "2";
                }else{
                    if( TextUtils.isEmpty( target ) ){
                        ToastUtils.showL(getContext(), phoneInput.getHint().toString() );
                        return;
                    }
                }
                // Disabled until the callback so repeated taps cannot send several requests; both
                // callbacks enable it again.
                codeButton.setEnabled(false);
                AccountApi.sendCode(target, codeType, new RequestListener<String>() {
                    @Override
                    public void onSuccess(String s) {
                        if (getActivity() == null) return;   // left before the answer: no timer, no screen
                        codeButton.setEnabled(true);
                        countDownTimer.start();
                        verifyCode = s;
                    }

                    @Override
                    public void error(String msg) {
                        codeButton.setEnabled(true);
                        ToastUtils.showL(getActivity(), msg);
                    }
                });
            }
        });

        sureButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phoneStr = phoneInput.getText().toString().trim();
                String codeStr = codeInput.getText().toString().trim();
                // Checks run in order and stop at the first failure; state 1 skips the phone check
                // because it submits the stored phone. Example: in state 1 with a code typed but
                // no send done yet, only the "get a code first" toast appears.
                if( state != 1 && TextUtils.isEmpty( phoneStr ) ){
                    ToastUtils.showL(getContext(), phoneInput.getHint().toString() );
                }else if( TextUtils.isEmpty( verifyCode ) ){
                    ToastUtils.showL(getContext(), "请先获取验证码");
                }else if( TextUtils.isEmpty( codeStr ) ){
                    ToastUtils.showL(getContext(), codeInput.getHint().toString() );
                }else{
                    // Re-enabled in every callback so a failed request can be retried.
                    sureButton.setEnabled(false);
                    if( state == 0 ){
                        // Binding with no bound number passes an empty old number.
                        AccountApi.bindPhone("", phoneStr, codeStr, verifyCode, new RequestListener<String>() {
                            @Override
                            public void onSuccess(String s) {
                                if (getActivity() == null) return;
                                sureButton.setEnabled(true);
                                ToastUtils.showL(getActivity(), s);
                                getActivity().getFragmentManager().popBackStack();
                            }

                            @Override
                            public void error(String msg) {
                                sureButton.setEnabled(true);
                                ToastUtils.showL(getActivity(), msg);
                            }
                        });
                    }else if( state == 1 ){
                        // Confirms the stored phone; on success the screen moves to state 2, where
                        // updateView clears the typed code and resets the timer.
                        AccountApi.checkPhone(phone, codeStr, verifyCode, new RequestListener<String>() {
                            @Override
                            public void onSuccess(String s) {
                                if (getActivity() == null) return;
                                sureButton.setEnabled(true);
                                ToastUtils.showL(getActivity(), s);
                                state = 2;
                                updateView();
                            }

                            @Override
                            public void error(String msg) {
                                sureButton.setEnabled(true);
                                ToastUtils.showL(getActivity(), msg);
                            }
                        });
                    }else {
                        // Change mode passes the stored phone as the old number and the typed one
                        // as the new number.
                        AccountApi.bindPhone(phone, phoneStr, codeStr, verifyCode, new RequestListener<String>() {
                            @Override
                            public void onSuccess(String s) {
                                if (getActivity() == null) return;
                                sureButton.setEnabled(true);
                                ToastUtils.showL(getActivity(), s);
                                updateView();
                                getActivity().getFragmentManager().popBackStack();
                            }

                            @Override
                            public void error(String msg) {
                                sureButton.setEnabled(true);
                                ToastUtils.showL(getActivity(), msg);
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Redraws title and visibility from state alone, so it can be called again after any state
     * change.
     */
    public final void updateView()
    {
        if( state == 0 ){
            titleView.setTitle("绑定手机号", CPResourceUtil.getColorId("kyzh_font_33"), true, false);
            ViewUtils.setVisibility(false, phoneLabel );
            ViewUtils.setVisibility(true, phoneInput );
        }else if( state == 1 ) {
            titleView.setTitle("手机号验证", CPResourceUtil.getColorId("kyzh_font_33"), true, false);
            ViewUtils.setVisibility(true, phoneLabel );
            ViewUtils.setVisibility(false, phoneInput );
            // Masks the middle, e.g. "13812345678" becomes "138****5678"; phone needs at least
            // four characters or substring throws.
            phoneLabel.setText("您当前绑定的手机号为" + phone.substring(0,3) + "****" + phone.substring( phone.length() - 4 ) );
        }else {
            titleView.setTitle("修改手机号", CPResourceUtil.getColorId("kyzh_font_33"), true, false);
            codeInput.setText("");
            ViewUtils.setVisibility(false, phoneLabel );
            ViewUtils.setVisibility(true, phoneInput );
            // Forcing a last tick and the finish puts codeButton back in its idle state for the
            // new number.
            countDownTimer.onTick(0);
            countDownTimer.onFinish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tells the host this fragment is in front again; onPause sets the opposite flag.
        if( wealActivity != null ){
            wealActivity.setFragmentPaused(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if( wealActivity != null ){
            wealActivity.setFragmentPaused(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelled so the timer stops driving codeButton once the fragment is gone; the null
        // check makes a second call harmless.
        if (countDownTimer != null){
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
}
