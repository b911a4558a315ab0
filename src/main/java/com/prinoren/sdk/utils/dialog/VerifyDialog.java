/*
 * Shows a single-button, non-cancelable notice from the kyzh_dialog_verify layout and calls the
 * listener when that button is pressed.
 */
package com.prinoren.sdk.utils.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.prinoren.sdk.listener.EmptyListener;
import com.prinoren.sdk.utils.CPResourceUtil;
import com.prinoren.sdk.utils.StyleUtil;

public class VerifyDialog {

    /**
     * Shared by all callers, so a second call to show overwrites the reference to the first.
     */
    public static AlertDialog dialog;


    private static void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Unlike the other dialogs, it does not dismiss an earlier one before overwriting the field.
     */
    public static void show(Context context, EmptyListener listener) {
        View dialogView = View.inflate(context, CPResourceUtil.getLayoutId("kyzh_dialog_verify"), null);
        TextView tv3 = dialogView.findViewById(CPResourceUtil.getId("tv3"));
        dialog = new AlertDialog.Builder(context, CPResourceUtil.getStyleId("kyzhPactDialog"))
                .setCancelable(false)
                .setView(dialogView).create();
        StyleUtil.setTextStyle(tv3);
        tv3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before notifying, so a listener that calls show again keeps its new
                // dialog instead of having it closed right away.
                dismissDialog();
                listener.notice();
            }
        });
        dialog.show();
    }


}
