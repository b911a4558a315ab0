/*
 * Inflates a round floating view and shows or hides it from the app-wide floatball setting, with
 * one shared instance handed out by getInstance. The two shorter constructors chain into the
 * three-argument one, so every path inflates the layout and applies the config check.
 */
package com.prinoren.sdk.floatview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.prinoren.sdk.utils.CPResourceUtil;
import com.prinoren.sdk.utils.ImageUtils;
import com.selderex.sdk2.AppSession;

public class FloatView extends FrameLayout {

    /**
     * Created lazily by getInstance and kept in a public static field, so it holds on to the
     * Context it was built with.
     */
    public static FloatView instance;

    public FloatView(Context context) {
        this(context, null);
    }

    public FloatView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //展开悬浮框
        ImageView ivContent = LayoutInflater.from(context)
                .inflate(CPResourceUtil.getLayoutId("kyzh_round_view"), this)
                .findViewById(CPResourceUtil.getId("iv_content"));
        // AppSession.config must already be set when this runs. A later change to the floatball
        // setting does not affect a view that already exists.
        if (AppSession.config.getFloatball()) {
            ivContent.setVisibility(VISIBLE);
            // An empty icon address keeps the image the layout supplies; otherwise the current
            // image is cleared before ImageUtils loads the remote one.
            if (!TextUtils.isEmpty(AppSession.config.getFloatball_icon())) {
                ivContent.setImageURI(null);
                ImageUtils.loadImage(AppSession.config.getFloatball_icon(), ivContent);
            }
        } else {
            // Hiding both the image and the frame means a disabled view takes no space wherever it
            // is added.
            ivContent.setVisibility(GONE);
            setVisibility(GONE);
        }

    }

    /**
     * Only the first call's context is used; later calls return the existing view and ignore their
     * argument.
     */
    public static FloatView getInstance(Context context1) {
        if (instance == null) {
            instance = new FloatView(context1);
        }
        return instance;
    }
}
