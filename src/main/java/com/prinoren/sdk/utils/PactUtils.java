/*
 * Turns the 《用户协议》 (user agreement) and 《隐私政策》 (privacy policy) titles in a TextView's existing
 * text into clickable spans. The spans use the button colour, have no underline, and open
 * BrowserActivity on a document URL. setSpan resolves each URL at click time from session config,
 * falling back to a URL built from ApiPaths.baseUrl or a fixed default. setSpanPact resolves URLs
 * once per call and prefers URLs passed in by the caller. Both install LinkMovementMethod, which
 * the TextView needs so that the spans receive taps.
 */
package com.prinoren.sdk.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.prinoren.sdk.beans.Config;
import com.prinoren.sdk.pager.browser.BrowserActivity;
import com.prinoren.sdk.utils.log.LogU;
import com.selderex.sdk2.AppSession;
import com.selderex.sdk2.ApiPaths;

public class PactUtils {
    public static void setSpan(final Context activity, TextView policyPact) {
        String agreement = policyPact.getText().toString();
        // indexOf returns -1 when a title is absent, and setSpan then throws for that range. Both
        // setSpan calls share one try, so a missing agreement title also prevents the privacy
        // span, while the text is still displayed.
        int startOne = agreement.indexOf("《用户协议》");
        int startTwo = agreement.indexOf("《隐私政策》");

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(agreement);
        //定义spannableStringBuilder点击事件
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // This is evaluated on every click, so config that loads after setSpan ran is
                // still used. A non-empty config agreement URL wins. Otherwise baseUrl is used
                // with the member and game ids appended, and with no baseUrl the fixed default is
                // used.
                String url = "https://api.platform.example/?ct=sdk2023&ac=sdk_news&id=1";
                Config.Data config = AppSession.config;
                if(config != null && !TextUtils.isEmpty(config.getXieyi())){
                    url = AppSession.config.getXieyi();
                }else{
                    if(TextUtils.isEmpty(ApiPaths.baseUrl)){
                        url = "https://api.platform.example/?ct=sdk2023&ac=sdk_news&id=1";
                    }else{
                        url = ApiPaths.baseUrl
                                + "?ct=sdk2023&member_id="+ AppSession.memberId+"&gid="+ AppSession.appId+"&ac=sdk_news&id=1";
                    }
                }
                BrowserActivity.start(activity,"用户协议",url);
            }

            //设置Span的样式
            @Override
            public void updateDrawState(TextPaint ds) {
                // 去掉下划线
                ds.setColor(StyleUtil.getBtnBgColor());
                ds.setUnderlineText(false);
            }
        };
        //定义spannableStringBuilder点击事件
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // The fallback order matches the agreement link, but the baseUrl form here carries
                // no member or game id.
                String url = "https://api.platform.example/?ct=sdk2023&ac=sdk_news&id=2";
                Config.Data config = AppSession.config;
                if(config != null && !TextUtils.isEmpty(config.getZhengce())){
                    url = AppSession.config.getZhengce();
                }else{
                    if(TextUtils.isEmpty(ApiPaths.baseUrl)){
                        url = "https://api.platform.example/?ct=sdk2023&ac=sdk_news&id=2";
                    }else{
                        url = ApiPaths.baseUrl + "?ct=sdk2023&ac=sdk_news&id=2";
                    }
                }
                BrowserActivity.start(activity,"隐私政策",url);
            }

            //设置Span的样式
            @Override
            public void updateDrawState(TextPaint ds) {
                // 去掉下划线
                ds.setColor(StyleUtil.getBtnBgColor());
                ds.setUnderlineText(false);
            }
        };

        try {
            //设置spannableStringBuilder的范围
            spannableStringBuilder.setSpan(clickableSpan1, startOne, (startOne + "《用户协议》".length()), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            spannableStringBuilder.setSpan(clickableSpan2, startTwo, (startTwo + "《隐私政策》".length()), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        } catch (Exception e) {
            LogU.getInstance("Kyzh").e("出现隐私政策崩溃");
        }
        //将spannableStringBuilder展示给TextView
        policyPact.setText(spannableStringBuilder);
        //TextView开启点击事件
        policyPact.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public static void setSpanPact(final Context activity, TextView policyPact,String privacyPolicyUrl,String userAgreementUrl) {
        String agreement = policyPact.getText().toString();
        String[] linkTitles = new String[]{"《用户协议》","《隐私政策》"};
        // 用户协议取第二个链接参数，隐私政策取第一个
        String[] linkUrls = new String[]{userAgreementUrl,privacyPolicyUrl};

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(agreement);
        //定义spannableStringBuilder点击事件
        for (int i = 0; i < linkTitles.length; i++) {
            // i=0 is the agreement and i=1 is the privacy policy, so the built URLs carry id=1 and
            // id=2 through i+1.
            int startOne = agreement.indexOf(linkTitles[i]);
            String url;
            if(TextUtils.isEmpty( linkUrls[i])){
                Config.Data config = AppSession.config;
                // When config has an agreement URL, both links come from config: getXieyi() for
                // i=0 and getZhengce() for i=1.
                if(config != null && !TextUtils.isEmpty(config.getXieyi())){
                    if(i==0){
                        url = AppSession.config.getXieyi();
                    }else{
                        url = AppSession.config.getZhengce();
                    }
                }else{
                    // Unlike setSpan, both built forms include the member and game ids.
                    if(TextUtils.isEmpty(ApiPaths.baseUrl)){
                        url = "https://api.platform.example/?ct=sdk2023&member_id="+ AppSession.memberId+"&gid="+ AppSession.appId+"&ac=sdk_news&id="+(i+1);
                    }else{
                        url = ApiPaths.baseUrl + "?ct=sdk2023&member_id="+ AppSession.memberId+"&gid="+ AppSession.appId+"&ac=sdk_news&id="+(i+1);
                    }
                }
            }else{
                url = linkUrls[i];
            }
            // Each link has its own try, so a title missing from the text skips only that link,
            // and its error message is logged.
            try {
                //设置spannableStringBuilder的范围
                spannableStringBuilder.setSpan(new MyClickSpan(url,linkTitles[i]), startOne, (startOne + linkTitles[i].length()), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            } catch (Exception e) {
                LogU.getInstance("Kyzh").e("出现隐私政策崩溃" + e.getMessage());
            }
        }
        //将spannableStringBuilder展示给TextView
        policyPact.setText(spannableStringBuilder);
        //TextView开启点击事件
        policyPact.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Holds a URL fixed at construction. A click opens it in BrowserActivity, titled with the link
     * text, over whatever ActivityUtils reports as the top activity, so the span keeps no Context
     * of its own.
     */
    public static class MyClickSpan extends ClickableSpan {
        private String url;
        private String name;

        public MyClickSpan(String url,String name) {
            this.url = url;
            this.name = name;
        }

        @Override
        public void onClick(View widget) {
            BrowserActivity.start(ActivityUtils.getTopActivity(),name,url);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // 去掉下划线
            ds.setColor(StyleUtil.getBtnBgColor());
            ds.setUnderlineText(false);
        }
    }
}
