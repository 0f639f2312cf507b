/*
 * Reports registration, payment, app launch and exit events to GismSDK for builds whose channel ID
 * is listed in the zalleren_uc_channels string array. init, called with the Application, resolves
 * an app ID and name: saved copies come first, else manifest metadata, and a complete pair is
 * saved on the first run. It also reads a channel code from the plan ID, then builds a GismConfig
 * and starts the SDK. isUcInit records the outcome. Each reporting method checks it and only logs
 * when it is false, so init must run first.
 */
package com.hy.game.ucgism;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.elsavia.sdk.GismConfig;
import com.elsavia.sdk.GismEventBuilder;
import com.elsavia.sdk.GismSDK;
import com.mironia.utils.HY_Log;
import com.mironia.utils.HY_Utils;

import java.util.Arrays;

public class HY_UcGismUtils {

    public static final String TAG = HY_UcGismUtils.class.getSimpleName();
    private static boolean isUcGism = false;
    private static String ucAppid = "";
    private static String ucAppName = "";
    private static String ucChannelCode = "";
    private static String uc_sub_channel_id = "";
    /**
     * Gates all four reporting methods.
     */
    private static boolean isUcInit = false;

    // 初始化 UC Gism SDK
    public static void init(Application application) {
        HY_Log.d("-------->uc gism init<---------");

        // 获取渠道号 若无，默认 0
        uc_sub_channel_id = "".equals(HY_Utils.getChannelId(application)) ? "0" : HY_Utils.getChannelId(application);
        // 判断是否是uc渠道
        if (checkChannel(application, "zalleren_uc_channels", uc_sub_channel_id)) {
            ucAppid = HY_Utils.getManifestMeta(application, "UCGISM_APPID");
            ucAppName = HY_Utils.getManifestMeta(application, "UCGISM_APPNAME");

            // 是否首次打包保存成功了
            if (!TextUtils.isEmpty(HY_Utils.getData(application, "UCGISM_APPID", "")) &&
                    !TextUtils.isEmpty(HY_Utils.getData(application, "UCGISM_APPNAME", ""))) {
                ucAppid = HY_Utils.getData(application, "UCGISM_APPID", "");
                ucAppName = HY_Utils.getData(application, "UCGISM_APPNAME", "");
            } else {
                // 首次打包 保存appid
                if (!TextUtils.isEmpty(ucAppid) && !TextUtils.isEmpty(ucAppName)) {
                    HY_Utils.storageData(application, "UCGISM_APPID", ucAppid);
                    HY_Utils.storageData(application, "UCGISM_APPNAME", ucAppName);
                }
            }

            try {
                // An empty plan ID becomes "0"; if getPlanId throws, ucChannelCode keeps its
                // earlier value, empty on the first call.
                ucChannelCode = !"".equals(HY_Utils.getPlanId(application)) ? HY_Utils.getPlanId(application) : "0";
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Requires both values, and isUcGism is never set back to false in this class.
            if (!TextUtils.isEmpty(ucAppid) && !TextUtils.isEmpty(ucAppName)) {
                isUcGism = true;
            }

            // 初始化
            if (isUcGism) {
                HY_Log.d("uc_appid:" + ucAppid);
                HY_Log.d("uc_channelCode:" + ucChannelCode);
                HY_Log.d("UCGISM_APPID:" + com.hy.gametools.manager.HY_Utils.getData(application, "UCGISM_APPID", ""));
                GismConfig config = GismConfig.newBuilder(application)
                        .appID(ucAppid)
                        .appName(ucAppName)
                        .appChannel(ucChannelCode)
                        .build();
                GismSDK.init(config);
                // Set only after GismSDK.init returns, so an exception from it leaves the flag
                // unchanged.
                isUcInit = true;
                HY_Log.d("-------->uc gism init ok<---------");
            } else {
                isUcInit = false;
            }
        } else {
            // For a channel outside zalleren_uc_channels, isUcInit keeps its previous value.
            HY_Log.d(TAG, "非UC渠道包:" + uc_sub_channel_id);
        }
    }


    // 检查渠道是否是当前所选渠道
    public static boolean checkChannel(Context context, String id, String sub_channel) {

        // Exact string match against each array entry; an empty array returns false.
        String[] channels = context.getResources().getStringArray(HY_Utils.getArrayId(context, id));
        HY_Log.i(TAG, id + " : " + Arrays.toString(channels));
        for (String channel : channels) {
            if (channel.equals(sub_channel)) {
                return true;
            }
        }

        return false;
    }

    // 注册成功
    public static void setUcGismRegister(boolean isRegisterSuccess, String registerType) {
        if (isUcInit) {
            // The register event carries the caller's success flag and type string as given.
            GismSDK.onEvent(GismEventBuilder
                    .onRegisterEvent()
                    .isRegisterSuccess(isRegisterSuccess)
                    .registerType(registerType)
                    .build());
            HY_Log.d("-------->uc gism register<---------");
        } else {
            HY_Log.d("-------->uc gism 初始化没成功<---------");
        }
    }

    // 支付成功
    public static void setUcGismPay(boolean isPaySuccess, float payAmount) {
        if (isUcInit) {
            // payAmount is passed on as given, with no unit conversion here.
            GismSDK.onEvent(GismEventBuilder
                    .onPayEvent()
                    .isPaySuccess(isPaySuccess)
                    .payAmount(payAmount)
                    .build());
            HY_Log.d("-------->uc gism pay<---------");
        } else {
            HY_Log.d("-------->uc gism 初始化没成功<---------");
        }
    }

    // 启动游戏
    public static void setOnLaunchApp() {
        if (isUcInit) {
            GismSDK.onLaunchApp();
            HY_Log.d("-------->uc gism launch app<---------");
        } else {
            HY_Log.d("-------->uc gism 初始化没成功<---------");
        }
    }

    // 退出游戏
    public static void setUcExitApp() {
        if (isUcInit) {
            GismSDK.onExitApp();
            HY_Log.d("-------->uc gism exit app<---------");
        } else {
            HY_Log.d("-------->uc gism 初始化没成功<---------");
        }

    }
}
