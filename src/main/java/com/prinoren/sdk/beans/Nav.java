/*
 * Describes a navigation entry built through the nested NavBuilder. The builder takes the required
 * name and type, lets callers chain optional setters, and build copies every builder field into a
 * new Nav. The constructor is private, so build is the only way to create one. Each string starts
 * as empty and back starts as false, so unset fields do not read as null unless a caller passes
 * null. After construction, only url, content, o and back can still be changed.
 */
package com.prinoren.sdk.beans;

import java.io.Serializable;

public class Nav implements Serializable {

    /**
     * name : 客服中心
     * location : user
     * id : 1
     * type : url
     * content :
     * status : 1
     * o : 234343
     */
    private String name="";
    private String icon="";
    private String location="";
    private String id="";
    private String type="";
    private String url="";
    private String content="";
    private String status="";
    /**
     * Typed as Object so it can hold any value, and its default is an empty string.
     */
    private Object o="";
    private Boolean back=false;
    private String android_app="";


    /**
     * Copies all eleven builder fields, so later builder changes do not affect this Nav, although
     * o is copied as a reference to the same object.
     */
    private Nav(NavBuilder builder) {
        name=builder.name;
        icon=builder.icon;
        location=builder.location;
        id=builder.id;
        type=builder.type;
        url=builder.url;
        content=builder.content;
        status=builder.status;
        o=builder.o;
        back=builder.back;
        android_app=builder.android_app;
    }

    public String getIcon() {
            return icon;
        }
    public String getLocation() {
        return location;
    }
    public String getName() {
        return name;
    }
    public String getId() {
        return id;
    }
    public void setUrl(String url) {
        this.url = url;
    }
    public String getUrl() {
        return url;
    }
    public String getType() {
        return type;
    }
    public String getContent() {
        return content;
    }
    public String getStatus() {
        return status;
    }
    public Object getO() {
        return o;
    }
    public Boolean getBack() {
        return back;
    }
    public void setO(Object o) {
        this.o = o;
    }
    public void setBack(Boolean back) {
        this.back = back;
    }
    public String getAndroid_app() {
        return android_app;
    }
    public void setContent(String content) {
        this.content = content;
    }

    /**
     * A mutable builder whose setters each return this for chaining. Calling build more than once
     * makes separate Nav objects with the same values.
     */
    public static class NavBuilder {
        private String name="";
        private String icon="";
        private String location="";
        private String id="";
        private String type="";
        private String url="";
        private String content="";
        private String status="";
        private Object o="";
        private Boolean back=false;
        private String android_app="";

        /**
         * Name and type are the only values required up front; a null passed here is stored as
         * given and replaces the empty default.
         */
        public NavBuilder(String name, String type) {
            this.name = name;
            this.type = type;
        }

        public NavBuilder setIcon(String icon) {
            this.icon = icon;
            return this;
        }
        public NavBuilder setLocation(String location) {
            this.location = location;
            return this;
        }
        public NavBuilder setId(String id) {
            this.id = id;
            return this;
        }
        public NavBuilder setUrl(String url) {
            this.url = url;
            return this;
        }
        public NavBuilder setContent(String content) {
            this.content = content;
            return this;
        }
        public NavBuilder setStatus(String status) {
            this.status = status;
            return this;
        }
        public NavBuilder setO(Object o) {
            this.o = o;
            return this;
        }
        public NavBuilder setBack(Boolean back) {
            this.back = back;
            return this;
        }

        public NavBuilder setAndroid_app(String android_app) {
            this.android_app = android_app;
            return this;
        }

        /**
         * Passes this builder to the private constructor, which reads its fields directly.
         */
        public Nav build() {
            return new Nav(this);
        }
    }

    /**
     * Lists every field, and prints o without quotes because it may not be a string.
     */
    @Override
    public String toString() {
        return "Nav{" +
                "name='" + name + '\'' +
                ", icon='" + icon + '\'' +
                ", location='" + location + '\'' +
                ", id='" + id + '\'' +
                ", type='" + type + '\'' +
                ", url='" + url + '\'' +
                ", content='" + content + '\'' +
                ", status='" + status + '\'' +
                ", o=" + o +
                ", back=" + back +
                ", android_app='" + android_app + '\'' +
                '}';
    }
}
