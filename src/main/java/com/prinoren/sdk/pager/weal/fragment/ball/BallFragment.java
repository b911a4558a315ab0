/*
 * Shows a user header and up to five lists of navigation rows, all built from a UserBallBean kept
 * in the fragment arguments under "ball". When the view is created, the fragment registers itself
 * with a hosting KyzhWealActivity, wires the close button and calls render. update swaps the
 * stored bean and redraws only when a view exists. render fills the header and rebuilds each row
 * container through addNavs. Each row sets its Nav's back flag before NavUtils.jumpTo, and the
 * title-bar close handlers of the web, coin, record and sub-account pages read that flag to decide
 * between popping the back stack and finishing the activity.
 */
package com.prinoren.sdk.pager.weal.fragment.ball;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinoren.sdk.base.BaseFragment;
import com.prinoren.sdk.beans.Nav;
import com.prinoren.sdk.beans.UserBallBean;
import com.prinoren.sdk.pager.weal.KyzhWealActivity;
import com.prinoren.sdk.utils.CPResourceUtil;
import com.prinoren.sdk.utils.ImageUtils;
import com.prinoren.sdk.utils.NavUtils;
import com.prinoren.sdk.utils.ViewUtils;

import java.util.ArrayList;

public class BallFragment extends BaseFragment {

    public static BallFragment newInstance(UserBallBean userBallBean) {
        Bundle args = new Bundle();
        args.putSerializable("ball", userBallBean);
        BallFragment fragment = new BallFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(CPResourceUtil.getLayoutId("kyzh_fragment_ball"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The activity's ballFragment field is set only when the host is a KyzhWealActivity; any
        // other host gets no reference.
        if (getActivity() instanceof KyzhWealActivity) {
            ((KyzhWealActivity) getActivity()).ballFragment = this;
        }
        view.findViewById(CPResourceUtil.getId("tvClose")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        render(view);
    }

    /**
     * 保存新数据; 视图在时立即重绘, 否则回到菜单时按新数据创建
     */
    public void update(UserBallBean userBallBean) {
        getArguments().putSerializable("ball", userBallBean);
        // A fragment kept on the back stack can still be added while its view is destroyed, so
        // getView is checked as well as isAdded.
        if (isAdded() && getView() != null) {
            render(getView());
        }
    }

    public final void render(View view) {
        UserBallBean bean = (UserBallBean) getArguments().getSerializable("ball");
        // With no bean, the views keep what the layout inflated.
        if (bean == null) return;
        UserBallBean.User user = bean.getUser();
        // A null user leaves the header texts as they were, whether from the layout or from an
        // earlier render.
        if (user != null) {
            ImageUtils.loadImage(getActivity(), user.getHead(), view.findViewById(CPResourceUtil.getId("ivHead")));
            ((TextView) view.findViewById(CPResourceUtil.getId("tvUserName"))).setText(user.getUser_name());
            ((TextView) view.findViewById(CPResourceUtil.getId("tvPetName"))).setText(user.getPet_name());
            ((TextView) view.findViewById(CPResourceUtil.getId("tvPhone"))).setText(
                    TextUtils.isEmpty(user.getPhone()) ? "未绑定手机" : "手机：" + user.getPhone());
        }
        // Each container is cleared and refilled, so a second render from update replaces the rows
        // instead of adding to them.
        addNavs(view.findViewById(CPResourceUtil.getId("llNav1")), bean.getNav_1());
        addNavs(view.findViewById(CPResourceUtil.getId("llNav2")), bean.getNav_2());
        addNavs(view.findViewById(CPResourceUtil.getId("llNav3")), bean.getNav_3());
        addNavs(view.findViewById(CPResourceUtil.getId("llNav4")), bean.getNav_4());
        addNavs(view.findViewById(CPResourceUtil.getId("llNav5")), bean.getNav_5());
        TextView nav5Title = view.findViewById(CPResourceUtil.getId("tvNav5Title"));
        nav5Title.setText(bean.getNav_title());
        // The nav 5 heading shows only when nav_5 has at least one entry and the title is
        // non-empty; for example, two entries with an empty title show the rows but hide the
        // heading.
        ViewUtils.setVisibility(bean.getNav_5() != null && !bean.getNav_5().isEmpty()
                && !TextUtils.isEmpty(bean.getNav_title()), nav5Title);
    }

    public final void addNavs(LinearLayout layout, ArrayList<Nav> navs) {
        // Clearing first lets a null list leave the container empty rather than stale.
        layout.removeAllViews();
        if (navs == null) return;
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        for (final Nav nav : navs) {
            // The layout is passed as parent only so that the row gets LinearLayout params;
            // attachment happens in addView below.
            View row = inflater.inflate(CPResourceUtil.getLayoutId("kyzh_item_nav"), layout, false);
            ((TextView) row.findViewById(CPResourceUtil.getId("tvNavName"))).setText(nav.getName());
            ((TextView) row.findViewById(CPResourceUtil.getId("tvNavContent"))).setText(nav.getContent());
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 子页面关闭时回到菜单
                    nav.setBack(true);
                    // The flag is set on the Nav object held in the stored bean's list, so it
                    // stays true for later taps on the same row.
                    NavUtils.jumpTo(getActivity(), nav);
                }
            });
            layout.addView(row);
        }
    }
}
