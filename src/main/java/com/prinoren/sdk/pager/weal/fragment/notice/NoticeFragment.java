/*
 * Lists notices page by page. onViewCreated builds the adapter, attaches a load-more footer and an
 * empty view, then loads page 1 and wires item taps. loadData requests the current page: page 1
 * replaces the adapter's items and later pages append to them. The footer stays visible only while
 * page is below the server's max page. Tapping it advances page and loads again, a failed later
 * page steps page back for a retry, and tapping a row opens that notice's detail page.
 */
package com.prinoren.sdk.pager.weal.fragment.notice;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.prinoren.sdk.base.BaseFragment;
import com.prinoren.sdk.beans.Nav;
import com.prinoren.sdk.beans.NoticeBean;
import com.prinoren.sdk.listener.RequestListener;
import com.prinoren.sdk.utils.CPResourceUtil;
import com.prinoren.sdk.utils.NavUtils;
import com.prinoren.sdk.utils.ToastUtils;
import com.prinoren.sdk.utils.ViewUtils;
import com.prinoren.sdk.weight.TitleView;
import com.selderex.sdk2.NoticeApi;

import java.util.ArrayList;

public class NoticeFragment extends BaseFragment {

    public ListView listView;
    public NoticeAdapter adapter;
    public LinearLayout emptyView;
    /**
     * Tap target that loads the next page; hidden once the last page has arrived.
     */
    public View footerView;


    public static NoticeFragment newInstance(Nav nav) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("nav", nav);
        NoticeFragment fragment = new NoticeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(CPResourceUtil.getLayoutId("kyzh_fragment_notice"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        final Nav nav = (Nav) getArguments().getSerializable("nav");
        TitleView titleView = view.findViewById(CPResourceUtil.getId("titleView"));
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
        titleView.setTitle("资讯公告", CPResourceUtil.getColorId("kyzh_font_33"), true, false);
        adapter = new NoticeAdapter(getContext());
        setupFooter();
        // Reset so a recreated view starts from the first page and replaces the list instead of
        // appending to it.
        page = 1;
        loadData();
        setupItemClick();
    }

    /**
     * Page most recently requested, counted from 1. The footer click, loadData and its callbacks
     * all read or change it.
     */
    public int page = 1;

    public void setupFooter() {
        footerView = LayoutInflater.from(getContext()).inflate(CPResourceUtil.getLayoutId("kyzh_loadmore"), null, false);
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                page++;
                loadData();
            }
        });
        // Added before setAdapter, because older ListView versions accept footers only before an
        // adapter is set.
        listView.addFooterView(footerView);
        listView.setAdapter(adapter);
        // ListView shows this view while the adapter count is zero, including before the first
        // reply, when items is still null.
        listView.setEmptyView(emptyView);
    }

    public final void setupItemClick() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the adapter items directly because the list has no header. The
                // detail page gets the notice id and back set to true, so its close pops back to
                // this list.
                Nav nav = new Nav.NavBuilder("公告详情", NavUtils.noticeDetail)
                        .setId(adapter.items.get(position).getId())
                        .setBack(true).build();
                NavUtils.jumpTo(getActivity(), nav);
            }
        });
    }

    public final void loadData() {
        NoticeApi.getNotices(page, new RequestListener<NoticeBean>() {
            @Override
            public void onSuccess(NoticeBean noticeBean) {
                // With max_p 3, for example, the footer stays after pages 1 and 2 and hides after
                // page 3.
                ViewUtils.setVisibility(page < noticeBean.getMax_p(), footerView);
                // page is read when the reply arrives, so the footer click's increment decides
                // whether this reply replaces or appends.
                if (page == 1)
                    adapter.setData(noticeBean.getData());
                else
                    adapter.addData(noticeBean.getData());
            }

            @Override
            public void error(String msg) {
                // The failed page is asked for again on the next tap.
                if (page > 1) page--;
                ToastUtils.showL(getContext(), msg);
            }
        });
    }

    public class NoticeAdapter extends BaseAdapter {
        public LayoutInflater inflater;
        /**
         * Null until the first setData, and getCount treats null as empty. setData keeps the list
         * it is given, and addData appends into that same list.
         */
        public ArrayList<NoticeBean.Data> items;

        public NoticeAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        public void addData(ArrayList<NoticeBean.Data> data) {
            // Requires an earlier setData; in this fragment the page-1 load always comes before
            // any footer tap can append.
            items.addAll(data);
            notifyDataSetChanged();
        }

        public void setData(ArrayList<NoticeBean.Data> data) {
            items = data;
            notifyDataSetChanged();
        }

        public int getCount() {
            if (null == items)
                return 0;
            return items.size();
        }


        public Object getItem(int position) {
            return items.get(position);
        }

        /**
         * The row position doubles as the id; item clicks look notices up by position, not by this
         * value.
         */
        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates a row and stores its two text views in a ViewHolder tag only when there is
            // no recycled view; recycled rows reuse the tag and are just refilled.
            if (convertView == null) {
                View view = inflater.inflate(CPResourceUtil.getLayoutId("kyzh_item_news"), null, false);
                holder = new ViewHolder();
                holder.tvTitle = view.findViewById(CPResourceUtil.getId("tvTitle"));
                holder.tvTime = view.findViewById(CPResourceUtil.getId("tvTime"));
                convertView = view;
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            NoticeBean.Data item = items.get(position);
            holder.tvTitle.setText(item.getTitle());
            holder.tvTime.setText(item.getTime());
            return convertView;
        }

        public class ViewHolder {
            public TextView tvTitle, tvTime;
        }
    }
}
