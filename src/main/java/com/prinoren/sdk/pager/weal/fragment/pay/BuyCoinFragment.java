/*
 * Lets the user type an amount, pick a payment type, create a pay order and open the returned URL
 * in BrowserActivity under the title "充值". On view creation the payment options are fetched with
 * PayApi.getPayConfig, and KyzhPayActivity.addPayTypes fills the radio group. buy sends the
 * trimmed amount text and the checked button's tag. The confirm button is disabled while an order
 * request runs and re-enabled in both callbacks, so taps during a request do nothing. Closing
 * follows the Nav back flag, as in the other weal pages.
 */
package com.prinoren.sdk.pager.weal.fragment.pay;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.prinoren.sdk.base.BaseFragment;
import com.prinoren.sdk.beans.Nav;
import com.prinoren.sdk.beans.PayConfigBean;
import com.prinoren.sdk.listener.RequestListener;
import com.prinoren.sdk.pager.pay.KyzhPayActivity;
import com.prinoren.sdk.pager.browser.BrowserActivity;
import com.prinoren.sdk.utils.CPResourceUtil;
import com.prinoren.sdk.utils.StyleUtil;
import com.prinoren.sdk.utils.ToastUtils;
import com.prinoren.sdk.weight.TitleView;
import com.selderex.sdk2.PayApi;

public class BuyCoinFragment extends BaseFragment {

    /**
     * All three views are bound in onViewCreated; buy and the pay-config callback use them, so
     * neither may run before the view exists.
     */
    public EditText moneyEdit;
    public RadioGroup payTypeGroup;
    public TextView sureView;

    public static BuyCoinFragment newInstance(Nav nav) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("nav", nav);
        BuyCoinFragment fragment = new BuyCoinFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(CPResourceUtil.getLayoutId("kyzh_fragment_buycoin"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        final Nav nav = (Nav) getArguments().getSerializable("nav");
        TitleView titleView = view.findViewById(CPResourceUtil.getId("title"));
        moneyEdit = view.findViewById(CPResourceUtil.getId("edtMoney"));
        payTypeGroup = view.findViewById(CPResourceUtil.getId("rgPayType"));
        sureView = view.findViewById(CPResourceUtil.getId("tvSure"));
        titleView.setTitle("购买平台币", CPResourceUtil.getColorId("kyzh_font_33"), true, false);
        titleView.getClose().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (nav.getBack())
                    getActivity().getFragmentManager().popBackStack();
                else
                    getActivity().finish();
            }
        });
        StyleUtil.setTextStyle(sureView);
        sureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buy();
            }
        });
        // Options load once per view creation; until the response arrives the group may hold no
        // buttons, and buy then asks for a payment type.
        loadPayTypes();
    }

    public final void loadPayTypes() {
        PayApi.getPayConfig(new RequestListener<PayConfigBean.Data>() {
            @Override
            public void onSuccess(PayConfigBean.Data data) {
                // The response can arrive after the fragment has left its activity; the group is
                // filled only while an activity is attached.
                if (getActivity() == null) return;
                KyzhPayActivity.addPayTypes(payTypeGroup, data);
            }

            @Override
            public void error(String msg) {
                ToastUtils.showL(getActivity(), msg);
            }
        });
    }

    public final void buy() {
        String money = moneyEdit.getText().toString().trim();
        // An empty amount shows the field's hint as the toast text. The amount is otherwise passed
        // on as typed, with no numeric check here.
        if (TextUtils.isEmpty(money)) {
            ToastUtils.showL(getActivity(), moneyEdit.getHint().toString());
            return;
        }
        // getCheckedRadioButtonId gives View.NO_ID when nothing is checked, and
        // findViewById(NO_ID) returns null, which leads to the prompt below.
        View checked = payTypeGroup.findViewById(payTypeGroup.getCheckedRadioButtonId());
        if (checked == null) {
            ToastUtils.showL(getActivity(), "请选择支付方式");
            return;
        }
        sureView.setEnabled(false);
        // Each radio button's tag must be a String; the cast fails for any other tag type.
        PayApi.createPayOrder(money, (String) checked.getTag(), new RequestListener<String>() {
            @Override
            public void onSuccess(String url) {
                // The button is enabled again before the browser opens, so returning to this page
                // allows a new order.
                sureView.setEnabled(true);
                BrowserActivity.start(getActivity(), "充值", url);
            }

            @Override
            public void error(String msg) {
                sureView.setEnabled(true);
                ToastUtils.showL(getActivity(), msg);
            }
        });
    }
}
