/*
 * Lets the user add an account by typing a value and submitting it through SdkApi.addAccount. The
 * close button in the title bar and a successful request both pop the fragment back stack,
 * returning to the previous screen. An empty entry or a failed request keeps the user here with a
 * toast.
 */
package com.prinoren.sdk.pager.login.fragment.small;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.prinoren.sdk.base.BaseFragment;
import com.prinoren.sdk.listener.RequestListener;
import com.prinoren.sdk.utils.CPResourceUtil;
import com.prinoren.sdk.utils.ToastUtils;
import com.prinoren.sdk.weight.TitleView;
import com.selderex.sdk2.SdkApi;

public class AddSmallFragment extends BaseFragment {

    public static AddSmallFragment newInstance() {
        Bundle args = new Bundle();
        AddSmallFragment fragment = new AddSmallFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(CPResourceUtil.getLayoutId("kyzh_fragment_addnumlogin"), container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        TitleView titleView = view.findViewById(CPResourceUtil.getId("title"));
        titleView.setTitle("添加小号", CPResourceUtil.getColorId("kyzh_font_33"), true, false);
        // Closing only pops the back stack; nothing typed is sent.
        titleView.getClose().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getFragmentManager().popBackStack();
            }
        });

        final EditText numEdit = view.findViewById(CPResourceUtil.getId("edtNum"));
        TextView sureView = view.findViewById(CPResourceUtil.getId("tvSure"));
        sureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The input is trimmed first, so an entry of only spaces counts as empty and the
                // field's hint text is shown as the toast instead of a request being sent.
                final String num = numEdit.getText().toString().trim();
                if (TextUtils.isEmpty(num)) {
                    ToastUtils.showL(getContext(), numEdit.getHint().toString());
                    return;
                }

                // The server's text is shown as a toast in both outcomes, and only success leaves
                // the screen.
                SdkApi.addAccount(num, new RequestListener<String>() {
                    @Override
                    public void onSuccess(String object) {
                        ToastUtils.showL(AddSmallFragment.this.getContext(), object);
                        // Runs on response: a detached fragment has no screen left to close.
                        if (getActivity() != null) getActivity().getFragmentManager().popBackStack();
                    }

                    @Override
                    public void error(String err) {
                        ToastUtils.showL(AddSmallFragment.this.getContext(), err);
                    }
                });
            }
        });
    }
}
