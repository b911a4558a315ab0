/*
 * Models a login response as a code, a message, a separate juliang code and a nested Data payload.
 * The code and juliang fields are Integer, so they are null rather than 0 when absent, and
 * unboxing them would throw. Data carries idcard_verify, the sdk token and noReg.
 */
package com.prinoren.sdk.beans;

import java.io.Serializable;

public class LoginBean implements Serializable {

    /**
     * code : 100
     * message : 登录成功
     */

    private Integer code;
    private Data data;
    private String message;
    /**
     * Read and written through getJuLiangCode and setJuLiangCode rather than accessors named after
     * the field.
     */
    private Integer juliang;

    public Integer getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Integer getJuLiangCode() {
        return juliang;
    }

    public void setJuLiangCode(Integer juliang) {
        this.juliang = juliang;
    }

    public static class Data implements Serializable {
        /**
         * idcard_verify : 0
         */

        private int idcard_verify;
        private String sdk_token;
        /**
         * Has a getter but no setter, so only field-level population can fill it; otherwise it
         * stays null.
         */
        private Boolean noReg;

        public int getIdcard_verify() {
            return idcard_verify;
        }

        public Boolean getNoReg() {
            return noReg;
        }

        public String getSdk_token() {
            return sdk_token;
        }

        public void setIdcard_verify(int idcard_verify) {
            this.idcard_verify = idcard_verify;
        }

        public void setSdk_token(String sdk_token) {
            this.sdk_token = sdk_token;
        }
    }
}
