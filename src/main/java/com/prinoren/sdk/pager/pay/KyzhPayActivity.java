/*
 * Cashier screen for one order. start puts a PayBean in the intent, and onCreate shows its amount,
 * wires close, back and the pay button, and calls loadData, which starts the pay-type and
 * coin-balance requests without either waiting on the other. pay builds a PayInfo from the
 * PayBean, sends it with the checked button's type tag through PayApi.createGameOrder, and opens
 * the returned page on success. Success, failure and cancel all report through the PayListener
 * held by KyzhManager, at most once per activity because of the reported flag, and each one
 * finishes the activity.
 */
package com.prinoren.sdk.pager.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.prinoren.sdk.base.KyzhBaseActivity;
import com.prinoren.sdk.beans.Code;
import com.prinoren.sdk.beans.PayBean;
import com.prinoren.sdk.beans.PayConfigBean;
import com.prinoren.sdk.beans.PayInfo;
import com.prinoren.sdk.beans.PayUserInfoBean;
import com.prinoren.sdk.init.KyzhManager;
import com.prinoren.sdk.listener.PayListener;
import com.prinoren.sdk.listener.RequestListener;
import com.prinoren.sdk.pager.browser.BrowserActivity;
import com.prinoren.sdk.utils.CPResourceUtil;
import com.prinoren.sdk.utils.StyleUtil;
import com.prinoren.sdk.utils.ToastUtils;
import com.prinoren.sdk.utils.log.LogU;
import com.prinoren.sdk.weight.TitleView;
import com.selderex.sdk2.PayApi;

public class KyzhPayActivity extends KyzhBaseActivity {

    /**
     * Read from the intent in onCreate; every later step reads its fields.
     */
    public PayBean payBean;
    public RadioGroup payTypeGroup;
    public TextView coinView, payView;
    // 支付结果只回调一次
    public boolean reported = false;

    public static void start(Context context, PayBean payBean) {
        Intent intent = new Intent(context, KyzhPayActivity.class);
        intent.putExtra("pay", payBean);
        // A context that is not an Activity has no task to start into, so the new activity gets
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(CPResourceUtil.getLayoutId("kyzh_activity_pay"));
        payBean = (PayBean) getIntent().getSerializableExtra("pay");

        TitleView titleView = findViewById(CPResourceUtil.getId("title"));
        TextView moneyView = findViewById(CPResourceUtil.getId("tvMoney"));
        coinView = findViewById(CPResourceUtil.getId("tvCoin"));
        payTypeGroup = findViewById(CPResourceUtil.getId("rgPayType"));
        payView = findViewById(CPResourceUtil.getId("tvPay"));

        titleView.setTitle("收银台", CPResourceUtil.getColorId("kyzh_font_33"), true, false);
        titleView.getClose().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelPay();
            }
        });
        // For example, an amount of 6.00 shows as 支付金额：6.00元.
        moneyView.setText("支付金额：" + payBean.getAmount() + "元");
        StyleUtil.setTextStyle(payView);
        payView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay();
            }
        });
        // The requests start only after every view is bound, because their callbacks write to
        // payTypeGroup and coinView.
        loadData();
    }

    public final void loadData() {
        PayApi.getPayConfig(new RequestListener<PayConfigBean.Data>() {
            @Override
            public void onSuccess(PayConfigBean.Data data) {
                addPayTypes(payTypeGroup, data);
            }

            @Override
            public void error(String msg) {
                ToastUtils.showL(KyzhPayActivity.this, msg);
            }
        });
        PayApi.getPayUserInfo(new RequestListener<PayUserInfoBean.Data>() {
            @Override
            public void onSuccess(PayUserInfoBean.Data data) {
                // A null data leaves the balance text as the layout set it.
                if (data != null) coinView.setText("平台币余额：" + data.getCoin());
            }

            @Override
            public void error(String msg) {
                // A failed balance load is only logged; paying still works.
                LogU.getInstance("KYZH支付").e(msg);
            }
        });
    }

    /* 每种支付方式一个单选按钮 (tag 为支付类型), 默认选第一个 */
    public static void addPayTypes(RadioGroup group, PayConfigBean.Data data) {
        // Nothing is added when the config or the list is missing, so no button is checked and pay
        // refuses.
        if (data == null || data.getPay_type() == null) return;
        for (PayConfigBean.PayType payType : data.getPay_type()) {
            RadioButton button = new RadioButton(group.getContext());
            // Each button needs a unique id for RadioGroup.check and getCheckedRadioButtonId to
            // work.
            button.setId(View.generateViewId());
            button.setText(payType.getName());
            // The tag carries the type string that pay casts back and sends with the order.
            button.setTag(payType.getType());
            button.setTextColor(group.getResources().getColor(CPResourceUtil.getColorId("kyzh_font_33")));
            group.addView(button);
        }
        // Preselects the first button; with two types, for example, the first is checked and the
        // player can switch.
        if (group.getChildCount() > 0) {
            group.check(group.getChildAt(0).getId());
        }
    }

    public final void pay() {
        // With nothing checked, getCheckedRadioButtonId returns -1, and findViewById returns null
        // for that id.
        View checked = payTypeGroup.findViewById(payTypeGroup.getCheckedRadioButtonId());
        if (checked == null) {
            ToastUtils.showL(this, "请选择支付方式");
            return;
        }
        // Copies the five PayBean fields the order needs.
        PayInfo payInfo = new PayInfo();
        payInfo.setOrderid(payBean.getCpOrderId());
        payInfo.setServer(payBean.getServerId());
        payInfo.setMoney(payBean.getAmount());
        payInfo.setCharid(payBean.getCharid());
        payInfo.setExtinfo(payBean.getExtinfo());
        // Blocks a second tap while the order request is running.
        payView.setEnabled(false);
        PayApi.createGameOrder(payInfo, (String) checked.getTag(), new RequestListener<Code>() {
            @Override
            public void onSuccess(Code code) {
                payView.setEnabled(true);
                // code.getData() is the page address, opened in BrowserActivity under the title
                // 支付.
                BrowserActivity.start(KyzhPayActivity.this, "支付", code.getData());
                // The game hears success, with code.getMessage(), as soon as the order is created,
                // before anything happens on the page.
                if (!reported) {
                    reported = true;
                    PayListener listener = KyzhManager.getInstance().getPayListener();
                    if (listener != null) listener.success(code.getMessage());
                }
                finish();
            }

            @Override
            public void error(String msg) {
                // Reports first, then shows the toast and finishes, so any order error closes the
                // cashier.
                reportError(msg);
                ToastUtils.showL(KyzhPayActivity.this, msg);
                finish();
            }
        });
    }

    public final void reportError(String msg) {
        // After the first report, later errors or cancels do nothing, so the game gets one
        // callback per cashier.
        if (reported) return;
        reported = true;
        PayListener listener = KyzhManager.getInstance().getPayListener();
        if (listener != null) listener.error(msg);
    }

    public final void cancelPay() {
        // A cancel reaches the game as an error carrying 取消支付.
        reportError("取消支付");
        finish();
    }

    @Override
    public void onBackPressed() {
        // Overrides the default back behaviour without calling super, so leaving by back also
        // reports the cancel, and cancelPay does the finishing.
        cancelPay();
    }
}
