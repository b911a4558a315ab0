/*
 * Real-name verification page shown inside the SDK's fragment host. newInstance packs a Nav into
 * the arguments, and onViewCreated reads it back, binds the name and id-card fields, and uses
 * nav.getBack() to decide where close and success lead: pop back to the previous page, or, in the
 * login flow, press back or jump to the 小号选择 small-account list. The sure button checks both
 * fields, disables itself while AccountApi.verifyRealName runs, and shows VerifyDialog before
 * navigating on success.
 */
package com.prinoren.sdk.pager.login.fragment.verify;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.prinoren.sdk.base.BaseFragment;
import com.prinoren.sdk.beans.Nav;
import com.prinoren.sdk.listener.EmptyListener;
import com.prinoren.sdk.listener.RequestListener;
import com.prinoren.sdk.utils.CPResourceUtil;
import com.prinoren.sdk.utils.NavUtils;
import com.prinoren.sdk.utils.StyleUtil;
import com.prinoren.sdk.utils.ToastUtils;
import com.prinoren.sdk.utils.dialog.VerifyDialog;
import com.prinoren.sdk.weight.TitleView;
import com.selderex.sdk2.AccountApi;

public class VerifyFragment extends BaseFragment {

    /**
     * Public and set in onViewCreated, so they are null before the view exists.
     */
    public EditText nameEdit, idCardEdit;
    public TextView sureView;

    public static VerifyFragment newInstance(Nav nav) {
        Bundle args = new Bundle();
        // Nav is stored as Serializable, so the fragment can be recreated from its arguments.
        args.putSerializable("nav", nav);
        VerifyFragment fragment = new VerifyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(CPResourceUtil.getLayoutId("kyzh_fragment_verify"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Assumes the fragment was built through newInstance; with no arguments, getArguments
        // returns null and this line throws.
        final Nav nav = (Nav) getArguments().getSerializable("nav");
        TitleView titleView = view.findViewById(CPResourceUtil.getId("title"));
        nameEdit = view.findViewById(CPResourceUtil.getId("edtName"));
        idCardEdit = view.findViewById(CPResourceUtil.getId("edtIdCard"));
        sureView = view.findViewById(CPResourceUtil.getId("tvSure"));
        titleView.setTitle("实名认证", CPResourceUtil.getColorId("kyzh_font_33"), true, false);
        titleView.getClose().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When back is allowed, closing only pops this page off the fragment back stack.
                if (nav.getBack())
                    getActivity().getFragmentManager().popBackStack();
                else
                    // 登录页的返回会通知游戏 "关闭登录" 并关闭页面
                    getActivity().onBackPressed();
            }
        });
        StyleUtil.setTextStyle(sureView);
        sureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so input of nothing but spaces counts as empty.
                String name = nameEdit.getText().toString().trim();
                String idCard = idCardEdit.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    // The field's hint text doubles as the toast prompt.
                    ToastUtils.showL(getActivity(), nameEdit.getHint().toString());
                    return;
                }
                if (TextUtils.isEmpty(idCard)) {
                    ToastUtils.showL(getActivity(), idCardEdit.getHint().toString());
                    return;
                }
                // Disabled to block repeat submits while the request runs; both callbacks enable
                // it again.
                sureView.setEnabled(false);
                AccountApi.verifyRealName(name, idCard, new RequestListener<String>() {
                    @Override
                    public void onSuccess(String message) {
                        // Re-enabled first; the activity check then stops here if the fragment has
                        // left its activity.
                        sureView.setEnabled(true);
                        if (getActivity() == null) return;
                        VerifyDialog.show(getActivity(), new EmptyListener() {
                            @Override
                            public void notice() {
                                // Checked again, because the dialog callback can run after the
                                // page has gone.
                                if (getActivity() == null) return;
                                if (nav.getBack()) {
                                    // 从用户中心进入: 回到菜单
                                    getActivity().getFragmentManager().popBackStack();
                                } else {
                                    // 登录流程: 继续选择小号
                                    NavUtils.jumpTo(getActivity(), new Nav.NavBuilder("小号选择", NavUtils.smallList).setBack(false).build());
                                }
                            }
                        });
                    }

                    @Override
                    public void error(String msg) {
                        // Re-enabled so the player can retry; the message is shown in a toast as
                        // given.
                        sureView.setEnabled(true);
                        ToastUtils.showL(getActivity(), msg);
                    }
                });
            }
        });
    }
}
