/*
 * Holds a notice reply: code and message at the top and a nested Data with title, time and
 * content. Data is Serializable as well, so the whole reply can be serialized.
 */
package com.prinoren.sdk.beans;

import java.io.Serializable;

/**
 * 公告详情: data 含标题、时间和 Base64 编码的 HTML 正文
 */
public class NoticeInfoBean implements Serializable {

    private int code;
    private String message;
    /**
     * Null until set, so callers have to check it before reading the title or content.
     */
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

    /**
     * Static nested, so an instance can be created without an outer NoticeInfoBean.
     */
    public static class Data implements Serializable {
        private String title;
        /**
         * Kept as a String, with no parsing or formatting done here.
         */
        private String time;
        /**
         * Base64 编码的 HTML
         */
        private String content;

        public String getTitle() {
            return title;
        }

        public String getTime() {
            return time;
        }

        public String getContent() {
            return content;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
