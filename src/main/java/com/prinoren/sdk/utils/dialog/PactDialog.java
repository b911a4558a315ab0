/*
 * Shows a first-run privacy consent dialog built entirely in code and reports the player's choice
 * through InitListener. When SPUtils.getSPFirstShow returns false, showPact reports success at
 * once and shows nothing. Otherwise it reads optional JSON for the policy text and links, then
 * builds a title, a scrolling body and a two-button row, and shows them in a non-cancelable
 * AlertDialog. Agreeing records the flag, reports success, starts the OAID step and closes the
 * dialog; refusing reports error and ends the process. The static dialog field is the only shared
 * state, and each showPact closes any visible earlier dialog before storing the new one.
 */
package com.prinoren.sdk.utils.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.prinoren.sdk.beans.PolicyBean;
import com.prinoren.sdk.listener.InitListener;
import com.prinoren.sdk.utils.CPResourceUtil;
import com.prinoren.sdk.utils.PactUtils;
import com.prinoren.sdk.utils.SPUtils;
import com.prinoren.sdk.utils.ThirdSdk;
import com.prinoren.sdk.utils.ViewUtils;
import com.google.gson.Gson;

public class PactDialog {

    /**
     * Holds the dialog from the latest showPact; it is public and static, so every caller shares
     * this one slot.
     */
    public static AlertDialog dialog;

    /**
     * Dismisses and clears the stored dialog only while it is showing; a dialog that exists but is
     * hidden keeps its reference.
     */
    public static void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public static void showPact(Context context, String dialogStr, InitListener listener) {
        // When the flag reads false, the UI is skipped and only success fires; error is never
        // called on this path.
        if (!SPUtils.getSPFirstShow()) {
            //直接回调
            listener.success();
            return;
        }

        String dialogtext = "亲爱的玩家，我们非常重视您的个人信息和隐私保护,在您进入游戏前，请您务必谨慎阅读《用户协议》和《隐私政策》,并请点击“同意”开始使用我们的服务,我们将严格按照您同意的各项条款使用您的个人信息,以便为您提供更好的服务。";
        String pacturl = "";
        String userurl = "";
        // dialogStr is JSON for PolicyBean, and a blank string keeps the default text and empty
        // links. The catch swallows any parse failure, including a null bean from input such as
        // the literal null, and the same defaults then stand.
        if (!TextUtils.isEmpty(dialogStr)) {
            try {
                PolicyBean policyBean = new Gson().fromJson(dialogStr, PolicyBean.class);
                // An empty dialogtext in the JSON falls back to the default. Missing link keys,
                // however, leave pacturl and userurl null, and those values are handed to
                // PactUtils.setSpanPact unchanged.
                dialogtext = TextUtils.isEmpty(policyBean.dialogtext) ? dialogtext : policyBean.dialogtext;
                pacturl = policyBean.pacturl;
                userurl = policyBean.userurl;
            } catch (Exception ignored) {
            }
        }
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setBackgroundColor(Color.WHITE);
        // The outer column is 300dp by 600dp. The title takes 40dp, the body scroll area 100dp,
        // and the button row wraps its content, so long body text scrolls inside a fixed 100dp
        // window.
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(ViewUtils.dpToPx(context, 300),
                ViewUtils.dpToPx(context, 600));
        linearLayout.setLayoutParams(linearLayoutParams);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        TextView textViewTitle = new TextView(context);
        textViewTitle.setWidth(ViewUtils.dpToPx(context, 300));
        textViewTitle.setGravity(Gravity.CENTER);
        textViewTitle.setTextSize(14);
        textViewTitle.setText("隐私协议");
        textViewTitle.setHeight(ViewUtils.dpToPx(context, 40));
        textViewTitle.setTypeface(Typeface.DEFAULT_BOLD);
        textViewTitle.setTextColor(Color.BLACK);
        linearLayout.addView(textViewTitle);

        ScrollView scrollView = new ScrollView(context);
        TextView contentText = new TextView(context);
        contentText.setWidth(ViewUtils.dpToPx(context, 300));
        LinearLayout.LayoutParams scrollViewLayoutParams = new LinearLayout.LayoutParams(
                ViewUtils.dpToPx(context, 300), ViewUtils.dpToPx(context, 100));
        scrollView.setLayoutParams(scrollViewLayoutParams);
        contentText.setPadding(10, 0, 10, 20);
        contentText.setTextSize(12);
        contentText.setText(dialogtext);
        // This call gets the view after its text has been set to the value chosen above.
        PactUtils.setSpanPact(context, contentText, pacturl, userurl);
        contentText.setTypeface(Typeface.DEFAULT_BOLD);
        contentText.setTextColor(Color.BLACK);
        contentText.setNestedScrollingEnabled(true);
        scrollView.addView(contentText);
        linearLayout.addView(scrollView);

        LinearLayout buttonLayout = new LinearLayout(context);
        LinearLayout.LayoutParams linearLayoutParams3 = new LinearLayout.LayoutParams(ViewUtils.dpToPx(context, 300),
                LinearLayout.LayoutParams.WRAP_CONTENT);
        buttonLayout.setLayoutParams(linearLayoutParams3);
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);

        TextView textViewCancel = new TextView(context);
        // The two buttons are 150dp wide each, so together they fill the 300dp row.
        textViewCancel.setWidth(ViewUtils.dpToPx(context, 150));
        textViewCancel.setGravity(Gravity.CENTER);
        textViewCancel.setTextSize(14);
        textViewCancel.setText("拒绝");
        textViewCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports error first, then System.exit(0) ends the whole process, so the dialog
                // is never dismissed on this path.
                listener.error();
                System.exit(0);
            }
        });
        textViewCancel.setTextColor(Color.BLACK);
        textViewCancel.setHeight(ViewUtils.dpToPx(context, 40));
        TextView textViewAgree = new TextView(context);
        textViewAgree.setWidth(ViewUtils.dpToPx(context, 150));
        textViewAgree.setGravity(Gravity.CENTER);
        textViewAgree.setTypeface(Typeface.DEFAULT_BOLD);
        textViewAgree.setTextColor(Color.BLACK);
        textViewAgree.setTextSize(14);
        textViewAgree.setHeight(ViewUtils.dpToPx(context, 40));
        textViewAgree.setText("同意");
        textViewAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records the flag before reporting success, then turns on and starts the OAID
                // step, and closes the dialog last.
                SPUtils.setSPFirstShow();
                listener.success();
                ThirdSdk.setInitOaid(true);
                ThirdSdk.initOaid();
                dismissDialog();
            }
        });
        buttonLayout.addView(textViewCancel);
        buttonLayout.addView(textViewAgree);
        linearLayout.addView(buttonLayout);
        // Closes an earlier consent dialog that is still on screen, so it is not left visible when
        // the field is overwritten.
        if (null != dialog) {
            dismissDialog();
        }
        // setCancelable(false) blocks back-press and outside-touch dismissal, so the two buttons
        // are the only way out.
        dialog = new AlertDialog.Builder(context, CPResourceUtil.getStyleId("kyzhLoadingDialog")).setView(linearLayout).setCancelable(false).create();
        dialog.show();
    }


}
