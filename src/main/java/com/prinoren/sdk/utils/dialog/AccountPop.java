/*
 * Shows the saved accounts in a modal dropdown anchored under the account EditText. Tapping a row
 * hands the matching MemberUserBean to listener.onSuccess. The adapter reports back through a
 * NoticeListener: success only closes the popup, and error passes the message to listener.error
 * before closing.
 */
package com.prinoren.sdk.utils.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListPopupWindow;

import com.prinoren.sdk.beans.MemberUserBean;
import com.prinoren.sdk.listener.NoticeListener;
import com.prinoren.sdk.listener.RequestListener;
import com.selderex.sdk2.AccountListAdapter;

import java.util.ArrayList;
import java.util.List;

public class AccountPop  {
    public static void showListPop(ArrayList<MemberUserBean> save, EditText edAccount, Context context,RequestListener listener){
        List<String> lists=new ArrayList<>();
        for (MemberUserBean userBean:save){
            lists.add(userBean.getName());
        }
        ListPopupWindow mListPop = new ListPopupWindow(context);
        AccountListAdapter adapter = new AccountListAdapter(context);
        mListPop.setAdapter(adapter);
        adapter.setNoticeListener(new NoticeListener() {
            @Override
            public void success() {
                mListPop.dismiss();
            }
            @Override
            public void error(String msg) {
                listener.error(msg);
                mListPop.dismiss();
            }
        });
        mListPop.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mListPop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mListPop.setAnchorView(edAccount);
        // Modal, so the popup receives all touch and key input while it is shown.
        mListPop.setModal(true);
        mListPop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes save directly, and save is the same list given to the adapter,
                // so rows and beans line up.
                listener.onSuccess(save.get(position));
                mListPop.dismiss();
            }
        });
        adapter.setData(save);
        mListPop.show();
    }
}
