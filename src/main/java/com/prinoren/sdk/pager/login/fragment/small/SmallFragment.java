/*
 * Lists the sub-accounts of the logged-in user and leads to the next login step for the one
 * picked. onViewCreated binds the views and, through setupViews and bindListeners, installs the
 * adapter and click handlers. onResume then calls loadData on every resume, so returning from the
 * add screen refreshes the list. loadData keeps the session token and stored token in step,
 * fetches user data, fills the header and stores faceUrl and petName in AppSession for the result
 * screen. Navigation is requested by posting a JSON-encoded Nav on EventBus rather than by a
 * direct fragment transaction.
 */
package com.prinoren.sdk.pager.login.fragment.small;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.prinoren.sdk.base.BaseFragment;
import com.prinoren.sdk.beans.Nav;
import com.prinoren.sdk.beans.SmallBean;
import com.prinoren.sdk.init.KyzhManager;
import com.prinoren.sdk.listener.RequestListener;
import com.prinoren.sdk.utils.CPResourceUtil;
import com.prinoren.sdk.utils.ImageUtils;
import com.prinoren.sdk.utils.NavUtils;
import com.prinoren.sdk.utils.SPUtils;
import com.prinoren.sdk.utils.StyleUtil;
import com.prinoren.sdk.utils.ToastUtils;
import com.prinoren.sdk.utils.eventbus.EventBus;
import com.google.gson.Gson;
import com.selderex.sdk2.AppSession;
import com.selderex.sdk2.SdkApi;

import java.util.ArrayList;
import java.util.HashMap;

public class SmallFragment extends BaseFragment {
    public ListView listView;
    public TextView addView;
    public TextView switchView;
    public ImageView headView;
    public TextView nameView;

    public SmallFragment() {
        new HashMap<>();
    }

    public static SmallFragment newInstance() {
        Bundle args = new Bundle();
        SmallFragment fragment = new SmallFragment();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Starts empty and is replaced by the server's list on each load; the adapter is given this
     * same list object, so a tapped row's position indexes the entry that row shows.
     */
    public ArrayList<SmallBean.Data.Small_list> smallList = new ArrayList<>();
    public SmallAdapter adapter;


    public final void bindListeners() {
        switchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears SDK data before going to the first login screen, which is opened with
                // back navigation turned off.
                KyzhManager.getInstance().onCleanData();
                EventBus.getInstance().post(new Gson().toJson(new Nav.NavBuilder("首选登录", NavUtils.firstLogin).setBack(false).build()));
            }
        });
        addView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getInstance().post(new Gson().toJson(new Nav.NavBuilder("添加小号", NavUtils.addNumLogin).setBack(true).build()));
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stored in the session because the login result screen reads currentSmall when
                // its delayed message fires, rather than receiving it as an argument.
                AppSession.currentSmall = smallList.get(position);
                EventBus.getInstance().post(new Gson().toJson(new Nav.NavBuilder("登录结果", NavUtils.loginResult).setBack(true).build()));
            }
        });
    }

    public final void loadData() {

        // An empty session token is restored from stored preferences and a non-empty one is
        // written back, so after this block both hold the same token.
        if (TextUtils.isEmpty(AppSession.sdkToken)) {
            AppSession.sdkToken = SPUtils.getSPAccountToken();
        } else {
            SPUtils.setSPAccountToken(AppSession.sdkToken);
        }
        // The callback touches views and the adapter; the adapter already exists because
        // setupViews runs in onViewCreated, which precedes onResume.
        SdkApi.loadUserData(new RequestListener<SmallBean.Data>() {
            @Override
            public void onSuccess(SmallBean.Data object) {
                nameView.setText(object.getPet_name());
                AppSession.faceUrl = object.getFace();
                AppSession.petName = object.getPet_name();
                ImageUtils.loadImage(getActivity(), object.getFace(), headView);
                smallList = object.getSmall_list();
                adapter.setItems(smallList);
            }

            @Override
            public void error(String err) {
                ToastUtils.showL(getActivity(), err);
            }
        });
    }

    public final void setupViews() {
        adapter = new SmallAdapter(getActivity());
        listView.setAdapter(adapter);
        StyleUtil.setTextStyle(addView);
        // The add button appears only when the config's smalluser flag is true; otherwise it is
        // removed from the layout.
        addView.setVisibility(AppSession.config.getSmalluser() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(CPResourceUtil.getLayoutId("kyzh_fragment_small"), container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        loadData();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        addView = view.findViewById(CPResourceUtil.getId("tvAdd"));
        listView = view.findViewById(CPResourceUtil.getId("listSmall"));
        headView = view.findViewById(CPResourceUtil.getId("head"));
        nameView = view.findViewById(CPResourceUtil.getId("tvName"));
        switchView = view.findViewById(CPResourceUtil.getId("tvSwitch"));
        setupViews();
        bindListeners();
    }

    public static class SmallAdapter extends BaseAdapter {


        public ArrayList<SmallBean.Data.Small_list> items;
        public LayoutInflater inflater;

        public SmallAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        /**
         * Keeps the given reference rather than a copy and notifies the list so it redraws with
         * the new count.
         */
        public void setItems(ArrayList<SmallBean.Data.Small_list> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so the ListView shows no rows before the first load
            // completes and getItem is never reached with null items.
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
            // Recycled rows reuse the ItemHolder stored in the view tag, so the findViewById
            // lookups run only when a row is first inflated.
            ItemHolder itemHolder = null;
            if (convertView == null) {
                convertView = inflater.inflate(CPResourceUtil.getLayoutId("kyzh_item_smalllist"), null, false);
                itemHolder = new ItemHolder();
                itemHolder.numView = convertView.findViewById(CPResourceUtil.getId("tvNum"));
                itemHolder.nameView = convertView.findViewById(CPResourceUtil.getId("tvName"));
                itemHolder.tagView = convertView.findViewById(CPResourceUtil.getId("tvTag"));
                TextView enterView = convertView.findViewById(CPResourceUtil.getId("tvEnter"));

                convertView.setTag(itemHolder);
            } else {
                itemHolder = (ItemHolder) convertView.getTag();
            }
            SmallBean.Data.Small_list info = items.get(position);
            // Rows are numbered from 1, so position 0 shows "1" and position 4 shows "5".
            itemHolder.numView.setText(String.valueOf(position + 1));

            // The backgrounds must be GradientDrawable shapes for these casts to work; each bind
            // redraws a 1-pixel stroke in the button colour so recycled rows also take the current
            // style.
            GradientDrawable btnBgNormal = (GradientDrawable) itemHolder.numView.getBackground();
            btnBgNormal.setStroke(1, StyleUtil.getBtnBgColor());
            GradientDrawable btnBgNormal1 = (GradientDrawable) itemHolder.tagView.getBackground();
            btnBgNormal1.setStroke(1, StyleUtil.getBtnBgColor());


            itemHolder.numView.setBackground(btnBgNormal);
            itemHolder.tagView.setBackground(btnBgNormal1);
            itemHolder.nameView.setText(info.getUser_name());
            // The tag shows only when getIs_login() equals 1; any other value hides it and frees
            // its space.
            itemHolder.tagView.setVisibility(info.getIs_login() == 1 ? View.VISIBLE : View.GONE);
            return convertView;
        }

        public class ItemHolder {
            public TextView numView, nameView, tagView;
        }
    }
}
