/*
 * Reports ad-conversion events (app start, next-day retention, registration, completed order,
 * purchase) to the GDTAction SDK, gated by the static isInit flag. initGDTActionSDK must run
 * first: it sets isInit only for the two channel ids it lists, and only when both config values
 * are present. Every event method checks isInit and, when it is false, logs or silently drops the
 * event instead of queuing it. setPlanId works on its own, copying the packaged channel into
 * HY_Constants.PLAN_ID for the same channel ids.
 */
package com.hy.gametools.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;

import com.qq.gdt.action.GDTAction;
import com.tencent.vasdolly.helper.ChannelReaderUtil;
import com.mironia.utils.HY_Constants;
import com.mironia.utils.HY_Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广点通
 *
 */
public class GdtActionUpdataHelper {
    /**
     * Shared by all event methods; it starts false, and a later init call that fails its parameter
     * check sets it back to false.
     */
    private static boolean isInit;//广点通是否初始化

    public static String sub_channel_id = "";
    public static void initGDTActionSDK(Context context){
        // An empty channel id becomes "0", so it can never match the channel ids below; this uses
        // com.mironia.utils.HY_Utils, while the config reads below use the
        // com.hy.gametools.manager class of the same name.
        sub_channel_id = ("".equals(HY_Utils.getChannelId(context)))?"0":HY_Utils.getChannelId(context);
        if("2196".equals(sub_channel_id) ||"2262".equals(sub_channel_id)){//广电通渠道要初始化
            // 初始化 GDT Action SDK
            String gdtUserActionSetID = com.hy.gametools.manager.HY_Utils.getHYConfigDecide(context,"gdtUserActionSetID") ;
            String gdtAppSecretKey =com.hy.gametools.manager.HY_Utils.getHYConfigDecide(context,"gdtAppSecretKey") ;
            // Both values are required; either one missing skips GDTAction.init entirely and
            // leaves every later event dropped.
            if(TextUtils.isEmpty(gdtUserActionSetID) ||TextUtils.isEmpty(gdtAppSecretKey)){
                isInit = false;
                // 密钥本身不写入日志，只标明是否存在
                HY_Log.i("广点通初始化失败缺少参数 gdtUserActionSetID:"+gdtUserActionSetID+";gdtAppSecretKey:"+(TextUtils.isEmpty(gdtAppSecretKey)?"":"***"));
                return;
            }

            Log.i("HY", "广点通初始化>>>");
            GDTAction.init(context, gdtUserActionSetID, gdtAppSecretKey);
            isInit = true;
        }else{
            Log.i("HY", "非广电通渠道》》》");
        }
    }

    /**
     * 游戏启动
     */

    public static void appStartAction(Activity mActivity){
        if(isInit){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // With the permission missing, this call only requests it; START_APP is sent by a
                // later call once the permission has been granted.
                if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                    GDTAction.logAction("START_APP");
                    HY_Log.d( "HY", "GDT_START_APP...1");
                }else{
                    HY_Log.d("HY", "申请权限中...");
                    AndroidPermissionHelp.getInstance().requestPermission(mActivity, PermissionArrayMode.PermissionGroup.ALL_PERMISSION_ARRAY);
                }
            }else{
                GDTAction.logAction("START_APP");
                HY_Log.d( "HY", "GDT_START_APP...start");
            }
        }else{
            HY_Log.i("广点通SDK未初始化");
        }


    }
    /**
     * 次日留存
     * GDT_START_APP
     */
    public static void appStartNextDay(){
        if(isInit){
            try{
                /**广点通次日留存*/
                JSONObject actionParam = new JSONObject();
                // A length_of_stay of 1 marks this START_APP as a next-day retention event; unlike
                // the other methods, an uninitialised SDK is not logged here.
                actionParam.put("length_of_stay", 1);
                GDTAction.logAction("START_APP", actionParam);
                HY_Log.d( "HY", "GDT_START_APP...length_of_stay");
            }catch(JSONException e){
                e.printStackTrace();
            }
        }
    }

    /**
     * 注册成功
     */
    public static void registerAction(){
        if (isInit) {
            GDTAction.logAction("REGISTER");
            HY_Log.d( "HY", "gdt注册成功上报");
        } else {
            HY_Log.i("广点通SDK未初始化");
        }
    }

    /**
     * 完单时
     * @param goodsName
     */
    public static void completeOrderAction(String goodsName){
        if(isInit){
            JSONObject actionParam = new JSONObject();
            // A JSONException only loses the field; the event is still logged, with an empty
            // parameter object if the put failed.
            try{
                actionParam.put("name", goodsName);
            }catch(JSONException e){
                e.printStackTrace();
            }
            GDTAction.logAction("COMPLETE_ORDER", actionParam);
        }else{
            HY_Log.i("广点通SDK未初始化");
        }
    }
    /**
     * 下单成功，购买事件
     * @param goodsName 商品名称
     * @param price 价格
     * @param userId 用户id
     */
    public static void purchaseAction(String goodsName, String price, String userId){
        if (isInit) {
            JSONObject actionParam = new JSONObject();
            try{
                actionParam.put("name", goodsName);
                actionParam.put("value", price);
                // The user id is sent as outer_action_id and the price stays a string, for example
                // "6.00", not a number.
                actionParam.put("outer_action_id", userId);
            }catch(JSONException e){
                e.printStackTrace();
            }
            HY_Log.d( "HY", "gdt下单成功"+userId);
            GDTAction.logAction("PURCHASE", actionParam);
        } else {
            HY_Log.i("广点通SDK未初始化");
        }
    }
    /**
     * 下单成功，购买事件
     * @param goodsName 商品名称
     * @param price 价格
     */
    public static void purchaseAction2(String goodsName, String price){
        if (isInit) {
            JSONObject actionParam = new JSONObject();
            try{
                actionParam.put("name", goodsName);
                actionParam.put("value", price);
            }catch(JSONException e){
                e.printStackTrace();
            }
            HY_Log.d( "HY", "gdt下单成功上报");
            GDTAction.logAction("PURCHASE", actionParam);
        } else {
            HY_Log.i("广点通SDK未初始化");
        }
    }

    /**
     * 获取广点通 PLAN_ID
     */
    public static void setPlanId(Context context) {
        // The channel comes from the package's channel data; an empty result returns at once and
        // leaves PLAN_ID unchanged.
        String channel = ChannelReaderUtil.getChannel(context);
        Log.i("gdt", "广点通分包SDK  channel : " + channel);
        if(TextUtils.isEmpty(channel)){
            return ;
        }
        // This local shadows the static sub_channel_id, so the field is not updated here, and this
        // method does not depend on isInit.
        String sub_channel_id =(HY_Utils.getChannelId(context).equals(""))?"0":HY_Utils.getChannelId(context);
        if("2196".equals(sub_channel_id) ||"2262".equals(sub_channel_id)){
            //广点通渠道用分包读出的channel作为PLAN_ID
            HY_Constants.PLAN_ID = channel;
        }
    }
}
