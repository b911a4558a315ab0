/*
 * Holds a static AlertDialog field for a notice, with a private helper that closes it only when it
 * is showing and then clears the field.
 */
package com.prinoren.sdk.utils.dialog;

import android.app.Activity;
import android.app.AlertDialog;

import com.prinoren.sdk.listener.EmptyListener;
import com.selderex.sdk2.BaseDialog;

public class NoticeDialog extends BaseDialog {
    public static AlertDialog dialog;
    private static void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }
    public static void show(Activity context, String int_text, EmptyListener emptyListener) {

    }


}
