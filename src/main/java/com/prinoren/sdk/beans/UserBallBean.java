/*
 * Holds a user's profile and five groups of Nav entries as a plain Serializable bean with no logic
 * of its own. Each field is reached only through its getter and setter. Setters keep the caller's
 * list or object by reference, so later changes to a passed-in list show through the getter.
 * Serializing the bean also writes every Nav element of each list, so those elements must be
 * serializable as well.
 */
package com.prinoren.sdk.beans;

import java.io.Serializable;
import java.util.ArrayList;

public class UserBallBean implements Serializable {

    /**
     * The five nav lists are independent, and each stays null until its setter is called, so check
     * for null before iterating.
     */
    private ArrayList<Nav> nav_1;
    private ArrayList<Nav> nav_2;
    private ArrayList<Nav> nav_3;
    private ArrayList<Nav> nav_4;
    private ArrayList<Nav> nav_5;
    /**
     * Only the fifth group has a title, and it is reached through getNav_title and setNav_title
     * rather than accessors named after this field.
     */
    private String nav_5_title;
    private User user; // 用户

    public ArrayList<Nav> getNav_1() {
        return nav_1;
    }

    public ArrayList<Nav> getNav_2() {
        return nav_2;
    }

    public ArrayList<Nav> getNav_3() {
        return nav_3;
    }

    public ArrayList<Nav> getNav_4() {
        return nav_4;
    }

    public ArrayList<Nav> getNav_5() {
        return nav_5;
    }

    /**
     * Returns nav_5_title, the title of the fifth group, even though the accessor name does not
     * say so.
     */
    public String getNav_title() {
        return nav_5_title;
    }

    public User getUser() {
        return user;
    }

    /**
     * Setters assign directly with no validation or copying, and passing null clears the group.
     */
    public void setNav_1(ArrayList<Nav> nav_1) {
        this.nav_1 = nav_1;
    }

    public void setNav_2(ArrayList<Nav> nav_2) {
        this.nav_2 = nav_2;
    }

    public void setNav_3(ArrayList<Nav> nav_3) {
        this.nav_3 = nav_3;
    }

    public void setNav_4(ArrayList<Nav> nav_4) {
        this.nav_4 = nav_4;
    }

    public void setNav_5(ArrayList<Nav> nav_5) {
        this.nav_5 = nav_5;
    }

    public void setNav_title(String nav_title) {
        nav_5_title = nav_title;
    }

    public void setUser(User user) {
        this.user = user;
    }


    // 用户信息
    public static class User implements Serializable {

        private String bind;      // 绑定类型
        private String bind_name; // 绑定名称
        /**
         * The two pay switches are boxed Boolean, so they are null until set, and unboxing one in
         * a plain if test would then throw a NullPointerException.
         */
        private Boolean bind_pay; // 绑定充值开关
        private String bind_url;  // 绑定链接
        private String coin;      // 币种
        private String coin_name; // 币种名称
        private Boolean coin_pay; // 币种充值开关
        private String head;      // 头像
        /**
         * The verification status is kept as a String rather than a flag, so whatever text was
         * stored is returned as is.
         */
        private String idcard_verify; // 实名状态
        private String pet_name;      // 昵称
        private String phone;         // 手机
        private String shiwan;        // 试玩
        private String user_name;     // 用户名

        public String getBind() {
            return bind;
        }

        public String getBind_name() {
            return bind_name;
        }

        public Boolean getBind_pay() {
            return bind_pay;
        }

        public String getBind_url() {
            return bind_url;
        }

        public String getCoin() {
            return coin;
        }

        public String getCoin_name() {
            return coin_name;
        }

        public Boolean getCoin_pay() {
            return coin_pay;
        }

        public String getHead() {
            return head;
        }

        public String getIdcard_verify() {
            return idcard_verify;
        }

        public String getPet_name() {
            return pet_name;
        }

        public String getPhone() {
            return phone;
        }

        public String getShiwan() {
            return shiwan;
        }

        public String getUser_name() {
            return user_name;
        }

        public void setBind(String bind) {
            this.bind = bind;
        }

        public void setBind_name(String bind_name) {
            this.bind_name = bind_name;
        }

        public void setBind_pay(Boolean bind_pay) {
            this.bind_pay = bind_pay;
        }

        public void setBind_url(String bind_url) {
            this.bind_url = bind_url;
        }

        public void setCoin(String coin) {
            this.coin = coin;
        }

        public void setCoin_name(String coin_name) {
            this.coin_name = coin_name;
        }

        public void setCoin_pay(Boolean coin_pay) {
            this.coin_pay = coin_pay;
        }

        public void setHead(String head) {
            this.head = head;
        }

        public void setIdcard_verify(String idcard_verify) {
            this.idcard_verify = idcard_verify;
        }

        public void setPet_name(String pet_name) {
            this.pet_name = pet_name;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setShiwan(String shiwan) {
            this.shiwan = shiwan;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }
    }
}
