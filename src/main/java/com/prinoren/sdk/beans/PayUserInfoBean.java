/*
 * Holds the pay user-info reply; KyzhPayActivity.loadData shows data.coin after 平台币余额 when data is
 * non-null.
 */
package com.prinoren.sdk.beans;

import java.io.Serializable;

/**
 * 支付用户信息: data.coin 为平台币余额
 */
public class PayUserInfoBean implements Serializable {

    private int code;
    private String message;
    private Data data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data implements Serializable {
        /**
         * Kept as a String and shown as received, with no numeric parsing.
         */
        private String coin;

        public String getCoin() {
            return coin;
        }

        public void setCoin(String coin) {
            this.coin = coin;
        }
    }
}
