/*
 * Shows a Nav's URL in a WebView under a TitleView that carries the Nav's name. The Nav is read
 * from the arguments written by newInstance. The close button pops the activity's fragment back
 * stack when the Nav's back flag is set, as BallFragment rows set it, and otherwise finishes the
 * whole activity. The WebView is destroyed in onDestroyView and the field is then cleared.
 */
package com.prinoren.sdk.pager.weal.fragment.ball;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.prinoren.sdk.base.BaseFragment;
import com.prinoren.sdk.beans.Nav;
import com.prinoren.sdk.utils.CPResourceUtil;
import com.prinoren.sdk.weight.TitleView;

public class KyzhWebFragment extends BaseFragment {

    /**
     * Holds the view's WebView between onViewCreated and onDestroyView, and is null outside that
     * span.
     */
    public WebView webView;

    public static KyzhWebFragment newInstance(Nav nav) {
        Bundle args = new Bundle();
        args.putSerializable("nav", nav);
        KyzhWebFragment fragment = new KyzhWebFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(CPResourceUtil.getLayoutId("kyzh_fragment_web"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The arguments must contain a Nav, which newInstance guarantees; a null Nav fails on the
        // next lines.
        final Nav nav = (Nav) getArguments().getSerializable("nav");
        TitleView titleView = view.findViewById(CPResourceUtil.getId("title"));
        titleView.setTitle(nav.getName(), CPResourceUtil.getColorId("kyzh_font_33"), true, false);
        titleView.getClose().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getFragmentManager is the platform android.app manager, so this pops whatever
                // entry that manager has on top.
                if (nav.getBack())
                    getActivity().getFragmentManager().popBackStack();
                else
                    getActivity().finish();
            }
        });
        webView = view.findViewById(CPResourceUtil.getId("webview"));
        // JavaScript is turned on for every page this view loads, not only the first URL.
        webView.getSettings().setJavaScriptEnabled(true);
        // 页面内的链接留在本页打开
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(nav.getUrl());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After destroy the WebView must not be used again, so the field is cleared and the null
        // check keeps a second call harmless.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }
}
