/*
 * Reports registration, role, payment and page events to TurboAgent, but only in builds whose
 * channel ID is one of two fixed values. init reads the app ID and name from manifest metadata and
 * prefers copies saved on an earlier run. It then builds a TurboConfig, starts the SDK and sets
 * isMonitorInit. Every method that reports checks that flag, so calls made before init, or on
 * other channels, do nothing. All state lives in static fields shared by the whole process.
 */
package com.hy.game.kuaishou;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.kwai.monitor.log.OAIDProxy;
import com.kwai.monitor.log.TurboAgent;
import com.kwai.monitor.log.TurboConfig;
import com.mironia.utils.HY_Log;
import com.mironia.utils.HY_Utils;

public class HY_MonitorUtils {

    private static boolean isMonitor = false;
    private static String monitorAppID = "";
    private static String monitorAppName = "";
    private static String monitorAppChannel = "";
    private static String monitor_sub_channel_id = "";
    private static boolean isMonitorInit = false;

    // 初始化快手监测 SDK
    public static void init(Context context) {
        HY_Log.d("-------->kuaishou monitor init<---------");

        // 获取渠道号 若无，默认 0
        monitor_sub_channel_id = "".equals(HY_Utils.getChannelId(context)) ? "0" : HY_Utils.getChannelId(context);
        // 判断是否是快手渠道
        if ("2144".equals(monitor_sub_channel_id) || "2136".equals(monitor_sub_channel_id)) {
            // 获取appID
            monitorAppID = HY_Utils.getManifestMeta(context, "KUAISHOU_APPID");
            monitorAppName = HY_Utils.getManifestMeta(context, "KUAISHOU_APPNAME");

            // 是否首次打包保存成功了
            if (!TextUtils.isEmpty(HY_Utils.getData(context, "KUAISHOU_APPID", "")) &&
                    !TextUtils.isEmpty(HY_Utils.getData(context, "KUAISHOU_APPNAME", ""))) {
                monitorAppID = HY_Utils.getData(context, "KUAISHOU_APPID", "");
                monitorAppName = HY_Utils.getData(context, "KUAISHOU_APPNAME", "");
            } else {
                // 首次打包 保存appid
                if (!TextUtils.isEmpty(monitorAppID) && !TextUtils.isEmpty(monitorAppName)) {
                    HY_Utils.storageData(context, "KUAISHOU_APPID", monitorAppID);
                    HY_Utils.storageData(context, "KUAISHOU_APPNAME", monitorAppName);
                }
            }

            // 渠道获取
            try {
                // An empty plan ID becomes "0"; if getPlanId throws, monitorAppChannel keeps its
                // earlier value, an empty string on the first call.
                monitorAppChannel = !"".equals(HY_Utils.getPlanId(context)) ? HY_Utils.getPlanId(context) : "0";
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The SDK is started only when both an app ID and a name were found, whether from
            // storage or from the manifest.
            if (!TextUtils.isEmpty(monitorAppID) && !TextUtils.isEmpty(monitorAppName)) {
                isMonitor = true;
            }

            // 初始化
            if (isMonitor) {
                HY_Log.d("kuaishou_appid:" + monitorAppID);
                HY_Log.d("kuaishou_channelCode:" + monitorAppChannel);
                HY_Log.d("KUAISHOU_APPID:" + com.hy.gametools.manager.HY_Utils.getData(context, "KUAISHOU_APPID", ""));

                TurboAgent.init(TurboConfig.TurboConfigBuilder.create(context)
                        .setAppId(monitorAppID)
                        .setAppName(monitorAppName)
                        .setAppChannel(monitorAppChannel)
                        .setOAIDProxy(new OAIDProxy() {
                            @Override
                            public String getOAID() {
                                // 不提供 OAID
                                return null;
                            }
                        })
                        .setEnableDebug(true)
                        .build());
                HY_Log.d("-------->kuai_shou sdk init ok<---------");
                // This flag, not isMonitor, gates every method below that reports to TurboAgent.
                isMonitorInit = true;
            } else {
                isMonitorInit = false;
            }
        } else {
            // Builds on other channels leave isMonitorInit at its earlier value, false unless a
            // previous init succeeded.
            HY_Log.d("非快手渠道包：" + monitor_sub_channel_id);
        }
    }

    // 用户注册时调用
    public static void onRegister() {
        if (isMonitorInit) {
            TurboAgent.onRegister();
            HY_Log.d("-------->kuai_shou register<---------");
        }
    }

    // 角色创建时调用
    public static void onGameCreateRole(String roleName) {
        if (isMonitorInit) {
            TurboAgent.onGameCreateRole(roleName);
            HY_Log.d("-------->kuai_shou CreateRole<---------");
        }
    }

    // 角色升级时调用
    public static void onGameUpgradeRole(int level) {
        if (isMonitorInit) {
            TurboAgent.onGameUpgradeRole(level);
            HY_Log.d("-------->kuai_shou GameUpgradeRole<---------");
        }
    }

    // 用户支付时调用（不上报）
    public static void onPay(double amount) {
    }

    // 用户支付成功回调，金额单位为分，上报时换算为元
    public static void onOrderPayed(double amount) {
        if (isMonitorInit) {
            // Divides as a double, so 1999 fen is reported as 19.99.
            double paysum = amount / 100;
            Log.i("kuai_shou", "kuai_shou 支付完成上传金额" + paysum);
            TurboAgent.onPay(paysum);
            HY_Log.d("-------->kuai_shou onPay<---------");
        }
    }

    // activity onResume
    public static void onPageResume(Activity activity) {
        if (isMonitorInit) {
            TurboAgent.onPageResume(activity);
            HY_Log.d("-------->kuai_shou 进入游戏<---------");
        }
    }

    // activity onPause
    public static void onPagePause(Activity activity) {
        if (isMonitorInit) {
            TurboAgent.onPagePause(activity);
            HY_Log.d("-------->kuai_shou 退出游戏<---------");
        }
    }

}
