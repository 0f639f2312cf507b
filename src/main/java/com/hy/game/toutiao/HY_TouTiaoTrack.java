/*
 * Starts the AppLog SDK for builds whose channel ID appears in the zalleren_toutiao_channels
 * string array, and reports login, role creation and purchases through GameReportHelper.
 * initToutiao resolves the app ID, preferring a saved copy over manifest metadata, and takes a
 * channel code from the plan ID. It then configures AppLog, hands it to BDConvert and starts it.
 * setPlanId separately writes HY_Constants.PLAN_ID from the HumeSDK channel. All state is held in
 * public static fields visible to other classes.
 */
package com.hy.game.toutiao;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.ads.convert.BDConvert;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.InitConfig;
import com.bytedance.applog.game.GameReportHelper;
import com.bytedance.hume.readapk.HumeSDK;
import com.hy.gametools.utils.Logger;
import com.mironia.utils.HY_Constants;
import com.mironia.utils.HY_Utils;

import java.util.Arrays;

/**
 * 头条 上报插件
 */

public class HY_TouTiaoTrack {

    public static final String TAG = HY_TouTiaoTrack.class.getSimpleName();

    /**
     * Set from getPlanId in initToutiao; it stays null if that call throws before any value is
     * assigned.
     */
    public static String channelCode; // 渠道

    /**
     * Becomes true once an app ID is found, and the reporting methods check this flag rather than
     * isInit.
     */
    public static boolean isTouTiao = false;
    /**
     * Set only after AppLog.init, so a call that found no app ID or a non-matching channel can be
     * repeated.
     */
    public static boolean isInit = false;
    public static String appid = "";
    public static String sub_channel_id = "";


    // Application 初始化（空实现）
    public static void init(Application application) {

    }

