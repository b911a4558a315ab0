/*
 * Shows a short toast, and does nothing when the context is null or the text is null or empty.
 */
package com.prinoren.sdk.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public class ToastUtils {

    public static void showL(Context context, String s) {
        if (context != null && !TextUtils.isEmpty(s))
            Toast.makeText(context, s, Toast.LENGTH_SHORT).show();
    }
}
