/*
 * User-centre host activity: start passes a Nav, and onCreate sets the layout and hands that Nav
 * to NavUtils.jumpTo to show the first page. setFragmentPaused lets child pages trigger a reload
 * of user-centre data, which is pushed into the registered ballFragment when there is one.
 */
package com.prinoren.sdk.pager.weal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.prinoren.sdk.base.KyzhBaseActivity;
import com.prinoren.sdk.beans.Nav;
import com.prinoren.sdk.beans.UserBallBean;
import com.prinoren.sdk.listener.RequestListener;
import com.prinoren.sdk.pager.weal.fragment.ball.BallFragment;
import com.prinoren.sdk.utils.CPResourceUtil;
import com.prinoren.sdk.utils.NavUtils;
import com.prinoren.sdk.utils.log.LogU;
import com.selderex.sdk2.SdkApi;

public class KyzhWealActivity extends KyzhBaseActivity {

    // 当前的菜单页 (BallFragment 创建视图时登记)
    public BallFragment ballFragment;

    public static void start(Context context, Nav nav) {
        Intent intent = new Intent(context, KyzhWealActivity.class);
        intent.putExtra("nav", nav);
        // NEW_TASK is added only for a context that is not an Activity, as in
        // KyzhPayActivity.start.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(CPResourceUtil.getLayoutId("kyzh_activity_weal"));
        Nav nav = (Nav) getIntent().getSerializableExtra("nav");
        // Runs after setContentView, so the layout exists when jumpTo shows the page.
        NavUtils.jumpTo(this, nav);
    }

    /**
     * 子页面 (绑定手机、修改密码) 离开时传 true: 重新加载用户中心数据, 让菜单带上改动 (如绑定的手机号)
     */
    public void setFragmentPaused(boolean paused) {
        // false is ignored, so only a child page that is leaving triggers a reload.
        if (!paused) return;
        SdkApi.loadUserCenter(new RequestListener<UserBallBean>() {
            @Override
            public void onSuccess(UserBallBean userBallBean) {
                // ballFragment is null until a BallFragment registers itself; in that case the
                // fresh data is dropped.
                if (ballFragment != null) ballFragment.update(userBallBean);
            }

            @Override
            public void error(String msg) {
                // A failure is only logged, and the menu keeps its old data.
                LogU.getInstance("Kyzh").e("刷新用户中心失败: " + msg);
            }
        });
    }
}
