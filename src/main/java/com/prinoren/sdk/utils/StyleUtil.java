package com.prinoren.sdk.utils;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.TextView;

import com.selderex.sdk2.AppSession;

public class StyleUtil {

    /**
     * 按钮的字体颜色
     */
    public static int getTextColor(){
        int color = Color.parseColor("#ffffff");
        if(AppSession.configData!=null&&!TextUtils.isEmpty(AppSession.configData.getButtonfontcolor())){
            color = Color.parseColor(AppSession.configData.getButtonfontcolor());
        }
        return color;
    }

    /**
     * 按钮的背景颜色
     */
    public static int getBtnBgColor(){
        int color = Color.parseColor("#FA8C08");
        if(AppSession.configData!=null&&!TextUtils.isEmpty(AppSession.configData.getButtonbgcolor())){
            color = Color.parseColor(AppSession.configData.getButtonbgcolor());
        }
        return color;
    }

    public static void setTextStyle(TextView tv){
        tv.setTextColor(getTextColor());
        tv.setBackgroundTintList(ColorStateList.valueOf(getBtnBgColor()));
    }

}