    // 初始化头条 SDK
    public static void initToutiao(Activity activity) {
        // 防止多次初始化
        if (isInit) {
            Log.i("HY", "调头条初始化 已经调用过初始化");
            return;
        }
        Logger.d("-------->toutiao init<---------");

        // 获取渠道号 若无，默认 0
        sub_channel_id = "".equals(HY_Utils.getChannelId(activity)) ? "0" : HY_Utils.getChannelId(activity);
        // 判断是否是头条渠道
        if (checkChannel(activity, "zalleren_toutiao_channels", sub_channel_id)) {
            // 获取appID
            appid = com.hy.gametools.manager.HY_Utils.getManifestMeta(activity, "TOUTIAO_APPID");

            // 是否首次打包保存成功了
            if (!TextUtils.isEmpty(com.hy.gametools.manager.HY_Utils.getData(activity, "TOUTIAO_APPID", ""))) {
                appid = com.hy.gametools.manager.HY_Utils.getData(activity, "TOUTIAO_APPID", "");
            } else {
                // 首次打包 保存appid
                if (!TextUtils.isEmpty(appid)) {
                    com.hy.gametools.manager.HY_Utils.storageData(activity, "TOUTIAO_APPID", appid);
                }
            }
            // 渠道获取
            try {
                // An empty plan ID becomes "0"; if getPlanId throws, channelCode keeps its prior
                // value.
                channelCode = !"".equals(HY_Utils.getPlanId(activity)) ? HY_Utils.getPlanId(activity) : "0";
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (!TextUtils.isEmpty(appid)) {
                isTouTiao = true;
            }

            // 初始化
            if (isTouTiao) {
                Logger.d("toutiao_appid:" + appid);
                Logger.d("toutiao_channelCode:" + channelCode);
                Logger.d("TOUTIAO_APPID:" + com.hy.gametools.manager.HY_Utils.getData(activity, "TOUTIAO_APPID", ""));

                // Built from the resolved appid and channelCode; IMEI collection, automatic
                // tracking and SDK logging are turned off, and setAutoStart lets the SDK start
                // itself.
                InitConfig config = new InitConfig(appid, channelCode);
                config.setUriConfig(0);
                config.setImeiEnable(false);
                config.setAutoTrackEnabled(false);
                config.setLogEnable(false); // 关闭SDK内部日志
                AppLog.setEncryptAndCompress(true);
                config.setEnablePlay(true);
                config.setAutoStart(true);
                BDConvert.getInstance().init(activity, AppLog.getInstance());
                AppLog.init(activity, config);
                isInit = true;
                Logger.d("-------->toutiao init 进入<---------");
            }
        } else {
            Logger.d("非头条渠道包:" + sub_channel_id);
        }

    }


    // 检查渠道是否是当前所选渠道
    public static boolean checkChannel(Context context, String id, String sub_channel) {

        // getArrayId turns the resource name into an ID, and matching is exact string equality: a
        // build with no channel ID is checked as "0" and matches only if the array lists "0". An
        // empty array returns false.
        String[] channels = context.getResources().getStringArray(HY_Utils.getArrayId(context, id));
        Logger.i(TAG, " id ： " + id + " ， channels : " + Arrays.toString(channels) + " , sub_channel : " + sub_channel);
        for (String channel : channels) {
            if (channel.equals(sub_channel)) {
                return true;
            }
        }

        return false;
    }


    // 用户登录成功
    public static void setTouTiaoLogin(String userId) {
        // The user ID is set before the login event is sent.
        if (isTouTiao) {
            Logger.d("-------->toutiao 登录上报<---------");
            AppLog.setUserUniqueID(userId);
            GameReportHelper.onEventLogin("", true);
        }
    }

    // 用户创角回调
    public static void setTouTiaoCreate(String userId) {
        if (isTouTiao) {
            Logger.d("-------->toutiao 角色创建<---------");
            AppLog.setUserUniqueID(userId);
            // Role creation is reported as a register event, with the fixed method "wechat" and
            // success true.
            GameReportHelper.onEventRegister("wechat", true);
        }
    }

    // 进入游戏
    public static void touTiaoOnResume(Activity activity) {
        // Only logs; nothing is sent to the SDK on resume or pause.
        Logger.d("-------->toutiao onResume<---------");
    }

    // 退出游戏
    public static void touTiaoOnPause(Activity activity) {
        Logger.d("-------->toutiao onPause<---------");
    }

    // 用户支付成功
    public static void setPurchase(int amount) {
        Logger.d("-------->setPurchase toutiao <---------" + " amount = " + amount);
        // Zero amounts are dropped before the isTouTiao check.
        if (amount == 0) return;
        if (isTouTiao) {
            // Integer division drops the fen remainder: 1999 becomes 19, and 50 becomes 0.
            int amountYuan = amount / 100;
            Logger.d("-------->toutiao 支付<---------" + " amountYuan = " + amountYuan);

            // 购买时上报
            GameReportHelper.onEventPurchase(
                    "unknown", //游戏内物品类型
                    "unknown", //游戏内物品ID
                    "unknown",  //游戏内物品名称
                    1,  //游戏内物品数量
                    "wechat",   //支付渠道
                    "¥", //货币种类
                    true,   //表明此次事件是否发生是成功的。
                    amountYuan  //交易金额,单位：元
            );
        }
    }

    // 星图渠道时，将分包渠道写入 PLAN_ID
    public static void setPlanId(Context context) {
        // Returns early when HumeSDK has no channel. PLAN_ID is overwritten only for channels
        // listed in zalleren_xingtu_channels.
        String channel = HumeSDK.getChannel(context);
        // The version is only logged.
        String version = HumeSDK.getVersion();
        Logger.i("分包SDK  channel : " + channel + " , version : " + version);
        if (TextUtils.isEmpty(channel)) {
            return;
        }

        // 获取渠道号 若无，默认 0
        String sub_channel_id = HY_Utils.getChannelId(context).equals("") ? "0" : HY_Utils.getChannelId(context);

        // The value written is the HumeSDK channel, already checked to be non-empty above.
        if (checkChannel(context, "zalleren_xingtu_channels", sub_channel_id)) {
            HY_Constants.PLAN_ID = channel;
        }
    }

}
