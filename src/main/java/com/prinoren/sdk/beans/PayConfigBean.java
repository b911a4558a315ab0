/*
 * Models the pay-config reply: Data wraps the pay_type list, and each PayType pairs a display name
 * with a type value. KyzhPayActivity.addPayTypes turns each entry into a radio button labelled
 * with the name and tagged with the type, and pay sends the tag of the checked button with the
 * order.
 */
package com.prinoren.sdk.beans;

import java.io.Serializable;
import java.util.List;

/**
 * 支付配置: data.pay_type 为可选的支付方式 (名称与类型值)
 */
public class PayConfigBean implements Serializable {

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
         * When it is null, addPayTypes returns early; when it is empty, no buttons are added.
         * Either way nothing is checked, and pay shows the 请选择支付方式 toast.
         */
        private List<PayType> pay_type;

        public List<PayType> getPay_type() {
            return pay_type;
        }

        public void setPay_type(List<PayType> pay_type) {
            this.pay_type = pay_type;
        }
    }

    public static class PayType implements Serializable {
        /**
         * Shown as the radio button's text.
         */
        private String name;
        /**
         * 下单时传给平台的 type
         */
        private String type;

        public String getName() {
            return name;
        }

        public String getType() {
            return type;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
