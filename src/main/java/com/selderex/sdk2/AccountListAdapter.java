/*
 * Builds each saved-account row in code: the account name fills the free width and a "删除" text
 * sits on the right. Tapping delete passes the account's name and password to AccountUtils.save
 * with the flag true, removes the entry from the list and refreshes. If a listener is set, it then
 * gets an error message once the list is empty, or success otherwise.
 */
package com.selderex.sdk2;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinoren.sdk.beans.MemberUserBean;
import com.prinoren.sdk.listener.NoticeListener;
import com.prinoren.sdk.utils.ViewUtils;
import com.prinoren.sdk.utils.account.AccountUtils;

import java.util.ArrayList;

/**
 * 已保存账号列表 (AccountPop): 每行显示账号名和删除按钮; 行点击由 AccountPop 处理
 */
public class AccountListAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Never null: it starts empty, and setData turns null into an empty list.
     */
    private ArrayList<MemberUserBean> data = new ArrayList<>();
    private NoticeListener noticeListener;

    public AccountListAdapter(Context context) {
        this.context = context;
    }

    public void setData(ArrayList<MemberUserBean> data) {
        // The caller's list is kept itself, so deletions here also shrink that list.
        this.data = data == null ? new ArrayList<MemberUserBean>() : data;
        notifyDataSetChanged();
    }

    public void setNoticeListener(NoticeListener noticeListener) {
        this.noticeListener = noticeListener;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LinearLayout row;
        // Reuse requires the layout built below, with the name at child 0 and the delete view at
        // child 1; any other convertView is replaced.
        if (convertView instanceof LinearLayout) {
            row = (LinearLayout) convertView;
        } else {
            row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setBackgroundColor(Color.WHITE);
            int padding = ViewUtils.dpToPx(context, 12);
            // Only the left side is padded, because the delete view pads itself on both sides.
            row.setPadding(padding, 0, 0, 0);
            row.setMinimumHeight(ViewUtils.dpToPx(context, 44));

            TextView nameView = new TextView(context);
            nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            nameView.setTextColor(Color.parseColor("#333333"));
            nameView.setSingleLine(true);
            nameView.setMinWidth(ViewUtils.dpToPx(context, 160));
            // Zero width with weight 1 gives the name all space left over by the delete view.
            row.addView(nameView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

            TextView deleteView = new TextView(context);
            deleteView.setText("删除");
            deleteView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            deleteView.setTextColor(Color.parseColor("#999999"));
            deleteView.setGravity(Gravity.CENTER);
            deleteView.setPadding(padding, 0, padding, 0);
            row.addView(deleteView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewUtils.dpToPx(context, 44)));
        }
        // Binding happens on every call, whether the row is new or reused.
        final MemberUserBean bean = data.get(position);
        ((TextView) row.getChildAt(0)).setText(bean.getName());
        // The listener is set again on every bind so that a reused row deletes its current
        // account, not the one it showed before.
        row.getChildAt(1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountUtils.save(bean.getName(), bean.getPassword(), true);
                // remove(Object) drops the first element equal to bean, using MemberUserBean's
                // equals.
                data.remove(bean);
                notifyDataSetChanged();
                // Without a listener, the row is removed silently.
                if (noticeListener == null) {
                    return;
                }
                if (data.isEmpty()) {
                    noticeListener.error("没有已保存的账号");
                } else {
                    noticeListener.success();
                }
            }
        });
        return row;
    }
}
