/*
 * Supplies button colours from AppSession.config. It falls back to fixed defaults when config is
 * null or the value is empty, and setTextStyle applies both colours to a TextView.
 */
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
        if(AppSession.config!=null&&!TextUtils.isEmpty(AppSession.config.getButtonfontcolor())){
            // Color.parseColor throws IllegalArgumentException if the configured string is not a
            // colour it recognises.
            color = Color.parseColor(AppSession.config.getButtonfontcolor());
        }
        return color;
    }

    /**
     * 按钮的背景颜色
     */
    public static int getBtnBgColor(){
        int color = Color.parseColor("#FA8C08");
        if(AppSession.config!=null&&!TextUtils.isEmpty(AppSession.config.getButtonbgcolor())){
            color = Color.parseColor(AppSession.config.getButtonbgcolor());
        }
        return color;
    }

    public static void setTextStyle(TextView tv){
        tv.setTextColor(getTextColor());
        // Tinting the existing background keeps its shape and only recolours it.
        tv.setBackgroundTintList(ColorStateList.valueOf(getBtnBgColor()));
    }

}
