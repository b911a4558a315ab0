/*
 * Models a response about sub-accounts: a code, a message, and a Data payload holding a face
 * value, a pet_name and a list of Small_list entries. Each entry records an appid, an is_login
 * flag held as an int, a token, a uid, a user name and a select flag. All classes are Serializable
 * and store values as given.
 */
package com.prinoren.sdk.beans;

import java.io.Serializable;
import java.util.ArrayList;

public class SmallBean implements Serializable {

    /**
     * code : 100
     * message :
     */

    private Integer code;
    private Data data;
    private String message;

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

    public static class Data implements Serializable {

        private String face;
        private String pet_name;
        /**
         * Null until set, and the getter returns this same list rather than a copy.
         */
        private ArrayList<Small_list> small_list;

        public String getFace() {
            return face;
        }

        public String getPet_name() {
            return pet_name;
        }

        public ArrayList<Small_list> getSmall_list() {
            return small_list;
        }

        public void setFace(String face) {
            this.face = face;
        }

        public void setPet_name(String pet_name) {
            this.pet_name = pet_name;
        }

        public void setSmall_list(ArrayList<Small_list> small_list) {
            this.small_list = small_list;
        }


        public static class Small_list implements Serializable {
            /**
             * is_login : 0
             */
            private String appid;//游戏名称
            /**
             * An int flag that defaults to 0, matching the sample value.
             */
            private int is_login;
            private String token;
            private String uid;
            private String user_name;//游戏小号
            /**
             * The only field here with an explicit default, so it reads false rather than null
             * until setSelect changes it. It does not appear in the sample above.
             */
            private Boolean select = false;

            public String getAppid() {
                return appid;
            }

            public int getIs_login() {
                return is_login;
            }

            public Boolean getSelect() {
                return select;
            }

            public String getToken() {
                return token;
            }

            public String getUid() {
                return uid;
            }

            public String getUser_name() {
                return user_name;
            }

            public void setAppid(String appid) {
                this.appid = appid;
            }

            public void setIs_login(int is_login) {
                this.is_login = is_login;
            }

            public void setToken(String token) {
                this.token = token;
            }

            public void setUid(String uid) {
                this.uid = uid;
            }

            public void setUser_name(String user_name) {
                this.user_name = user_name;
            }

            public void setSelect(Boolean select) {
                this.select = select;
            }
        }
    }
}
