/*
 * Holds public fields that are read and written directly. The log flag starts as true, and the
 * others keep Java defaults until they are assigned.
 */
package com.prinoren.sdk.beans;

public class Author {

    public Boolean android_log = true;

    public String url;

    public String pay;

    public String app_android;

    public int code;
}
