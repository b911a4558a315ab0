/*
 * Shows one notice. onViewCreated reads the Nav argument, takes the title from its name and the
 * close behaviour from its back flag, then requests the notice by the Nav id. On success the title
 * and time fill the two text views, and the Base64 content is decoded and handed to loadContent,
 * which sets up the WebView and renders it as HTML. On failure only a toast is shown.
 */
package com.prinoren.sdk.pager.weal.fragment.notice;

import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.prinoren.sdk.base.BaseFragment;
import com.prinoren.sdk.beans.Nav;
import com.prinoren.sdk.beans.NoticeInfoBean;
import com.prinoren.sdk.listener.RequestListener;
import com.prinoren.sdk.utils.CPResourceUtil;
import com.prinoren.sdk.utils.ToastUtils;
import com.prinoren.sdk.weight.TitleView;
import com.selderex.sdk2.NoticeApi;

public class NoticeDetailFragment extends BaseFragment {
    public TextView tv1, tv2;
    /**
     * Renders the decoded notice body; loadContent sets up its settings each time content arrives.
     */
    public WebView wv;

    public static NoticeDetailFragment newInstance(Nav nav) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("nav", nav);
        NoticeDetailFragment fragment = new NoticeDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(CPResourceUtil.getLayoutId("kyzh_fragment_noticedetail"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        final Nav nav = (Nav) getArguments().getSerializable("nav");
        TitleView titleView = view.findViewById(CPResourceUtil.getId("titleView"));
        titleView.getClose().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pops the fragment back stack when the Nav allows going back; otherwise it
                // finishes the whole activity.
                if (nav.getBack())
                    getActivity().getFragmentManager().popBackStack();
                else
                    getActivity().finish();
            }
        });
        titleView.setTitle(nav.getName(), CPResourceUtil.getColorId("kyzh_font_33"), true, false);
        tv1 = view.findViewById(CPResourceUtil.getId("tv1"));
        tv2 = view.findViewById(CPResourceUtil.getId("tv2"));
        wv = view.findViewById(CPResourceUtil.getId("webview"));

        NoticeApi.getNoticeInfo(nav.getId(), new RequestListener<NoticeInfoBean.Data>() {
            @Override
            public void onSuccess(NoticeInfoBean.Data data) {
                tv1.setText(data.getTitle());
                tv2.setText(data.getTime());
                // Decodes with NO_WRAP, and the String constructor turns the bytes into text using
                // the platform default charset.
                byte[] content = Base64.decode(data.getContent(), Base64.NO_WRAP);
                loadContent(new String(content));
            }

            @Override
            public void error(String msg) {
                ToastUtils.showL(getContext(), msg);
            }
        });
    }

    public final void loadContent(String content) {
        WebSettings webSettings = wv.getSettings();

        // 允许javascript脚本
        webSettings.setJavaScriptEnabled(true);
        // 允许访问文件
        webSettings.setAllowFileAccess(true);
        // 不使用缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 加载的网页不使用内置的缩放控件
        webSettings.setBuiltInZoomControls(false);
        // 取消水平边缘渐隐效果
        wv.setHorizontalFadingEdgeEnabled(false);
        // 取消web自带的垂直滚动条
        wv.setVerticalScrollBarEnabled(false);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        wv.setWebViewClient(new WebViewClient());
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // The base URL and history URL are both null, so the HTML comes straight from the string,
        // with utf-8 as its declared encoding.
        wv.loadDataWithBaseURL(null, content, "text/html","utf-8", null);
    }
}
