/*
 * Shows the user's recharge records page by page in a ListView that has a tap-to-load-more footer.
 * page starts at 1, and loadData asks PayApi.getPayRecords for that page. Page 1 replaces the
 * adapter's list, while later pages are appended. The footer raises page before loading and stays
 * visible only while page is below the server's max page. A failed later page is stepped back.
 * RecordAdapter turns each order into a row showing its id, amount, time and status.
 */
package com.prinoren.sdk.pager.weal.fragment.pay;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.prinoren.sdk.base.BaseFragment;
import com.prinoren.sdk.beans.Nav;
import com.prinoren.sdk.beans.PayRecordBean;
import com.prinoren.sdk.listener.RequestListener;
import com.prinoren.sdk.utils.CPResourceUtil;
import com.prinoren.sdk.utils.ToastUtils;
import com.prinoren.sdk.utils.ViewUtils;
import com.prinoren.sdk.weight.TitleView;
import com.selderex.sdk2.PayApi;

import java.util.ArrayList;

public class PayRecordFragment extends BaseFragment {

    public ListView listView;
    public RecordAdapter adapter;
    public LinearLayout emptyView;
    public View footerView;
    /**
     * The page number of the most recent request; 1 is the first page.
     */
    public int page = 1;

    public static PayRecordFragment newInstance(Nav nav) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("nav", nav);
        PayRecordFragment fragment = new PayRecordFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(CPResourceUtil.getLayoutId("kyzh_fragment_payrecord"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        final Nav nav = (Nav) getArguments().getSerializable("nav");
        TitleView titleView = view.findViewById(CPResourceUtil.getId("title"));
        emptyView = view.findViewById(CPResourceUtil.getId("empty"));
        listView = view.findViewById(CPResourceUtil.getId("listView"));
        titleView.getClose().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (nav.getBack())
                    getActivity().getFragmentManager().popBackStack();
                else
                    getActivity().finish();
            }
        });
        titleView.setTitle("充值记录", CPResourceUtil.getColorId("kyzh_font_33"), true, false);
        adapter = new RecordAdapter(getContext());
        setupFooter();
        // The field can keep an old value when the view is recreated for the same instance, so it
        // is reset; setData at page 1 then drops the old rows.
        page = 1;
        loadData();
    }

    public void setupFooter() {
        // The footer is inflated without a parent because ListView attaches it through
        // addFooterView.
        footerView = LayoutInflater.from(getContext()).inflate(CPResourceUtil.getLayoutId("kyzh_loadmore"), null, false);
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                page++;
                loadData();
            }
        });
        // On older Android versions footers must be added before setAdapter, so this order
        // matters.
        listView.addFooterView(footerView);
        listView.setAdapter(adapter);
        // The empty view shows while RecordAdapter has no rows; the footer does not count toward
        // that.
        listView.setEmptyView(emptyView);
    }

    public final void loadData() {
        PayApi.getPayRecords(page, new RequestListener<PayRecordBean>() {
            @Override
            public void onSuccess(PayRecordBean bean) {
                // For example, with max_p 3 the footer stays visible after pages 1 and 2 and
                // disappears once page 3 loads.
                ViewUtils.setVisibility(page < bean.getMax_p(), footerView);
                // A null list becomes an empty one, so addData always receives a list.
                ArrayList<PayRecordBean.Order> data = bean.getData() == null ? new ArrayList<PayRecordBean.Order>() : bean.getData();
                // A page-1 response always replaces the rows, which also makes a reload start
                // fresh.
                if (page == 1)
                    adapter.setData(data);
                else
                    adapter.addData(data);
            }

            @Override
            public void error(String msg) {
                // The failed page is asked for again on the next tap.
                if (page > 1) page--;
                ToastUtils.showL(getContext(), msg);
            }
        });
    }

    /**
     * Binds PayRecordBean.Order items to reused row views; items stays null until the first
     * setData.
     */
    public class RecordAdapter extends BaseAdapter {
        public LayoutInflater inflater;
        /**
         * addData requires that setData ran first; loadData keeps this because page 1 is always
         * requested before any later page.
         */
        public ArrayList<PayRecordBean.Order> items;

        public RecordAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        public void addData(ArrayList<PayRecordBean.Order> data) {
            items.addAll(data);
            notifyDataSetChanged();
        }

        /**
         * The given list itself is kept, not a copy, so later addData calls grow the caller's list
         * too.
         */
        public void setData(ArrayList<PayRecordBean.Order> data) {
            items = data;
            notifyDataSetChanged();
        }

        public int getCount() {
            // A null list counts as zero rows, so the list can be drawn before the first response
            // arrives.
            if (null == items)
                return 0;
            return items.size();
        }

        public Object getItem(int position) {
            return items.get(position);
        }

        public long getItemId(int position) {
            // The position doubles as the id; rows have no stable ids.
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // New rows cache their four TextViews in a ViewHolder stored as the tag; recycled rows
            // reuse it instead of searching again.
            if (convertView == null) {
                convertView = inflater.inflate(CPResourceUtil.getLayoutId("kyzh_item_payrecord"), null, false);
                holder = new ViewHolder();
                holder.tvOid = convertView.findViewById(CPResourceUtil.getId("tvOid"));
                holder.tvMoney = convertView.findViewById(CPResourceUtil.getId("tvMoney"));
                holder.tvTime = convertView.findViewById(CPResourceUtil.getId("tvTime"));
                holder.tvStatus = convertView.findViewById(CPResourceUtil.getId("tvStatus"));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // items is non-null here because getCount reports rows only after setData.
            PayRecordBean.Order item = items.get(position);
            holder.tvOid.setText("订单号：" + item.getOid());
            // For example, an amount of 50 shows as "50元".
            holder.tvMoney.setText(item.getMoney() + "元");
            holder.tvTime.setText(item.getOrder_time());
            holder.tvStatus.setText(item.getStatus());
            return convertView;
        }

        public class ViewHolder {
            public TextView tvOid, tvMoney, tvTime, tvStatus;
        }
    }
}
