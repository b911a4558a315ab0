/*
 * Mutable holder for a registration reply, with code, message, data and passwd, each read and
 * written through its own getter and setter.
 */
package com.prinoren.sdk.beans;

import java.io.Serializable;

/**
 * 注册码应答: data 为生成的用户名, passwd 为生成的密码
 */
public class CodeReg implements Serializable {

    /**
     * A primitive, so an unset code reads as 0 rather than null.
     */
    private int code;
    private String message;
    private String data;
    private String passwd;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getData() {
        return data;
    }

    public String getPasswd() {
        return passwd;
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

    public void setPasswd(String passwd) {
        this.passwd = passwd;
    }
}
