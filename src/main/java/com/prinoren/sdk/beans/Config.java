/*
 * Models a configuration response as a code, a message and a nested Data payload of settings, and
 * Data in turn holds a Login object of per-method flags. Every class here only stores and returns
 * what a setter or a deserializer puts in, and none of them validates or converts a value. All
 * three types are Serializable, so the whole tree can be passed as one object. Boolean fields stay
 * null when unset, while int fields default to 0.
 */
package com.prinoren.sdk.beans;

import java.io.Serializable;

/**
 * Top-level response: code and message describe the result, and data carries the settings.
 */
public class Config implements Serializable {


    /**
     * code : 100
     */

    private int code;
    /**
     * Null until setData is called or a payload fills it, so callers of getData must expect null.
     */
    private Data data;
    private String message;


    /**
     * Settings payload: each field is a plain value set one at a time, with no defaults beyond
     * Java's own.
     */
    public static class Data implements Serializable {
        /**
         * android_build : rabbit_release.9.5.0.106.1.V.Nd
         * appdown : 1
         * buttonbgcolor :
         * buttonfontcolor : #fff
         * floatball : true
         * juliang_appid :
         * login : {"app":true,"mobile":true,"username":true}
         * smalluser : false
         * tiaoshi : 0
         * yinsi : 0
         */

        private String android_build;
        /**
         * Kept as a string even though the sample shows a number such as 1.
         */
        private String appdown;
        private String appicon;
        private String buttonbgcolor;
        private String buttonfontcolor;
        /**
         * A Boolean wrapper, so an absent value reads as null rather than false, and unboxing it
         * directly would throw.
         */
        private Boolean floatball;
        private String floatball_icon;
        private String gonggao;
        private String juliang_appid;
        /**
         * Null unless supplied, so callers must check it before reading its flags.
         */
        private Login login;
        private Boolean smalluser;
        /**
         * An int, so a missing value reads as 0, the same as the sample's explicit 0.
         */
        private int tiaoshi;
        private String xieyi;
        private int yinsi;
        private String zhengce;
        private String zhiyin;
        private int littlePop;
        /**
         * Read and written only through getSetProxy and setSetProxy, whose names differ from the
         * field name.
         */
        private int proxy;
        private String tishi;
        /**
         * An int that defaults to 0 when unset.
         */
        private int tiao_time;
        /**
         * Nullable, like the other Boolean settings, so a missing value is null rather than false.
         */
        private Boolean is_coin;
        private int first_login;

        public String getAndroid_build() {
            return android_build;
        }

        public String getAppdown() {
            return appdown;
        }

        public String getAppicon() {
            return appicon;
        }

        public String getButtonbgcolor() {
            return buttonbgcolor;
        }

        public String getButtonfontcolor() {
            return buttonfontcolor;
        }

        /**
         * May return null, because the field is a wrapper type.
         */
        public Boolean getFloatball() {
            return floatball;
        }

        public String getFloatball_icon() {
            return floatball_icon;
        }

        public String getGonggao() {
            return gonggao;
        }

        public String getJuliang_appid() {
            return juliang_appid;
        }

        public Login getLogin() {
            return login;
        }

        public Boolean getSmalluser() {
            return smalluser;
        }

        public int getTiaoshi() {
            return tiaoshi;
        }

        public String getXieyi() {
            return xieyi;
        }

        public int getYinsi() {
            return yinsi;
        }

        public String getZhengce() {
            return zhengce;
        }

        public String getZhiyin() {
            return zhiyin;
        }

        public int getFirst_login() {
            return first_login;
        }

        public Boolean getIs_coin() {
            return is_coin;
        }

        public int getLittlePop() {
            return littlePop;
        }

        /**
         * Only returns the proxy field, despite the Set in its name.
         */
        public int getSetProxy() {
            return proxy;
        }

        public int getTiao_time() {
            return tiao_time;
        }

        public void setAndroid_build(String android_build) {
            this.android_build = android_build;
        }

        public void setAppdown(String appdown) {
            this.appdown = appdown;
        }

        public void setAppicon(String appicon) {
            this.appicon = appicon;
        }

        public void setButtonbgcolor(String buttonbgcolor) {
            this.buttonbgcolor = buttonbgcolor;
        }

        public void setButtonfontcolor(String buttonfontcolor) {
            this.buttonfontcolor = buttonfontcolor;
        }

        public void setFirst_login(int first_login) {
            this.first_login = first_login;
        }

        public void setFloatball(Boolean floatball) {
            this.floatball = floatball;
        }

        public void setFloatball_icon(String floatball_icon) {
            this.floatball_icon = floatball_icon;
        }

        public void setGonggao(String gonggao) {
            this.gonggao = gonggao;
        }

        public void setIs_coin(Boolean is_coin) {
            this.is_coin = is_coin;
        }

        public void setLittlePop(int littlePop) {
            this.littlePop = littlePop;
        }

        public void setLogin(Login login) {
            this.login = login;
        }

        /**
         * Stores into proxy and is the counterpart of getSetProxy.
         */
        public void setSetProxy(int proxy) {
            this.proxy = proxy;
        }

        public void setSmalluser(Boolean smalluser) {
            this.smalluser = smalluser;
        }

        public void setTiaoshi(int tiaoshi) {
            this.tiaoshi = tiaoshi;
        }

        public void setTiao_time(int tiao_time) {
            this.tiao_time = tiao_time;
        }

        /**
         * Its getter appears after the last setter rather than with the other getters.
         */
        public void setTishi(String tishi) {
            this.tishi = tishi;
        }

        public void setXieyi(String xieyi) {
            this.xieyi = xieyi;
        }

        public void setYinsi(int yinsi) {
            this.yinsi = yinsi;
        }

        public void setZhengce(String zhengce) {
            this.zhengce = zhengce;
        }

        public void setZhiyin(String zhiyin) {
            this.zhiyin = zhiyin;
        }

        public String getTishi() {
            return tishi;
        }

        /**
         * Three nullable flags, each null until set, so a caller must handle null before treating
         * one as true or false.
         */
        public static class Login implements Serializable {
            /**
             * app : true
             * mobile : true
             * username : true
             */

            private Boolean app;
            private Boolean mobile;
            private Boolean username;

            public Boolean getApp() {
                return app;
            }

            public Boolean getMobile() {
                return mobile;
            }

            public Boolean getUsername() {
                return username;
            }

            public void setApp(Boolean app) {
                this.app = app;
            }

            public void setMobile(Boolean mobile) {
                this.mobile = mobile;
            }

            public void setUsername(Boolean username) {
                this.username = username;
            }
        }
    }

    public int getCode() {
        return code;
    }

    /**
     * Returns the stored Data reference, which may be null.
     */
    public Data getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
