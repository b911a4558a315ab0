/*
 * Lists the user's sub-accounts and switches to the one tapped. The list comes from
 * SdkApi.loadUserData and is shown through SmallFragment.SmallAdapter. A tap stores the chosen
 * entry in AppSession.currentSmall, passes its token and uid to the switch listener on KyzhManager
 * when one is set, and finishes the activity. The title's close button follows the Nav back flag.
 */
package com.prinoren.sdk.pager.weal.fragment.small;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.prinoren.sdk.base.BaseFragment;
import com.prinoren.sdk.beans.Nav;
import com.prinoren.sdk.beans.SmallBean;
import com.prinoren.sdk.init.KyzhManager;
import com.prinoren.sdk.listener.RequestListener;
import com.prinoren.sdk.pager.login.fragment.small.SmallFragment;
import com.prinoren.sdk.utils.CPResourceUtil;
import com.prinoren.sdk.utils.ToastUtils;
import com.prinoren.sdk.weight.TitleView;
import com.selderex.sdk2.AppSession;
import com.selderex.sdk2.SdkApi;


public class ChangeNumFragment extends BaseFragment {

    public ListView listView;
    /**
     * The adapter is shared with the login flow's sub-account page; this fragment reads its items
     * list directly.
     */
    public SmallFragment.SmallAdapter adapter;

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
        adapter = new SmallFragment.SmallAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This list has no header views, so the click position indexes adapter.items
                // directly.
                SmallBean.Data.Small_list small = adapter.items.get(position);
                // The session entry is updated before the listener runs, so the listener already
                // sees the new sub-account there.
                AppSession.currentSmall = small;
                // With no listener registered, the switch only updates AppSession before the
                // activity closes.
                if (KyzhManager.getInstance().switchSmallListener != null) {
                    KyzhManager.getInstance().switchSmallListener.success(small.getToken(), small.getUid());
                }
                // A pick always finishes the activity, even when the Nav's back flag would make
                // the close button pop instead.
                getActivity().finish();
            }
        });
        SdkApi.loadUserData(new RequestListener<SmallBean.Data>() {
            @Override
            public void onSuccess(SmallBean.Data data) {
                // The returned sub-account list replaces whatever the adapter held.
                adapter.setItems(data.getSmall_list());
            }

            @Override
            public void error(String msg) {
                ToastUtils.showL(getActivity(), msg);
            }
        });
    }
}
