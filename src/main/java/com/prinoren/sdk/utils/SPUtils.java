/*
 * Persists SDK settings, login state and device identifiers in one private SharedPreferences file
 * named "kyzhSp". It uses a static SharedPreferences and a single shared Editor, both created by
 * init. Each typed static getter or setter wraps putString/putBoolean or getString/getBoolean with
 * a fixed key from the constants below and a fixed default, so callers never handle keys directly.
 * init must run before any other call, because both statics are null until then. The float-window
 * flag is the one exception: it lives in AppSession.floatShow and is not saved to the file.
 */
package com.prinoren.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.selderex.sdk2.AppSession;

public class SPUtils {


    /**
     * Keys are public and non-final, so reassigning one changes where its getter and setter read
     * and write.
     */
    public static String KYZH_FirstStart = "KYZH_FIRSTSTART";
    public static  String KYZH_Account_TOKEN = "KYZH_ACCOUNT_TOKEN";
    public static  String KYZH_LoginMethod = "KYZH_LOGINMETHOD";
    public static  String KYZH_AndroidID = "KYZH_AndroidID";
    public static  String KYZH_OAID = "KYZH_oaid";
    public static  String KYZH_PseudoID = "KYZH_PseudoID";
    public static  String KYZH_LastLoginUser = "KYZH_LASTLOGINUSER";
    public static  String KYZH_LastLoginPassword = "KYZH_LASTLOGINPASSWORD";
    public static  String KYZH_Auto_Login = "KYZH_AUTO_LOGIN";
    public static  String KYZH_MEMBER = "KYZH_MEMBER";
    public static String KYZH_Save = "KYZH_SAVE";
    public static  String KYZH_VERSION = "KYZH_VERSION";
    public static  String KYZH_APPNAME = "KYZH_APPNAME";
    public static  String KYZH_FIRSTSHOW = "KYZH_FIRSTSHOW";
    public static  String KYZH_CPU = "KYZH_CPU";
    public static  String KYZH_Mac = "KYZH_Mac";


    private static SharedPreferences preferences;
    private static SharedPreferences.Editor editor;

    public static void init(Context context) {
        // A second init replaces both statics, so later writes go through an editor of the newly
        // loaded preferences.
        preferences = context.getSharedPreferences( "kyzhSp", Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    public static void putString(String key, String value) {
        editor.putString(key, value);
        // commit writes synchronously on the calling thread before returning, so the value is on
        // disk once put returns.
        editor.commit();
    }


    public static void putBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }


    public static void setSpFirstStart(boolean bool) {
        putBoolean(KYZH_FirstStart,bool);
    }

    public static boolean getSPFirstStart() {
        // Defaults to true, so a fresh install reads as a first start until setSpFirstStart(false)
        // is stored.
        return getBoolean(KYZH_FirstStart, true);
    }


    public static void setSpLoginMethod(String loginMethod) {
        putString(KYZH_LoginMethod,loginMethod);
    }

    public static String getSPLoginMethod() {
        return getString(KYZH_LoginMethod,"");
    }

    public static void setAndroidID(String androidid) {
        putString(KYZH_AndroidID,androidid);
    }

    public static String getAndroidID() {
        return getString(KYZH_AndroidID,"");
    }

    /**
     * Only blanks the token, so getSPAccountToken then returns ""; the saved user, password,
     * accounts and device IDs stay.
     */
    public static void clean() {
        putString(KYZH_Account_TOKEN,"");
    }

    public static void setSpLastLoginUser(String lastLoginUser) {
        putString(KYZH_LastLoginUser,lastLoginUser);
    }

    public static void setSpLastLoginPassWord(String lastLoginPassWord) {
        // Stores what RequestUtils.aesEcb returns for the password, not the argument itself;
        // getSPLastLoginPassWord hands back that stored form unchanged.
        putString(KYZH_LastLoginPassword,RequestUtils.aesEcb(lastLoginPassWord));
    }

    public static void setSPAutoLogin(Boolean autoLogin) {
        // autoLogin is unboxed here, so a null Boolean throws NullPointerException.
        putBoolean(KYZH_Auto_Login,autoLogin);
    }

    public static Boolean getSPAutoLogin() {
        // With nothing stored, auto-login reads as on.
        return getBoolean(KYZH_Auto_Login,true);
    }

    public static void setSPAccountToken(String token) {
        putString(KYZH_Account_TOKEN,token);
    }

    public static String getSPAccountToken() {
        return getString(KYZH_Account_TOKEN,"");
    }

    public static String getSPLastLoginUser() {
        return getString(KYZH_LastLoginUser,"");
    }

    public static String getSPLastLoginPassWord() {
        return getString(KYZH_LastLoginPassword,"");
    }

    /**
     * Takes the accounts list already serialized as JSON; this class neither parses nor checks it.
     */
    public static void saveAccount(String accountsJson) {
        putString(KYZH_Save,accountsJson);
    }

    public static String getSaveAccount() {
        return getString(KYZH_Save,"");
    }

    public static void setCPUNum(String num) {
        // Writes the same KYZH_CPU entry as setCPU, so setCPUNum, setCPU, getSPCPUNum and getSPCPU
        // share one value and the last write wins.
        putString(KYZH_CPU,num);
    }

    public static String getSPCPUNum() {
        return getString(KYZH_CPU,"");
    }

    public static void setSPFirstShow() {
        // Only ever stores false, so after the first call getSPFirstShow returns false until the
        // file is cleared.
        putBoolean(KYZH_FIRSTSHOW,false);
    }

    public static Boolean getSPFirstShow() {
        return getBoolean(KYZH_FIRSTSHOW,true);
    }



    public static void setFloatShow(Boolean isShow) {
        // Kept only in memory on AppSession, so the flag resets when the process restarts.
        AppSession.floatShow = isShow;
    }

    public static Boolean getFloatShow() {
        return AppSession.floatShow;
    }

    public static void setCPU(String cpu) {
        putString(KYZH_CPU,cpu);
    }

    public static String getSPCPU() {
        return getString(KYZH_CPU,"");
    }

    public static void setSPMac(String mac) {
        putString(KYZH_Mac,mac);
    }

    public static String getSPMac() {
        return getString(KYZH_Mac,"");
    }

    public static void setSPOAID(String oaid) {
        // ThirdSdk.getOaid also writes here, and may cache an Android ID under this key when no
        // OAID is found.
        putString(KYZH_OAID,oaid);
    }

    public static String getSPOAID() {
        return getString(KYZH_OAID,"");
    }


    public static void setSPPseudoID(String pseudoId) {
        putString(KYZH_PseudoID,pseudoId);
    }
    public static String getSPPseudoID() {
        return getString(KYZH_PseudoID,"");
    }

    
    
    /**
     * These instance methods still use the static editor and preferences shared by the whole
     * class, so they also need init first.
     */
    public void putInt(String key, int value) {
        editor.putInt(key, value);
        editor.commit();
    }

    public void putFloat(String key, float value) {
        editor.putFloat(key, value);
        editor.commit();
    }

    public void putLong(String key, long value) {
        editor.putLong(key, value);
        editor.commit();
    }

    /**
     * Wipes every entry in the file, tokens and device IDs included, not just the keys named
     * above.
     */
    public void clear() {
        editor.clear();
        editor.commit();
    }

    public void remove(String key) {
        editor.remove(key);
        editor.commit();
    }



    public boolean contains(String key) {
        return preferences.contains(key);
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public float getFloat(String key, float defValue) {
        return preferences.getFloat(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }
    
}
