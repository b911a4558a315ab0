/*
 * Holds five public string fields with no methods or defaults.
 */
package com.prinoren.sdk.beans;

public class PolicyBean {
    public String name;
    public String userurl;
    public String pacturl;
    public String dialogtext;
    public String version;
}
