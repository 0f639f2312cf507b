/*
 * Publishing layer that passes platform operations to the running EmpireActivity returned by
 * IF.getInstance(). These operations are auth, login, account switch, logout, user data, quit,
 * payment, support info, string tags and community. It also builds the publish channel from the
 * activity's channel type, runs purchase-history queries on the UI thread and configures the
 * window before an activity is created. Every forwarding method casts the shared instance to
 * EmpireActivity, so that instance must be an EmpireActivity.
 */
package com.mellaren.of.publish;

import android.app.Activity;
import android.os.Build;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.mellaren.of.kings.EmpireActivity;

import java.util.HashMap;

import org.hcg.IF.IF;
import org.hcg.stac.empire.pay.PayItemData;
import org.hcg.stac.empire.publish.AbstractPublishImpl;

public class GlobalPublishImpl extends AbstractPublishImpl {

    @Override
    public void initlize() {
        super.initlize();
    }

    @Override
    public String getPublishChannel() {
        // The cast throws ClassCastException if the shared instance is not an EmpireActivity.
        EmpireActivity activity = (EmpireActivity)IF.getInstance();
        String channel = activity.getChannelType();
        // "Test" and "HyAndroid" map to the base "cn_hy"; any other type is appended, so "abc"
        // becomes "cn_hy_abc". A null type throws here.
        if(channel.equals("Test") || channel.equals("HyAndroid")){
            return "cn_hy";
        }
        return "cn_hy_" + channel;
    }

    @Override
    public String getPublishSubChannel() {
        // The sub-channel is the same string as the channel.
        return getPublishChannel();
    }



    @Override
    public void doPlatformAuth() {
        EmpireActivity activity = (EmpireActivity)IF.getInstance();
        activity.doAuth();
    }

    @Override
    public void doPlatformLogin() {
        EmpireActivity activity = (EmpireActivity)IF.getInstance();
        activity.doLogin();
    }

    @Override
    public void doPlatformSwitchAccount() {
        EmpireActivity activity = (EmpireActivity)IF.getInstance();
        // Switching account and logging out make the same call.
        activity.doLoginOut();
    }

    @Override
    public void doPlatformLogout() {
        EmpireActivity activity = (EmpireActivity)IF.getInstance();
        activity.doLoginOut();
    }

    @Override
    public void doPlatformSetUserData(HashMap<String, String> map) {
        EmpireActivity activity = (EmpireActivity)IF.getInstance();
        activity.doSetUserData(map);
    }

    @Override
    public void doPlatformQuit() {
        EmpireActivity activity = (EmpireActivity)IF.getInstance();
        activity.doPlatformQuit();
    }

    @Override
    public void doPay(PayItemData data) {
        EmpireActivity activity = (EmpireActivity)IF.getInstance();
        activity.doPay(data);
    }

    @Override
    public boolean needPlatformQuit() {
        // Always true for this publisher.
        return true;
    }


    @Override
    public void triggerEventPurchase(String eventData, String priceStr) {
        super.triggerEventPurchase(eventData,priceStr);
    }

    @Override
    public void trackEvent(String eventName) {
        super.trackEvent(eventName);
        if("two_days_login".equals(eventName)){

        }
        else if("tutorial_over".equals(eventName)){

        }
        else if("first_pay".equals(eventName)){

        }
        else if("reach_level_4".equals(eventName)){

        }
        else if("reach_level_6".equals(eventName)){

        }
    }

    @Override
    public void queryHistoryPurchase() {
        Log.d("COK", "COK queryPurchaseOrder start");
        // Runs on the UI thread; when no payment object exists the query is skipped, and the
        // finish line is still logged.
        IF.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {

                    if (IF.getInstance().m_payment != null) {

                        IF.getInstance().m_payment.queryPurchaseOrder();
                    }
                    Log.d("COK", "COK queryPurchaseOrder finish");
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void loginSNS(String snsType) {
        // Only logs here; no platform login is performed.
        Log.d("COK", "loginPlatform " + snsType);
    }

    @Override
    public void logoutSNS(String snsType) {
        Log.d("COK", "logoutPlatform " + snsType);
    }

    @Override
    public void uploadCSInfo(int gameType, String userInfo) {
        EmpireActivity activity = (EmpireActivity)IF.getInstance();
        activity.uploadCSInfo(gameType, userInfo);
    }

    @Override
    public void setFabricString(String tag, String value) {
        EmpireActivity activity = (EmpireActivity)IF.getInstance();
        activity.setFabricString(tag, value);
    }

    @Override
    public void getOppoCommunity() {
        EmpireActivity activity = (EmpireActivity)IF.getInstance();
        activity.getOppoCommunity();
    }

    @Override
    public void onBeforeCreate(Activity activity){
        //去掉标题栏；Android P 及以上设置全屏，且内容不延伸到刘海区域。
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature above must run before content is set, which is why this runs before
        // creation; the cutout settings exist only from Android P.
        if (activity.getWindow().getDecorView() != null && Build.VERSION.SDK_INT >= Build
                .VERSION_CODES.P) {

            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager
                    .LayoutParams.FLAG_FULLSCREEN);
            // The attributes object is changed and then written back with setAttributes, because
            // changing the copy alone does not update the window.
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams
                    .LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
            activity.getWindow().setAttributes(lp);
        }
    }
}
