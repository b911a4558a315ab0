package com.selderex.sdk2;

/**
 * 登录状态: 1 已登录, 0 已登出 (心跳发现 token 失效时置 0)
 */
public class LoginStatus {
    public static int status = 0;

    /**
     * This keeps AppSession.loggedIn in step: only 1 counts as logged in.
     */
    public static void set(int value) {
        status = value;
        AppSession.loggedIn = value == 1;
    }
}
