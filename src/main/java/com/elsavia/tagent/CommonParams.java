/*
 * Holds one shared, insertion-ordered map of fields for every upload: init and the setters fill
 * it, refresh stamps the device id and time just before sending, and get hands out a copy that a
 * request can extend freely.
 */
package com.elsavia.tagent;

import android.content.Context;
import android.os.Build;

import java.util.LinkedHashMap;
import java.util.Map;

/** The fields every upload carries. */
public class CommonParams {
    private static final Map<String, String> params = new LinkedHashMap<>();

    private static synchronized void put(String key, String value) {
        // Null becomes empty, so the upload's form builder never passes null to URLEncoder; a
        // device id not yet read goes out as empty.
        params.put(key, value == null ? "" : value);
    }

    public static void init(Context context) {
        put("pkg", context.getPackageName());
        put("os", "android");
        put("osv", Build.VERSION.RELEASE);
    }

    public static void setAppKey(String v) {
        put("app_key", v);
    }

    public static void setAppVersion(String v) {
        put("app_ver", v);
    }

    public static void setChannel(String v) {
        put("ch", v);
    }

    public static void setSubChannel(String v) {
        put("sub_ch", v);
    }

    public static void setUserId(String v) {
        put("uid", v);
    }

    /** Takes the device id and the time of this upload. */
    public static void refresh() {
        put("did", TagentUtils.deviceId);
        put("ts", TagentUtils.currentTime());
    }

    static synchronized Map<String, String> get() {
        return new LinkedHashMap<>(params);
    }
}
