/*
 * Models a paged list response: a code, a message, the current page p, the highest page max_p, and
 * a list of Data entries that each hold an id, a time and a title. All values are stored as given
 * with no checks. The data list is null until set, and the int fields default to 0.
 */
package com.prinoren.sdk.beans;

import java.io.Serializable;
import java.util.ArrayList;

public class NoticeBean implements Serializable {

    /**
     * code : 101
     * data : [{"id":"1","time":"1","title":"2"},{"id":"1","time":"1","title":"2"},{"id":"1","time":"1","title":"2"},{"id":"1","time":"1","title":"2"},{"id":"1","time":"1","title":"2"},{"id":"1","time":"1","title":"2"}]
     * max_p : 0
     * message :
     * p : 1
     */

    private int code;
    private int max_p;
    private String message;
    private int p;
    /**
     * The getter returns this same list rather than a copy, so changes a caller makes to it show
     * up here.
     */
    private ArrayList<Data> data;

    public int getCode() {
        return code;
    }

    public ArrayList<Data> getData() {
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

    public void setData(ArrayList<Data> data) {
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

    public static class Data implements Serializable{
        /**
         * id : 1
         * time : 1
         * title : 2
         */

        private String id;
        /**
         * The time is kept as a string, and no parsing happens here.
         */
        private String time;
        private String title;

        public String getId() {
            return id;
        }

        public String getTime() {
            return time;
        }

        public String getTitle() {
            return title;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
