/*
 * Provides two request helpers. The first is AES/ECB with PKCS5 padding, using a key string
 * written into each method: its Base64 output swaps '+' for '_', and decoding reverses that swap.
 * The second is an MD5 signature over the concatenated parameters, the current Unix time in
 * seconds and the session app key.
 */
package com.prinoren.sdk.utils;

import android.util.Base64;

import com.selderex.sdk2.AppSession;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class RequestUtils {

    public static String aesEcb(String text) {
        String KEY = "REPLACE_WITH_KEY";
        byte[] raw = KEY.getBytes();
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        String str = "";
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
            // Flag 2 is Base64.NO_WRAP, so the output has no line breaks. If the cipher fails, str
            // stays empty and an empty string is returned.
            str = Base64.encodeToString(cipher.doFinal(text.getBytes()), 2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only '+' is substituted, so '/' and '=' stay as they are.
        return str.replace("+", "_");
    }

    public static String aesEcbDecode(String text) {
        String KEY = "REPLACE_WITH_KEY";
        // This reverses the encoder's substitution before decoding. If decryption fails, the stack
        // trace is printed and an empty string is returned.
        text = text.replace("_", "+");
        byte[] mingkeyBytes = Base64.decode(text, 2);
        byte[] raw = KEY.getBytes();
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);
            return new String(cipher.doFinal(mingkeyBytes));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    public static String getHttpSign(String... params) {
        String val = "";
        for (String string : params) {
            val += string;
        }
        // The signature input is the params in call order, then getTime(), then appKey. For
        // example, params "a" and "b" at second T hash "ab" + T + appKey.
        val += RequestUtils.getTime();
        val += AppSession.appKey;
        return RequestUtils.md5(val);
    }

    public static String getTime() {
        int timeStamp = (int) (System.currentTimeMillis() / 1000);
        return String.valueOf(timeStamp);
    }

    public static String md5(String data) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] md5hash = md.digest(data.getBytes());
            //使用具体字节数处理进制
            StringBuilder sb = new StringBuilder();
            for (byte md5Byte : md5hash) {
                // Masking with 0xff maps a signed byte to 0..255, so -1 becomes 255 and prints
                // "ff". Values under 16 get a leading 0 so that every byte yields two hex digits;
                // for example, 10 prints "0a".
                int bt = (int)(md5Byte & 0xff);
                //不足两位时补0
                if (bt < 16) {
                    sb.append(0);
                }
                sb.append(Integer.toHexString(bt));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
