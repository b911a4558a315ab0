/*
 * Reads channel markers from the installed APK by scanning its ZIP entries for names containing
 * "META-INF/" plus a prefix and storing the rest of the name in AppSession. A prefix containing
 * "author" sets channelAuthor, and any other prefix sets memberId. For example, with prefix
 * "coid_", the entry "META-INF/coid_123" sets memberId to "123". Every matching entry is applied
 * in order, so the last match wins. No match leaves the fields untouched, and errors are only
 * printed.
 */
package com.prinoren.sdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.selderex.sdk2.AppSession;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ManifestUtil {
    public static void readChannel(Context context, String prefix) {
        // 从apk包中获取ZipFile文件
        ApplicationInfo appinfo = context.getApplicationInfo();
        String sourceDir = appinfo.sourceDir;
        String channelName = "META-INF/"+prefix;
        ZipFile zipFile = null;
        try {
            // The APK at sourceDir is opened as a ZIP so its META-INF entries can be listed; the
            // finally block closes it.
            zipFile = new ZipFile(sourceDir);
            Enumeration entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = ((ZipEntry) entries.nextElement());
                String entryName = entry.getName();
                if (entryName.contains(channelName)) {
                    if(prefix.contains("author")){
                        // replace removes every occurrence of the marker text, leaving the suffix
                        // after it as the value.
                        AppSession.channelAuthor = entryName.replace(channelName, "");
                    }else{
                        AppSession.memberId = entryName.replace(channelName, "");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if(zipFile!=null){
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
