/*
 * Holds the platform address and the query string of each platform action. SdkRequest.post builds
 * a request URL as baseUrl + path. Both fields are mutable statics shared by every request, so a
 * change affects all requests sent after it.
 */
package com.selderex.sdk2;

/**
 * 平台接口: baseUrl 由 SdkInitializer 设置, 每个接口是 baseUrl 后的查询串
 */
public class ApiPaths {
    /**
     * Read on the worker thread when each request is sent, not when it is queued. Replacing it, as
     * LoginJobsTest does to cut the network, affects every request whose background step starts
     * afterwards.
     */
    public static String baseUrl = "";
    public static String referer = "";

    /**
     * Each path begins with '?', so baseUrl must carry no query string of its own. For example,
     * baseUrl + userDataPath yields baseUrl followed by "?ct=sdk2023&ac=small_list", and only the
     * ac value differs between actions.
     */
    public static final String configPath = "?ct=sdk2023&ac=pay_config";
    public static final String regCodePath = "?ct=sdk2023&ac=reg_code";
    public static final String registerPath = "?ct=sdk2023&ac=register";
    public static final String passwordLoginPath = "?ct=sdk2023&ac=login";
    public static final String uidLoginPath = "?ct=sdk2023&ac=uid_login";
    public static final String phoneLoginPath = "?ct=sdk2023&ac=phone_login";
    public static final String tokenLoginPath = "?ct=sdk2023&ac=token_login";
    public static final String tokenVerifyPath = "?ct=sdk2023&ac=token_verify";
    public static final String resetPasswordPath = "?ct=sdk2023&ac=reset_passwd";
    public static final String sendCodePath = "?ct=sdk2023&ac=send_code";
    public static final String bindPhonePath = "?ct=sdk2023&ac=bind_phone";
    public static final String checkPhonePath = "?ct=sdk2023&ac=check_phone";
    public static final String changePasswordPath = "?ct=sdk2023&ac=change_passwd";
    public static final String verifyPath = "?ct=sdk2023&ac=idcard_verify";
    public static final String userDataPath = "?ct=sdk2023&ac=small_list";
    public static final String addAccountPath = "?ct=sdk2023&ac=add_small";
    public static final String uploadRolePath = "?ct=sdk2023&ac=role";
    public static final String noticeIdPath = "?ct=sdk2023&ac=notice_id";
    public static final String noticesPath = "?ct=sdk2023&ac=notice_list";
    public static final String noticeInfoPath = "?ct=sdk2023&ac=notice_info";
    /**
     * Backs SdkApi.loadUserCenter, the data behind the float ball's user centre.
     */
    public static final String userBallPath = "?ct=sdk2023&ac=user_center";
    public static final String payUserInfoPath = "?ct=sdk2023&ac=pay_user";
    public static final String createOrderPath = "?ct=sdk2023&ac=coin_order";
    public static final String gameOrderPath = "?ct=sdk2023&ac=game_order";
    public static final String payRecordsPath = "?ct=sdk2023&ac=pay_records";
}
