/*
 * Client calls for the account server: registration-code lookup, login by password, uid, phone
 * code or token, registration, token check, password reset, and phone, password and real-name
 * operations. Six methods each build a NetTask. Its doInBackground posts a form through
 * HttpHelper.postForm and returns the raw body, and its onResult parses that JSON with Gson and
 * reports to the RequestListener. The login-style requests put their fields, time, appid,
 * member_id and a sign into one map, encrypt its JSON with RequestUtils.aesEcb, and send only that
 * as the single form field value. From register onward, methods delegate transport to SdkRequest,
 * reading shared static values from AppSession and ApiPaths, which must be filled before these
 * calls.
 */
package com.selderex.sdk2;

import com.prinoren.sdk.beans.Code;
import com.prinoren.sdk.beans.CodeReg;
import com.prinoren.sdk.beans.LoginBean;
import com.prinoren.sdk.listener.RequestListener;
import com.prinoren.sdk.utils.RequestUtils;
import com.prinoren.sdk.utils.ThirdSdk;
import com.google.gson.Gson;
import com.prinoren.sdk.utils.log.LogU;

import java.util.HashMap;

public class AccountApi {

    /**
     * Posts member_id and a fixed version of 2025 without encryption. A reply whose code is 1 goes
     * whole to onSuccess; any other code sends its message to error.
     */
    public static void fetchRegCode(RequestListener<CodeReg> listener) {
        NetTask task = new NetTask();
        task.setListener(new NetTask.NetTaskListener() {
            @Override
            public void onCancelled(int id) {

            }

            @Override
            public void onPrepare(int i, Object o) {
                LogU.getInstance("NET").e("onTaskPrepare: " +o);
            }

            @Override
            public void onProgress(int i, Object... objects) {
                LogU.getInstance("NET").e("onTaskProgress: " +objects);
            }

            @Override
            public Object doInBackground(int id, Object arg) {
                // Left empty if anything in the try throws, so onResult then receives a blank
                // string.
                String result = "";
                try {
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("member_id", AppSession.memberId);
                    params.put("version", 2025);
                    result = HttpHelper.postForm(ApiPaths.baseUrl+ApiPaths.regCodePath, params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            public void onResult(int i, Object o) {

                LogU.getInstance("NET").e("onTaskResult: " +o);
                try {
                    Gson gson = new Gson();
                    // Gson turns an empty body into null, so the getCode call below throws and the
                    // catch reports a parse error rather than success.
                    CodeReg bean = gson.fromJson(o.toString(), CodeReg.class);
                    if (bean.getCode() == 1) {
                        listener.onSuccess(bean);
                    } else {
                        listener.error(bean.getMessage());
                    }
                } catch (Exception e) {
                    // Any parse failure lands here and reaches the listener as error with the
                    // exception message appended. That includes a non-JSON body such as the
                    // exception text postForm returns on a network failure.
                    listener.error("解析异常: " + e.getMessage());
                    LogU.getInstance("NET").e("解析异常: " + e.getMessage());
                }
            }

        });
        task.execute();
    }

    /**
     * Password login. On code 1 only the Data part of the LoginBean is handed to onSuccess; other
     * codes pass the server message to error.
     */
    public static void loginByPassword(final String userName, final String password, final RequestListener<LoginBean.Data> listener) {
        NetTask task = new NetTask();
        task.setListener(new NetTask.NetTaskListener() {
            @Override
            public void onCancelled(int id) {
            }

            @Override
            public void onPrepare(int i, Object o) {
                LogU.getInstance("NET").e("onTaskPrepare: " + o);
            }

            @Override
            public void onProgress(int i, Object... objects) {
                LogU.getInstance("NET").e("onTaskProgress: " + objects);
            }

            @Override
            public Object doInBackground(int id, Object arg) {
                String result = "";
                try {
                    HashMap<String, Object> params = new HashMap<>();

                    String time = RequestUtils.getTime();
                    params.put("user_name", userName);
                    params.put("passwd", password);
                    params.put("time", time);
                    params.put("appid", AppSession.appId);
                    params.put("member_id", AppSession.memberId);
                    // The sign is computed from userName, password and appId in that order. time
                    // and member_id travel in the map but are not among the signed parts.
                    params.put("sign", RequestUtils.getHttpSign(userName, password, AppSession.appId));

                    Gson gson = new Gson();
                    // The whole map, sign included, is encrypted as one JSON string. The map is
                    // then replaced so the posted form carries nothing but value.
                    String values = RequestUtils.aesEcb(gson.toJson(params));
                    params = new HashMap<>();
                    params.put("value", values);
                    result = HttpHelper.postForm(ApiPaths.baseUrl+ApiPaths.passwordLoginPath, params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            public void onResult(int i, Object o) {
                LogU.getInstance("NET").e("onTaskResult: " + o);
                try {
                    Gson gson = new Gson();
                    LoginBean bean = gson.fromJson(o.toString(), LoginBean.class);

                    // Code 1 is the only success code for this call; an empty body becomes a null
                    // bean and falls into the catch below.
                    if (bean.getCode() == 1) {
                        listener.onSuccess(bean.getData());
                    } else {
                        listener.error(bean.getMessage());
                    }
                } catch (Exception e) {
                    listener.error("解析异常: " + e.getMessage());
                    LogU.getInstance("NET").e("解析异常: " + e.getMessage());
                }
            }
        });
        task.execute();
    }

    /**
     * Same encrypted scheme as password login, with uid in place of the credentials.
     */
    public static void loginByUid(final String uid, final RequestListener<LoginBean.Data> listener) {
        NetTask task = new NetTask();
        task.setListener(new NetTask.NetTaskListener() {
            @Override
            public void onCancelled(int id) {

            }

            @Override
            public void onPrepare(int i, Object o) {
                LogU.getInstance("NET").e("onTaskPrepare: " +o);
            }

            @Override
            public void onProgress(int i, Object... objects) {
                LogU.getInstance("NET").e("onTaskProgress: " +objects);
            }

            @Override
            public Object doInBackground(int id, Object arg) {
                String result = "";
                try {
                    HashMap<String, Object> params = new HashMap<>();

                    String time = RequestUtils.getTime();
                    params.put("uid", uid);
                    params.put("time", time);
                    params.put("appid", AppSession.appId);
                    params.put("member_id", AppSession.memberId);
                    // Signed over uid and appId only, so time and member_id are outside the sign,
                    // as in password login.
                    params.put("sign", RequestUtils.getHttpSign(uid, AppSession.appId));

                    Gson gson = new Gson();
                    String values = RequestUtils.aesEcb(gson.toJson(params));
                    params = new HashMap<>();
                    params.put("value", values);
                    result = HttpHelper.postForm(ApiPaths.baseUrl+ApiPaths.uidLoginPath, params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            public void onResult(int i, Object o) {
                LogU.getInstance("NET").e("onTaskResult: " +o);

                try {
                    Gson gson = new Gson();
                    LoginBean bean = gson.fromJson(o.toString(), LoginBean.class);

                    if (bean.getCode() == 1) {
                        listener.onSuccess(bean.getData());
                    } else {
                        listener.error(bean.getMessage());
                    }
                } catch (Exception e) {
                    listener.error("解析异常: " + e.getMessage());
                    LogU.getInstance("NET").e("解析异常: " + e.getMessage());
                }
            }

        });
        task.execute();
    }

    /**
     * Phone-code login using a phone number, the received code and the sessionid tied to it. Same
     * encrypted form as the other logins.
     */
    public static void loginByPhoneCode(String phone, String code, String sessionid, final RequestListener<LoginBean.Data> listener) {
        NetTask task = new NetTask();
        task.setListener(new NetTask.NetTaskListener() {
            @Override
            public void onCancelled(int id) {
            }

            @Override
            public void onPrepare(int i, Object o) {
                LogU.getInstance("NET").e("onTaskPrepare: " + o);
            }

            @Override
            public void onProgress(int i, Object... objects) {
                LogU.getInstance("NET").e("onTaskProgress: " + objects);
            }

            @Override
            public Object doInBackground(int id, Object arg) {
                String result = "";
                try {
                    HashMap<String, Object> params = new HashMap<>();

                    String time = RequestUtils.getTime();
                    params.put("phone", phone);
                    params.put("code", code);
                    params.put("sessionid", sessionid);
                    params.put("member_id", AppSession.memberId);
                    params.put("time", time);
                    params.put("appid", AppSession.appId);
                    // Sign parts run phone, sessionid, code, appId, memberId. This differs from
                    // the order the fields enter the map; the map order plays no part in the sign.
                    params.put("sign", RequestUtils.getHttpSign(phone, sessionid, code, AppSession.appId, AppSession.memberId));

                    Gson gson = new Gson();
                    String values = RequestUtils.aesEcb(gson.toJson(params));
                    params = new HashMap<>();
                    params.put("value", values);
                    result = HttpHelper.postForm(ApiPaths.baseUrl+ApiPaths.phoneLoginPath, params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            public void onResult(int i, Object o) {
                LogU.getInstance("NET").e("onTaskResult: " + o);
                try {
                    Gson gson = new Gson();
                    LoginBean bean = gson.fromJson(o.toString(), LoginBean.class);

                    // Code 1 calls ThirdSdk.JuLiangRegister with the tag sdkPhone before
                    // onSuccess. Code 100 also counts as success but skips that call, so both
                    // codes hand Data to the listener.
                    if (bean.getCode() == 1) {
                        ThirdSdk.JuLiangRegister("sdkPhone");
                        listener.onSuccess(bean.getData());
                    } else if (bean.getCode() == 100) {
                        listener.onSuccess(bean.getData());
                    } else {
                        listener.error(bean.getMessage());
                    }
                } catch (Exception e) {
                    listener.error("解析异常: " + e.getMessage());
                    LogU.getInstance("NET").e("解析异常: " + e.getMessage());
                }
            }
        });
        task.execute();
    }

    /**
     * Posts the stored sdkToken and member_id without encryption or sign.
     */
    public static void verifyToken(final RequestListener<Code> listener) {
        NetTask task = new NetTask();
        task.setListener(new NetTask.NetTaskListener() {
            @Override
            public void onCancelled(int id) {
            }

            @Override
            public void onPrepare(int i, Object o) {
                LogU.getInstance("NET").e("onTaskPrepare: " + o);
            }

            @Override
            public void onProgress(int i, Object... objects) {
                LogU.getInstance("NET").e("onTaskProgress: " + objects);
            }

            @Override
            public Object doInBackground(int id, Object arg) {
                String result = "";
                try {
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("token", AppSession.sdkToken);
                    params.put("member_id", AppSession.memberId);

                    result = HttpHelper.postForm(ApiPaths.baseUrl+ApiPaths.tokenVerifyPath, params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            public void onResult(int i, Object o) {
                LogU.getInstance("NET").e("onTaskResult: " + o);
                try {
                    Gson gson = new Gson();
                    Code bean = gson.fromJson(o.toString(), Code.class);
                    // The parsed Code goes to onSuccess whatever its code value, so the caller has
                    // to inspect it. An empty body gives a null Code here and onSuccess receives
                    // null.
                    listener.onSuccess(bean);
                } catch (Exception e) {
                    listener.error("解析异常aaa: " + e.getMessage());
                    LogU.getInstance("NET").e("解析异常10: " + e.getMessage());
                }
            }
        });
        task.execute();
    }

    /**
     * Reset uses the same encrypted, signed form as login.
     */
    public static void resetPassword(final String userName, final String password, final RequestListener<LoginBean.Data> listener) {
        NetTask task = new NetTask();
        task.setListener(new NetTask.NetTaskListener() {
            @Override
            public void onCancelled(int id) {

            }

            @Override
            public void onPrepare(int i, Object o) {
                LogU.getInstance("NET").e("onTaskPrepare: " + o);
            }

            @Override
            public void onProgress(int i, Object... objects) {
                LogU.getInstance("NET").e("onTaskProgress: " + objects);
            }

            @Override
            public Object doInBackground(int id, Object arg) {
                String result = "";
                try {
                    HashMap<String, Object> params = new HashMap<>();

                    String time = RequestUtils.getTime();
                    // The one password value fills both repasswd and passwd.
                    params.put("repasswd", password);
                    params.put("user_name", userName);
                    params.put("passwd", password);
                    params.put("time", time);
                    params.put("appid", AppSession.appId);
                    params.put("member_id", AppSession.memberId);
                    // The sign parts run userName, password, password, appId, memberId, so the
                    // password appears twice to match the two fields.
                    params.put("sign", RequestUtils.getHttpSign(userName, password, password, AppSession.appId, AppSession.memberId));

                    Gson gson = new Gson();
                    String values = RequestUtils.aesEcb(gson.toJson(params));
                    params = new HashMap<>();
                    params.put("value", values);
                    result = HttpHelper.postForm(ApiPaths.baseUrl+ApiPaths.resetPasswordPath, params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            public void onResult(int i, Object o) {
                LogU.getInstance("NET").e("onTaskResult: " + o);
                try {
                    Gson gson = new Gson();
                    LoginBean bean = gson.fromJson(o.toString(), LoginBean.class);

                    if (bean.getCode() == 1) {
                        listener.onSuccess(bean.getData());
                    } else {
                        listener.error(bean.getMessage());
                    }
                } catch (Exception e) {
                    listener.error("解析异常: " + e.getMessage());
                    LogU.getInstance("NET").e("解析异常: " + e.getMessage());
                }
            }
        });
        task.execute();
    }

    /**
     * Registration sends user_name and passwd through postLogin, signed over userName, passwd and
     * appId.
     */
    public static void register(final String userName, final String passwd, final RequestListener<LoginBean.Data> listener) {
        HashMap<String, Object> fields = new HashMap<>();
        fields.put("user_name", userName);
        fields.put("passwd", passwd);
        postLogin(ApiPaths.registerPath, fields, listener, userName, passwd, AppSession.appId);
    }

    /**
     * Token login sends the given token, signed over token and appId only.
     */
    public static void loginByToken(final String token, final RequestListener<LoginBean.Data> listener) {
        HashMap<String, Object> fields = new HashMap<>();
        fields.put("token", token);
        postLogin(ApiPaths.tokenLoginPath, fields, listener, token, AppSession.appId);
    }

    /* 登录类接口: 字段加上 time, appid, member_id 与签名, 加密放在 value 中; 回答为 LoginBean */
    private static void postLogin(String path, HashMap<String, Object> fields, final RequestListener<LoginBean.Data> listener, String... signParts) {
        // These four fields are added to the caller's map in place. signParts reach getHttpSign
        // unchanged and in the caller's order, so each caller fixes the sign layout.
        fields.put("time", RequestUtils.getTime());
        fields.put("appid", AppSession.appId);
        fields.put("member_id", AppSession.memberId);
        fields.put("sign", RequestUtils.getHttpSign(signParts));
        HashMap<String, Object> params = new HashMap<>();
        params.put("value", RequestUtils.aesEcb(new Gson().toJson(fields)));
        // SdkRequest.post delivers the raw text. Transport errors are forwarded to the listener as
        // they are, while replies are parsed here: code 1 maps to onSuccess with Data, other codes
        // to error.
        SdkRequest.post(path, params, new RequestListener<String>() {
            @Override
            public void onSuccess(String o) {
                try {
                    LoginBean bean = new Gson().fromJson(o, LoginBean.class);
                    if (bean.getCode() == 1) {
                        listener.onSuccess(bean.getData());
                    } else {
                        listener.error(bean.getMessage());
                    }
                } catch (Exception e) {
                    listener.error("解析异常: " + e.getMessage());
                    LogU.getInstance("NET").e("解析异常: " + e.getMessage());
                }
            }

            @Override
            public void error(String msg) {
                listener.error(msg);
            }
        });
    }

    /**
     * Adds phone and type to SdkRequest.tokenParams. Of the five text calls below, only this one
     * passes true as the third postForText argument.
     */
    public static void sendCode(final String phone, final String type, final RequestListener<String> listener) {
        HashMap<String, Object> params = SdkRequest.tokenParams();
        params.put("phone", phone);
        params.put("type", type);
        SdkRequest.postForText(ApiPaths.sendCodePath, params, true, listener);
    }

    /**
     * Sends the old and new phone numbers together with code and sessionid on top of the
     * token-based params.
     */
    public static void bindPhone(final String oldPhone, final String phone, final String code, final String sessionId, final RequestListener<String> listener) {
        HashMap<String, Object> params = SdkRequest.tokenParams();
        params.put("old_phone", oldPhone);
        params.put("phone", phone);
        params.put("code", code);
        params.put("sessionid", sessionId);
        SdkRequest.postForText(ApiPaths.bindPhonePath, params, false, listener);
    }

    /**
     * Sends phone, code and sessionid on top of the token-based params.
     */
    public static void checkPhone(final String phone, final String code, final String sessionId, final RequestListener<String> listener) {
        HashMap<String, Object> params = SdkRequest.tokenParams();
        params.put("phone", phone);
        params.put("code", code);
        params.put("sessionid", sessionId);
        SdkRequest.postForText(ApiPaths.checkPhonePath, params, false, listener);
    }

    /**
     * Unlike resetPassword, this method adds the password to the token-based params directly and
     * does not wrap it in aesEcb itself.
     */
    public static void changePassword(final String phone, final String code, final String sessionId, final String passwd, final RequestListener<String> listener) {
        HashMap<String, Object> params = SdkRequest.tokenParams();
        params.put("phone", phone);
        params.put("code", code);
        params.put("sessionid", sessionId);
        params.put("passwd", passwd);
        SdkRequest.postForText(ApiPaths.changePasswordPath, params, false, listener);
    }

    /**
     * Sends name and idcard on top of the token-based params.
     */
    public static void verifyRealName(final String name, final String idCard, final RequestListener<String> listener) {
        HashMap<String, Object> params = SdkRequest.tokenParams();
        params.put("name", name);
        params.put("idcard", idCard);
        SdkRequest.postForText(ApiPaths.verifyPath, params, false, listener);
    }
}
