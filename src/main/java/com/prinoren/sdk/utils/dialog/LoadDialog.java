/*
 * Shows a loading message in a non-cancelable dialog held in one static field, so callers start it
 * with loadingStart and end it with dismissLoadingDialog.
 */
package com.prinoren.sdk.utils.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.prinoren.sdk.utils.CPResourceUtil;

public class LoadDialog  {
    public static AlertDialog dialog;
    public static void dismissLoadingDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public static   void loadingStart(final Context context, String text) {
        View dialogView = View.inflate(context.getApplicationContext(), CPResourceUtil.getLayoutId("kyzh_loading_view"), null);
        TextView tv1 = dialogView.findViewById(CPResourceUtil.getId("tv1"));
        tv1.setText(text);
        // Closes an earlier loader that is still showing before the field is replaced, so a second
        // call replaces the first instead of stacking on it.
        if (dialog!=null){
            dismissLoadingDialog();
        }
        dialog = new AlertDialog.Builder(context, CPResourceUtil.getStyleId("kyzhLoadingDialog"))
                .setView(dialogView).setCancelable(false).create();
        dialog.show();
    }
}
