/*
 * Shows a URL from start() in a WebView under a title bar, and the page's own title overwrites
 * that title bar. A page can talk back in two ways. A JavaScript alert goes to handleMessage,
 * where empty text or the exact logout text triggers logout cleanup and any other text becomes a
 * toast. The JsBridge, exposed as "android", forwards h5pay JSON to ThirdSdk.pay. Navigations to
 * http(s) are reloaded with a Referer header, and other schemes are handed to the system.
 */
package com.prinoren.sdk.pager.browser;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.prinoren.sdk.base.KyzhBaseActivity;
import com.prinoren.sdk.beans.PayJuBean;
import com.prinoren.sdk.init.KyzhManager;
import com.prinoren.sdk.init.KyzhSdk;
import com.prinoren.sdk.utils.CPResourceUtil;
import com.prinoren.sdk.utils.ThirdSdk;
import com.prinoren.sdk.utils.ToastUtils;
import com.google.gson.Gson;
import com.prinoren.sdk.utils.log.LogU;
import com.prinoren.sdk.weight.TitleView;
import com.selderex.sdk2.ApiPaths;

import java.util.HashMap;

public class BrowserActivity extends KyzhBaseActivity {
    public WebView webView;
    public String url;

    /**
     * Passes the title and url as extras; onCreate reads them back under the same keys, so the
     * keys must stay in step.
     */
    public static void start(Context context, String title, String url) {
        Intent intent = new Intent(context, BrowserActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(CPResourceUtil.getLayoutId("kyzh_activity_browser"));
        TitleView topTitleView = findViewById(CPResourceUtil.getId("titleView"));
        String title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");
        topTitleView.setTitle(title, CPResourceUtil.getColorId("kyzh_font_33"), true, false);
        webView = findViewById(CPResourceUtil.getId("webview"));
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        // The bridge is registered before the first loadUrl, so the page can call
        // window.android.h5pay from its first load.
        webView.addJavascriptInterface(new JsBridge(), "android");
        webSettings.setBuiltInZoomControls(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webView.loadUrl(url);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // A null alert is only dismissed, because handleMessage would treat null as the
                // logout signal.
                if (message == null) {
                    result.cancel();
                    return true;
                }
                // The exact text "注销成功" is mapped to null so handleMessage takes its logout
                // branch. Any other text, such as "abc", is shown as a toast and nothing closes.
                handleMessage(TextUtils.equals(message, "注销成功") ? null : message);
                // Returning true after cancel() means the WebView shows no dialog of its own, and
                // the page's alert() returns.
                result.cancel();
                return true;
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                LogU.getInstance("Kyzh").d(title);
                // Each received page title replaces the title given in the intent.
                topTitleView.setTitle(title, CPResourceUtil.getColorId("kyzh_font_33"), true, false);
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    //兼容性问题解决 当webview的mode为MIXED_CONTENT_ALWAYS_ALLOW时，WebView 将允许在安全的origin中加载不安全的origin内容。
                    webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
                }
                //SSL 证书错误时停止加载
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // The requested URL is stored in the shared url field, which the branch below
                    // reads.
                    url = request.getUrl().toString();
                }
                try {
                    // Web links are reloaded in this WebView with ApiPaths.referer as the Referer.
                    // Returning true stops the WebView from also loading the request itself
                    // without that header.
                    if (url.startsWith("http") || url.startsWith("https")) {
                        HashMap<String, String> extraHeaders = new HashMap<>();
                        extraHeaders.put("Referer", ApiPaths.referer);
                        view.loadUrl(url, extraHeaders);
                    } else {
                        //非http链接交给系统处理
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        // Clearing the component and selector leaves resolution to the action, the
                        // data and the BROWSABLE category only.
                        intent.setComponent(null);
                        intent.setSelector(null);
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    // If parsing or startActivity throws (for example, no app handles the scheme),
                    // returning false lets the WebView try to load the URL itself.
                    return false;
                }
                return true;
            }
        });
    }

    /**
     * Empty or null text means logout. SDK data is cleared and the host's logoutListener is told.
     * Without a listener the process exits. Non-empty text is only shown as a long toast.
     */
    public final void handleMessage(String s) {
        if (TextUtils.isEmpty(s)) {
            KyzhManager.getInstance().onCleanData();
            if (KyzhManager.getInstance().logoutListener != null) {
                KyzhManager.getInstance().logoutListener.success();
            } else {
                KyzhManager.getInstance().onCleanData();
                System.exit(0);
            }
            // This loop is reached only when a logout listener exists, because System.exit does
            // not return. It closes every activity that KyzhSdk tracks.
            for (int i = 0; i < KyzhSdk.activitys.size(); i++) {
                KyzhSdk.activitys.get(i).finish();
            }
            return;
        }
        if (!TextUtils.isEmpty(s)) {
            ToastUtils.showL(this, s);
        }

    }

    @Override
    public void onBackPressed() {
        // Back first walks through the WebView history; only when no history is left does the
        // activity close and destroy the view.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
            webView.destroy();
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        webView.destroy();
    }

    /**
     * Script sees this object as window.android; its methods run on a WebView background thread,
     * not on the UI thread.
     */
    public class JsBridge {
        @JavascriptInterface
        public void h5pay(String message) {
            try {
                // Expects JSON that maps to PayJuBean, and only its money value is forwarded. A
                // parse failure or a null bean is caught, so the page gets no feedback.
                PayJuBean bean = new Gson().fromJson(message, PayJuBean.class);
                ThirdSdk.pay(bean.getMoney());
            } catch (Exception e) {

            }
        }
    }
}
