/*
 * Logs in through a companion app: loginByApp starts an activity in package AppSession.appPackage
 * for a result. If that activity cannot be resolved, it opens the download link from
 * AppSession.config instead, and shows a toast when nothing can handle either. The host activity
 * must forward its onActivityResult to getLoginByAppUid, which recognizes the request code and
 * result code 100 and passes the returned uid to AccountApi.loginByUid.
 */
package com.prinoren.sdk.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.Toast;

import com.prinoren.sdk.beans.LoginBean;
import com.prinoren.sdk.listener.RequestListener;
import com.selderex.sdk2.AccountApi;
import com.selderex.sdk2.AppSession;

public class KyzhLoginUtils {
    /**
     * Request code that ties startActivityForResult here to the check in getLoginByAppUid.
     */
    private static final int REQUEST_CODE_LOGIN_BY_APP = 941;
    public static void loginByApp(Activity activity) {
        if (AppSession.isAppLoginEnabled()) {
            Intent intent = new Intent();
            intent.setClassName(AppSession.appPackage, "com.kyzh.core.activities.AuthActivity");
            // MATCH_DEFAULT_ONLY resolution decides whether the companion activity exists on the
            // device before launching it.
            ResolveInfo resolve = activity.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (resolve != null) {
                activity.startActivityForResult(intent, REQUEST_CODE_LOGIN_BY_APP);
            } else {
                // Requires AppSession.config to be loaded, since the download URL comes from it.
                Uri uri = Uri.parse(AppSession.config.getAppdown());
                Intent appdown = new Intent(Intent.ACTION_VIEW, uri);
                if (appdown.resolveActivity(activity.getPackageManager()) != null) {
                    activity.startActivity(appdown);
                } else {
                    Toast.makeText(activity, "暂不支持的跳转",
                            Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            Toast.makeText(activity, "该方式已经被禁用",
                    Toast.LENGTH_SHORT).show();
        }
    }

    public static void getLoginByAppUid(Activity activity, int requestCode, int resultCode, Intent data,
                                        RequestListener<LoginBean.Data> listener) {
        // Any other request or result code is ignored; when both match, data must be non-null and
        // its "uid" extra is sent unchecked to the login call.
        if (requestCode == REQUEST_CODE_LOGIN_BY_APP && resultCode == 100) {
            String uid = data.getStringExtra("uid");
            AccountApi.loginByUid(uid, listener);
        }
    }
}
