/*
 * Holds payment values as a plain Serializable bean. Its setters return void and cannot be
 * chained, and the amount is held in a field named money. Values are stored as given.
 */
package com.prinoren.sdk.beans;

import java.io.Serializable;

public class PayInfo implements Serializable {
    private String charid;// 角色id
    private String extinfo; //额外信息	额外信息需要与订单一起加密放在下单接口中，通过回调原样返回
    /**
     * Kept as a string, so formatting is up to whoever sets it.
     */
    private String money; //เป็นจำนวนเงินหรือว่า"10.00เบาท์
    private String orderid; //游戏订单号
    private String server; //角色所在的服务器

    public String getCharid() {
        return charid;
    }

    public void setCharid(String charid) {
        this.charid = charid;
    }

    public String getExtinfo() {
        return extinfo;
    }

    public void setExtinfo(String extinfo) {
        this.extinfo = extinfo;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getServer() {
        return server;
    }

    public void setServer(String server) {
        this.server = server;
    }

}
