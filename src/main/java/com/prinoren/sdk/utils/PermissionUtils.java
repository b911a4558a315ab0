/*
 * Wraps the WRITE_EXTERNAL_STORAGE runtime permission for platform Fragments. Below Android 10 it
 * checks the permission, requests it with request code 1 and reads the result. From Android 10 on,
 * the check reports granted, no request is made and no rationale is asked for.
 * handlePermissionResult recognises a result only by that request code.
 */
package com.prinoren.sdk.utils;

import android.Manifest;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * 存储权限管理工具类
 */
public class PermissionUtils {
    
    public static final int PERMISSION_REQUEST_CODE = 1;
    
    /**
     * 检查是否有存储权限
     */
    public static boolean hasStoragePermission(Fragment fragment) {
        // Android 10及以上不需要存储权限，直接返回true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return true;
        }
        // getActivity() returns null when the fragment is not attached, so this must be called
        // only while it is attached.
        return fragment.getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) 
            == PackageManager.PERMISSION_GRANTED;
    }
    
    /**
     * 请求存储权限
     */
    public static void requestStoragePermission(Fragment fragment) {
        // 检查权限
        if (hasStoragePermission(fragment)) {
            return;
        }
        
        // Android 10及以上不需要存储权限，直接返回
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return;
        }
        
        fragment.requestPermissions(
            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
            PERMISSION_REQUEST_CODE
        );
    }
    
    /**
     * 处理权限请求结果
     */
    public static boolean handlePermissionResult(int requestCode, int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // Only the first result is read, matching the single permission requested. An empty
            // array, which a cancelled request produces, counts as denied.
            return grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        }
        return false;
    }
    
    /**
     * 检查权限是否被拒绝并显示解释
     */
    public static boolean shouldShowRequestPermissionRationale(Fragment fragment) {
        // Android 10及以上不需要存储权限，直接返回false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return false;
        }
        return fragment.shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }
}
