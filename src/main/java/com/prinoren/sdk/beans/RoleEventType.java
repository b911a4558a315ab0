/*
 * Groups the event-type strings as constants, and the private constructor blocks instances, so
 * they are read only through the class.
 */
package com.prinoren.sdk.beans;

public class RoleEventType {
    //角色创建
    public static final String ROLE_CREATE = "role_create";
    //角色进入
    public static final String ROLE_ENTER = "role_enter";
    //角色升级
    public static final String ROLE_LEVEL_UP = "role_level_up";
    //角色退出
    public static final String ROLE_LOGOUT = "role_logout";
    //区服选择
    public static final String ROLE_SELECT_SERVER = "role_select_server";
    //任务
    public static final String ROLE_TASK = "role_task";
    //角色更新
    public static final String ROLE_UPDATE = "role_update";

    /**
     * Private and empty, so the class cannot be instantiated from outside.
     */
    private RoleEventType() {
    }
}
