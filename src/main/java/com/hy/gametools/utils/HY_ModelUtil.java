/*
 * Guesses whether the app runs in an emulator from device build properties, telephony, CPU ABI and
 * network type, with isEmulator as the entry point and isStringInArray doing the matching of
 * property values. Each check writes its own result to the log before deciding, and no state is
 * kept between calls, so every call recomputes all signals.
 */
package com.hy.gametools.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;

/**
 * 工具类
 * 1.检查虚拟机
 */

public class HY_ModelUtil {
    /**
     * Checks run in order: build properties, IMEI, primary ABI, then active network type. The
     * first match returns true, and later checks are not reached. The IMEI check is skipped
     * without READ_PHONE_STATE and on Android 10 and later, where only privileged apps may read it.
     */
    public static boolean isEmulator(Context context){
            String manufacturer = Build.MANUFACTURER;
            String model = Build.MODEL;
            String fingerprint = Build.FINGERPRINT;
            String hardware = Build.HARDWARE;
            String product = Build.PRODUCT;
            String display = Build.DISPLAY;
            String serial = Build.SERIAL;
            // Matching is against the whole value, ignoring case: "SDK" matches, but
            // "sdk_gphone_x86" does not. The Genymotion test on the manufacturer is instead a
            // case-sensitive substring test.
            String[] emulatorPresets = {"generic", "sdk", "google_sdk", "emulator", "simulator"};
            // The log repeats the decision expression, so every property is compared twice.
            HY_Log.d("检查预设的型号+属性===="+String.valueOf(
                    manufacturer.contains("Genymotion") ||
                            isStringInArray(model, emulatorPresets) ||
                            isStringInArray(fingerprint, emulatorPresets) ||
                            isStringInArray(product, emulatorPresets) ||
                            isStringInArray(display, emulatorPresets) ||
                            isStringInArray(hardware, emulatorPresets) ||
                            isStringInArray(serial, emulatorPresets)
            ));
            if (manufacturer.contains("Genymotion") ||
                    isStringInArray(model, emulatorPresets) ||
                    isStringInArray(fingerprint, emulatorPresets) ||
                    isStringInArray(product, emulatorPresets) ||
                    isStringInArray(display, emulatorPresets) ||
                    isStringInArray(hardware, emulatorPresets) ||
                    isStringInArray(serial, emulatorPresets)) {
                return true;
            }

            // 检查电话服务
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                String imei = tm.getImei();
                HY_Log.d("检查IMEI===="+String.valueOf(
                        imei != null &&
                                imei.startsWith("000000000000000") &&
                                imei.length() == 15
                ));
                // This needs exactly fifteen zeros: "000000000000000" returns true, while any
                // other fifteen-digit value or a null IMEI falls through.
                if (imei != null && imei.startsWith("000000000000000") && imei.length() == 15) {
                    return true;
                }
            }

            // 检查CPU架构
            String cpuAbi = Build.SUPPORTED_ABIS[0];
            HY_Log.d("检查CPU架构===="+String.valueOf(
                    cpuAbi.equals("x86") ||
                            cpuAbi.equals("x86_64")
            ));
            if (cpuAbi.equals("x86") || cpuAbi.equals("x86_64")) {
                return true;
            }

            // 检查网络连接类型
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
                HY_Log.d("检查网络连接类型===="+String.valueOf(
                        activeNetwork != null &&
                                activeNetwork.getType() == ConnectivityManager.TYPE_VPN
                ));

                // An active VPN connection counts as an emulator signal, so a physical phone on a
                // VPN returns true.
                if (activeNetwork != null && activeNetwork.getType() == ConnectivityManager.TYPE_VPN) {
                    return true;
                }
            }
            // This is reached only when none of the checks matched, including when no connectivity
            // service is available.
            return false;
        }
    /**
     * The key must be non-null, since equalsIgnoreCase is called on it; an empty array returns
     * false.
     */
    private static boolean isStringInArray(String key, String[] array) {
        for (String item : array) {
            if (key.equalsIgnoreCase(item)) {
                return true;
            }
        }
        return false;
    }
}
