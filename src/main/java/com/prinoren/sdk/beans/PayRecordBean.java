/*
 * Models a paged response of payment records: a code, a message, the current page p, the highest
 * page max_p and a list of Order entries. Each Order keeps its icon, money, order id, order time,
 * payment method and status as strings exactly as supplied, so no amount or date is parsed here.
 * Both classes are Serializable. The data list is null and the int fields are 0 until set.
 */
package com.prinoren.sdk.beans;

import java.io.Serializable;
import java.util.ArrayList;

public class PayRecordBean implements Serializable {


    /**
     * code : 101
     * max_p : 1
     * message :
     * p : 1
     */

    private int code;
    private int max_p;
    private String message;
    private int p;
    /**
     * getData returns this same list, not a copy.
     */
    private ArrayList<Order> data;

    public int getCode() {
        return code;
    }

    public ArrayList<Order> getData() {
        return data;
    }

    public int getMax_p() {
        return max_p;
    }

    public String getMessage() {
        return message;
    }

    public int getP() {
        return p;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(ArrayList<Order> data) {
        this.data = data;
    }

    public void setMax_p(int max_p) {
        this.max_p = max_p;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setP(int p) {
        this.p = p;
    }

    /**
     * One payment record. As the sample above shows, money holds text such as 0.1 and order_time
     * holds a date string, and both are left unparsed.
     */
    public static class Order implements Serializable {
        /**
         * money : 0.1
         * oid : 20200318172304zmyVChSudCG3MR8k0EF
         * order_time : 2020-03-18 17:23:01
         * payment : Weixin
         * status : 不完整的
         */

        private String icon;
        private String money;
        private String oid;
        private String order_time;
        private String payment;
        private String status;

        public String getIcon() {
            return icon;
        }

        public String getMoney() {
            return money;
        }

        public String getOid() {
            return oid;
        }

        public String getOrder_time() {
            return order_time;
        }

        public String getPayment() {
            return payment;
        }

        public String getStatus() {
            return status;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public void setOid(String oid) {
            this.oid = oid;
        }

        public void setOrder_time(String order_time) {
            this.order_time = order_time;
        }

        public void setPayment(String payment) {
            this.payment = payment;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }
}
