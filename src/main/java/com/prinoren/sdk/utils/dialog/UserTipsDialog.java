/*
 * Shows a web page of user terms in a non-cancelable dialog and reports acceptance through
 * EmptyListener. With no URL it calls notice at once. Otherwise it loads the page in a
 * JavaScript-enabled WebView and sends link taps to BrowserActivity. The accept button records the
 * first-show flag, notifies and closes; the reject button ends the process. The class keeps one
 * static dialog, which every show replaces.
 */
package com.prinoren.sdk.utils.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.prinoren.sdk.listener.EmptyListener;
import com.prinoren.sdk.pager.browser.BrowserActivity;
import com.prinoren.sdk.utils.CPResourceUtil;
import com.prinoren.sdk.utils.SPUtils;
import com.prinoren.sdk.utils.StyleUtil;
import com.selderex.sdk2.BaseDialog;

public class UserTipsDialog extends BaseDialog {
    public static AlertDialog dialog;


    private static void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public static void show(Activity context, String url, EmptyListener listener) {
        // An empty or null url counts as nothing to show, so the listener proceeds and the flag is
        // not recorded.
        if (TextUtils.isEmpty(url)){
            listener.notice();
            return;
        }
        View dialogView = View.inflate(context, CPResourceUtil.getLayoutId("kyzh_dialog_usertips"), null);
        WebView webView = dialogView.findViewById(CPResourceUtil.getId("web"));
        TextView tv3 = dialogView.findViewById(CPResourceUtil.getId("tv3"));
        TextView tv2 = dialogView.findViewById(CPResourceUtil.getId("tv2"));
        StyleUtil.setTextStyle(tv3);
        WebSettings webSettings = webView.getSettings();
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.e("TAG", "shouldOverrideUrlLoading: "+url );
                WebView.HitTestResult hitTestResult = view.getHitTestResult();
                // When a hit-test result exists, only anchor taps open the target in
                // BrowserActivity. Every other navigation is consumed by returning true, so it
                // does not change the page. Without a hit-test result, the target is loaded in
                // place.
                if (hitTestResult != null) {
                    int hitTestResultType = hitTestResult.getType();
                    Log.e("TAG", "shouldOverrideUrlLoading: "+hitTestResultType );
                    if (hitTestResultType == WebView.HitTestResult.SRC_ANCHOR_TYPE) {
                        BrowserActivity.start(context,"说明",url);
                    }
                    return true;
                }else{
                    view.loadUrl(url);
                    return true;
                }


            }
        });
        //设置支持js
        webSettings.setJavaScriptEnabled(true);
        //设置是否支持本地资源访问
        webSettings.setAllowFileAccess(true);
        //设置是否支持缩放按钮
        webSettings.setBuiltInZoomControls(true);
        //设置是否不使用缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //允许js自动打开窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        webView.loadUrl(url);
        tv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.exit(0);
            }
        });
        // Closes any earlier tips dialog that is still showing before the field is replaced.
        dismissDialog();
        dialog = new AlertDialog.Builder(context, CPResourceUtil.getStyleId("kyzhPactDialog"))
                .setCancelable(false)
                .setView(dialogView).create();

        // Set after the dialog exists. dismissDialog reads the static field at click time, so it
        // closes this dialog unless a later show has replaced it.
        tv3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SPUtils.setSPFirstShow();
                listener.notice();
                dismissDialog();
            }
        });
        dialog.show();
    }


}
