/*
 * Shows a notice page from a URL in a WebView inside a non-cancelable dialog, and tracks per
 * calendar day whether the notice should appear. isTodayFirstStartApp compares today's yyyy-MM-dd
 * date with the one saved in its own SharedPreferences file. In show, the tv3 button closes the
 * dialog; if cbTips is ticked it first saves today's date, and it then calls emptyListener.notice.
 * The dialog is kept in the static field so dismissDialog can close it.
 */
package com.prinoren.sdk.utils.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.prinoren.sdk.listener.EmptyListener;
import com.prinoren.sdk.utils.CPResourceUtil;
import com.prinoren.sdk.utils.StyleUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class GongGaoDialog {
    public static AlertDialog dialog;
    private static void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }
    /**
     * @desc 当天第一次启动游戏
     * @param context
     * @return true:当天重新安装或第一次打开游戏
     */
    public static boolean isTodayFirstStartApp(Context context ,Boolean update) {
        try {
            SharedPreferences sharedPreferences =  context.getSharedPreferences("KYZH_TODAY_FIRST_START_APP", Context.MODE_PRIVATE);
            // Hard-coded default, used only when nothing is saved yet; if today equals it, the
            // method returns false.
            String currentTime = "2025-02-01";
            String oldTime = sharedPreferences.getString("startAppTime",currentTime);
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            currentTime = formatter.format(new Date());
            if (update){
                if (!TextUtils.isEmpty(currentTime) && !TextUtils.isEmpty(oldTime) && !oldTime.equals(currentTime)) {
                    sharedPreferences.edit().putString("startAppTime", currentTime).commit();
                    return true;
                }
            }else {
                if (!TextUtils.isEmpty(currentTime) && !TextUtils.isEmpty(oldTime) && !oldTime.equals(currentTime)) {
                    return true;
                }
            }
        } catch (Exception e) {
            return true;
        }
        return false;
    }


    public static void show(final Context context, String url, EmptyListener emptyListener) {
        // An empty URL skips the dialog and continues the flow at once.
        if (TextUtils.isEmpty(url)){
            emptyListener.notice();
            return;
        }
        View dialogView = View.inflate(context.getApplicationContext(), CPResourceUtil.getLayoutId("kyzh_dialog_gonggao"), null);
        WebView wv1=dialogView.findViewById(CPResourceUtil.getId("web"));
        final TextView tv3=dialogView.findViewById(CPResourceUtil.getId("tv3"));
        final TextView titleText=dialogView.findViewById(CPResourceUtil.getId("title"));
        final CheckBox cbTips=dialogView.findViewById(CPResourceUtil.getId("cbTips"));
        final TextView tvTips=dialogView.findViewById(CPResourceUtil.getId("tvTips"));
        StyleUtil.setTextStyle(tv3);

        cbTips.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            }
        });
        tvTips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the label text toggles the box as well.
                cbTips.setChecked(!cbTips.isChecked());
            }
        });

        tv3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ticking the box records today, so a later isTodayFirstStartApp check on the same
                // day returns false.
                if (cbTips.isChecked()){
                    isTodayFirstStartApp(context,true);
                }
                dismissDialog();
                emptyListener.notice();
            }
        });
        WebChromeClient chromeClient = new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (!TextUtils.isEmpty(title)){
                    titleText.setText(title);
                }
                Log.e("TAG", "onReceivedTitle: "+title );
            }
        };
        wv1.setWebChromeClient(chromeClient);
        WebSettings webSettings = wv1.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing URLs
        // to another app.
        wv1.setWebViewClient(new WebViewClient());
        wv1.loadUrl(url);

        dialog = new AlertDialog.Builder(context, CPResourceUtil.getStyleId("kyzhPactDialog"))
                .setView(dialogView).setCancelable(false).create();
        dialog.show();

    }
}
