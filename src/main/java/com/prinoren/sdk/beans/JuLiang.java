/*
 * Holds a set of string values: two public fields that are read and written directly, and six
 * private fields reached through matching getters and setters. It is Serializable and does no
 * checks, so every value is null until assigned.
 */
package com.prinoren.sdk.beans;

import java.io.Serializable;

public class JuLiang implements Serializable {

    /**
     * Public and without accessors, unlike the private fields below, so code reads and writes them
     * directly.
     */
    public String appname;
    public String tishi;

    private String baohuzhiyin;
    private String juliang_appid;
    private String juliang_key;
    private String qingdan;
    private String yinsi;
    private String zhuce;

    public String getBaohuzhiyin() {
        return baohuzhiyin;
    }

    public String getJuliang_appid() {
        return juliang_appid;
    }

    public String getJuliang_key() {
        return juliang_key;
    }

    public String getQingdan() {
        return qingdan;
    }

    public String getYinsi() {
        return yinsi;
    }

    public String getZhuce() {
        return zhuce;
    }

    public void setBaohuzhiyin(String baohuzhiyin) {
        this.baohuzhiyin = baohuzhiyin;
    }

    public void setJuliang_appid(String juliang_appid) {
        this.juliang_appid = juliang_appid;
    }

    public void setJuliang_key(String juliang_key) {
        this.juliang_key = juliang_key;
    }

    public void setQingdan(String qingdan) {
        this.qingdan = qingdan;
    }

    public void setYinsi(String yinsi) {
        this.yinsi = yinsi;
    }

    public void setZhuce(String zhuce) {
        this.zhuce = zhuce;
    }
}
