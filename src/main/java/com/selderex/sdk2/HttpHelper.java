/*
 * Builds and sends the SDK's form POST requests over HttpURLConnection and returns the reply body
 * as a string. postForm encodes the map with buildQueryString and adds headers from
 * getAppConfigJson, getGameParamJson and ThirdSdk.getOaid; it reads the body only on HTTP 200. The
 * two header helpers share the lazily created static gson and appConfig. They also read
 * AppSession, whose config field SdkInitializer.loadConfig fills.
 */
package com.selderex.sdk2;

import android.text.TextUtils;

import com.prinoren.sdk.beans.AppConfig;
import com.prinoren.sdk.beans.Config;
import com.prinoren.sdk.utils.RequestUtils;
import com.prinoren.sdk.utils.ThirdSdk;
import com.google.gson.Gson;
import com.prinoren.sdk.utils.log.LogU;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

public class HttpHelper {

    /**
     * Created by whichever header helper runs first and reused afterwards.
     */
    public static Gson gson;
    public static AppConfig appConfig;

    /**
     * Returns a fixed marker text instead of JSON while no config is loaded, or when the config's
     * Yinsi value is 1. Otherwise it returns the JSON of an AppConfig created once and kept.
     */
    public static String getAppConfigJson() {
        if (AppSession.config==null) {
            return "kyzh:This parameter was not obtained0 !!";
        }
        if (AppSession.config.getYinsi() == 1) {
            return "kyzh:Insufficient permissions";
        }
        if (appConfig == null) {
            appConfig = new AppConfig();
        }
        if (gson == null) {
            gson = new Gson();
        }
        return gson.toJson(appConfig);
    }

    public static String postForm(String url_str, Map<String, Object> params) {
        StringBuilder builder = new StringBuilder("");
        // The factory becomes the process-wide default for every later HttpsURLConnection, not
        // just this request. Passing null managers to init gives it the platform's default trust
        // and key handling.
        SSLSocketFactory sslSocketFactory = createTrustSocketFactory();
        HttpsURLConnection.setDefaultSSLSocketFactory(sslSocketFactory);
        try {
            URL url=new URL(url_str);
            HttpURLConnection conn;
            // A non-zero SetProxy in the loaded config opens the connection with Proxy.NO_PROXY,
            // bypassing any system proxy. With no config loaded, normal proxy selection applies.
            if (AppSession.config!=null && AppSession.config.getSetProxy()!=0){
                conn = (HttpURLConnection)url.openConnection(Proxy.NO_PROXY);
            }else{
                conn = (HttpURLConnection)url.openConnection();
            }

            conn.setRequestMethod("POST");
            // Connect and read each time out after 5000 ms; a timeout surfaces through the catch
            // below.
            conn.setReadTimeout(5000);
            conn.setConnectTimeout(5000);
            conn.setDoOutput(true);
            conn.setInstanceFollowRedirects(true);
            conn.setUseCaches(false);
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Charset", "UTF-8");//设置编码语言
            conn.setRequestProperty("appversion", getAppConfigJson());
            conn.setRequestProperty("gameParam", getGameParamJson());
            conn.setRequestProperty("imei", ThirdSdk.getOaid());
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            conn.setRequestProperty("accept", "application/json");
            String query = buildQueryString(params,true);
            LogU.getInstance("KyzhNet").i(query);
            // An empty or null map yields an empty query, and then no body is written at all.
            if (query != null && !TextUtils.isEmpty(query)) {

                // The length and the written bytes both use the platform default charset, so they
                // agree; URL-encoded text is plain ASCII in any case.
                conn.setRequestProperty("Content-Length", String.valueOf(query.getBytes().length));

                OutputStream outStream = conn.getOutputStream();
                outStream.write(query.getBytes());

                outStream.flush();
                outStream.close();
            }
            // Any status other than 200 leaves builder empty, so the caller receives an empty
            // string. Line breaks in the body are dropped as lines are appended.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                String line = "";
                while ((line = in.readLine()) != null) {
                    builder.append(line);
                }
                in.close();
            }
            conn.disconnect();
        } catch (Exception e) {
            // On any failure the exception's toString is returned in place of a body, so callers
            // that parse JSON end up in their parse-error branch.
            return e.toString();
        }
        return builder.toString();
    }

    /**
     * With reqBody true there is no leading question mark, ready for a POST body; with false it
     * starts with one for appending to a URL. Keys and values are URL-encoded in UTF-8 and joined
     * by ampersands, in the map's iteration order. For example, a=1 and b=x y give a=1&b=x+y. A
     * null map gives an empty string, and a null value throws on toString.
     */
    public static String buildQueryString(Map<String, Object> parameters,Boolean reqBody) throws UnsupportedEncodingException {

        if (parameters != null) {
            StringBuilder builder = new StringBuilder();
            boolean first = true; //第一个参数

            Set<Map.Entry<String, Object>> entries = parameters.entrySet();
            for (Map.Entry<String, Object> entry : entries) {
                if (first) {
                    first = false;
                    if (!reqBody) {
                        builder.append("?"); //url请求中第一个参数前面才是？
                    }

                } else {
                    builder.append("&");
                }
                builder.append(URLEncoder.encode(entry.getKey(),
                        "UTF-8"));
                builder.append("=");
                builder.append(URLEncoder.encode(entry.getValue().toString(),
                        "UTF-8"));
            }

            return builder.toString();

        }
        return "";
    }
    /**
     * On NoSuchAlgorithmException or KeyManagementException it prints the trace and returns null.
     */
    public static SSLSocketFactory createTrustSocketFactory() {
        SSLContext sContext = null;
        try {
            sContext = SSLContext.getInstance("TLS");
            // 使用系统默认的证书校验
            sContext.init(null, null, new SecureRandom());
            return sContext.getSocketFactory();
        } catch (NoSuchAlgorithmException | KeyManagementException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static class TrustAllManager implements X509TrustManager {
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) {
        }
        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) {
        }
        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }

    /**
     * Encrypts appId and appKey joined by a comma, then serialises the result as a JSON string
     * literal, so the header value carries quotes. An empty appId gives a fixed marker text
     * instead.
     */
    public static String getGameParamJson() {
        if (TextUtils.isEmpty(AppSession.appId)) {
            return "kyzh:This parameter was not obtained1 !!";
        }
        String str = RequestUtils.aesEcb(AppSession.appId + "," + AppSession.appKey);
        if (gson == null) {
            gson = new Gson();
        }
        return gson.toJson(str);
    }
}
