/*
 * Builds a title bar entirely in code: a centered bold title, a back text on the left and a bottom
 * divider that starts hidden. setTitle sets the text, an optional color and the visibility of the
 * back text and divider. getClose exposes the back view so hosts can attach their own click
 * handling, as the weal fragments do to pop or finish.
 */
package com.prinoren.sdk.weight;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinoren.sdk.utils.ViewUtils;

/**
 * 标题栏: 左侧"返回"按钮, 居中标题, 底部分割线; 子控件在代码中创建, 无需布局文件
 */
public class TitleView extends RelativeLayout {
    private TextView closeView;
    private TextView titleView;
    private View lineView;

    public TitleView(Context context) {
        super(context);
        init(context);
    }

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // The minimum height matches the 44 dp height of the title and back views, so the bar
        // never collapses below them.
        setMinimumHeight(ViewUtils.dpToPx(context, 44));

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setTextColor(Color.parseColor("#333333"));
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setGravity(Gravity.CENTER);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, ViewUtils.dpToPx(context, 44));
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // The 64 dp side margins keep a long title clear of the back text; the overflow is
        // ellipsized at the end.
        titleParams.leftMargin = ViewUtils.dpToPx(context, 64);
        titleParams.rightMargin = ViewUtils.dpToPx(context, 64);
        addView(titleView, titleParams);

        closeView = new TextView(context);
        closeView.setText("返回");
        closeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        closeView.setTextColor(Color.parseColor("#333333"));
        closeView.setGravity(Gravity.CENTER_VERTICAL);
        int padding = ViewUtils.dpToPx(context, 12);
        closeView.setPadding(padding, 0, padding, 0);
        LayoutParams closeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, ViewUtils.dpToPx(context, 44));
        // The back text is pinned to the left and centered vertically, independent of the title.
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        closeParams.addRule(RelativeLayout.CENTER_VERTICAL);
        addView(closeView, closeParams);

        lineView = new View(context);
        lineView.setBackgroundColor(Color.parseColor("#E5E5E5"));
        LayoutParams lineParams = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        lineParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        addView(lineView, lineParams);
        // The divider stays hidden until setTitle is called with showLine true.
        lineView.setVisibility(View.GONE);
    }

    // title: 标题文字; colorResId: 标题颜色资源id (0 不改); showClose: 是否显示"返回"按钮; showLine: 是否显示底部分割线
    public void setTitle(String title, int colorResId, boolean showClose, boolean showLine) {
        // A null title is shown as empty text.
        titleView.setText(title == null ? "" : title);
        if (colorResId != 0) {
            // Any non-zero id is resolved through the context's resources; an id with no color
            // behind it throws Resources.NotFoundException.
            titleView.setTextColor(getContext().getResources().getColor(colorResId));
        }
        // A false flag sets the view to GONE through ViewUtils.
        ViewUtils.setVisibility(showClose, closeView);
        ViewUtils.setVisibility(showLine, lineView);
    }

    public View getClose() {
        return closeView;
    }
}
