/*
 * Keeps the device id that CommonParams.refresh sends and gives the current time in milliseconds
 * as text; prepare reads ANDROID_ID only while the cached id is null or empty, and getDeviceId
 * calls it first.
 */
package com.elsavia.tagent;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

public class TagentUtils {
    static String deviceId;

    public static String currentTime() {
        return String.valueOf(System.currentTimeMillis());
    }

    /** Reads the device id (ANDROID_ID) once it can be had. */
    public static void prepare(Context context) {
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
    }

    public static String getDeviceId(Context context) {
        prepare(context);
        return deviceId;
    }
}
