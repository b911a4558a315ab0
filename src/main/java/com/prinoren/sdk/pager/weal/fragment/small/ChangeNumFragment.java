package com.prinoren.sdk.pager.weal.fragment.small;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.prinoren.sdk.base.BaseFragment;
import com.prinoren.sdk.beans.Nav;
import com.prinoren.sdk.beans.SmallBean;
import com.prinoren.sdk.init.KyzhManager;
import com.prinoren.sdk.listener.RequestListener;
import com.prinoren.sdk.utils.CPResourceUtil;
import com.prinoren.sdk.utils.ToastUtils;
import com.prinoren.sdk.weight.TitleView;
import com.selderex.sdk2.AppSession;
import com.selderex.sdk2.SdkApi;

import java.util.ArrayList;

public class ChangeNumFragment extends BaseFragment {

    public ListView listView;
    public NumAdapter adapter;

    public static ChangeNumFragment newInstance(Nav nav) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("nav", nav);
        ChangeNumFragment fragment = new ChangeNumFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(CPResourceUtil.getLayoutId("kyzh_fragment_changenum"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        final Nav nav = (Nav) getArguments().getSerializable("nav");
        TitleView titleView = view.findViewById(CPResourceUtil.getId("title"));
        listView = view.findViewById(CPResourceUtil.getId("listView"));
        titleView.setTitle("切换小号", CPResourceUtil.getColorId("kyzh_font_33"), true, false);
        titleView.getClose().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (nav.getBack())
                    getActivity().getFragmentManager().popBackStack();
                else
                    getActivity().finish();
            }
        });
        adapter = new NumAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SmallBean.Data.Small_list small = adapter.items.get(position);
                AppSession.currentSmall = small;
                if (KyzhManager.getInstance().switchSmallListener != null) {
                    KyzhManager.getInstance().switchSmallListener.success(small.getToken(), small.getUid());
                }
                getActivity().finish();
            }
        });
        SdkApi.loadUserData(new RequestListener<SmallBean.Data>() {
            @Override
            public void onSuccess(SmallBean.Data data) {
                adapter.setItems(data.getSmall_list());
            }

            @Override
            public void error(String msg) {
                ToastUtils.showL(getActivity(), msg);
            }
        });
    }

    public class NumAdapter extends BaseAdapter {
        public ArrayList<SmallBean.Data.Small_list> items;
        public LayoutInflater inflater;

        public NumAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        public void setItems(ArrayList<SmallBean.Data.Small_list> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(CPResourceUtil.getLayoutId("kyzh_item_smalllist"), null, false);
            }
            SmallBean.Data.Small_list info = items.get(position);
            ((TextView) convertView.findViewById(CPResourceUtil.getId("tvNum"))).setText(String.valueOf(position + 1));
            ((TextView) convertView.findViewById(CPResourceUtil.getId("tvName"))).setText(info.getUser_name());
            convertView.findViewById(CPResourceUtil.getId("tvTag")).setVisibility(info.getIs_login() == 1 ? View.VISIBLE : View.GONE);
            return convertView;
        }
    }
}
