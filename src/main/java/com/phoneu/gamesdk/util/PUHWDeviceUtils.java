/*
 * Reads one application meta-data value from the manifest as a string.
 */
package com.phoneu.gamesdk.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class PUHWDeviceUtils {

    /** 读取 AndroidManifest 中 application 的 meta-data，没有时返回 null */
    public static String getMetaData(Context context, String key) {
        try {
            Object value = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.get(key);
            // Non-string entries come back through toString, so an integer 10013 becomes "10013".
            // A missing key gives null.
            return value == null ? null : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
