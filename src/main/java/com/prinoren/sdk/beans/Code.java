/*
 * Plain holder for a reply's integer code, message and string data, with a setter for each and a
 * toString that prints all three.
 */
package com.prinoren.sdk.beans;

import java.io.Serializable;

/**
 * 通用应答: code 1 为成功, message 为提示, data 为字符串结果 (会话id、订单页地址等)
 */
public class Code implements Serializable {

    private int code;
    private String message;
    private String data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * KyzhPayActivity opens this value as the pay page and passes getMessage to the pay listener.
     */
    public String getData() {
        return data;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setData(String data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "Code{code=" + code + ", message='" + message + "', data='" + data + "'}";
    }
}
