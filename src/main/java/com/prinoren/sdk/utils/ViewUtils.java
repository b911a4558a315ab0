/*
 * Helpers for converting dp to pixels and for toggling a view between shown and gone.
 */
package com.prinoren.sdk.utils;

import android.content.Context;
import android.view.View;

public class ViewUtils {

    public static int dpToPx(Context context, int dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel; for example, 44 dp at density
        // 2.75 gives 121.0 + 0.5 = 121.5, which becomes 121.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * true 显示, false 隐藏 (GONE)
     */
    public static void setVisibility(boolean visible, View view) {
        // A null view is ignored.
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
