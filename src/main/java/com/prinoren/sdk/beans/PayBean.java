/*
 * Carries the details of one payment request: the order id, server id, amount, character id and
 * extra info. Each setter returns the same instance so calls can be chained, for example new
 * PayBean().setAmount("6").setServerId("1"). toString prints all five values.
 */
package com.prinoren.sdk.beans;

import java.io.Serializable;

public class PayBean implements Serializable {

    //厂商唯一订单号
    private String cpOrderId;
    //区服ID
    private String serverId;
    //金额
    private String amount;
    //角色id
    private String charid;
    //扩展信息
    private String extinfo;

    public String getAmount() {
        return amount;
    }

    public String getCharid() {
        return charid;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public String getExtinfo() {
        return extinfo;
    }

    public String getServerId() {
        return serverId;
    }

    public PayBean setAmount(String amount) {
        this.amount = amount;
        return this;
    }

    public PayBean setCharid(String charid) {
        this.charid = charid;
        return this;
    }

    public PayBean setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
        return this;
    }

    public PayBean setExtinfo(String extinfo) {
        this.extinfo = extinfo;
        return this;
    }

    public PayBean setServerId(String serverId) {
        this.serverId = serverId;
        return this;
    }

    @Override
    public String toString() {
        return "PayBean{" +
                "cpOrderId='" + cpOrderId + '\'' +
                ", serverId='" + serverId + '\'' +
                ", amount='" + amount + '\'' +
                ", charid='" + charid + '\'' +
                ", extinfo='" + extinfo + '\'' +
                '}';
    }
}
