/*
 * Bridges the game's native engine and the HY_GameProxy channel SDK inside the game's main
 * Activity. It covers login, logout and account switching, payment, role reporting, phone binding,
 * customer service, links into app markets and game centers, and forwarding of lifecycle events.
 * The SDK is not initialised in onCreate: the first doLogin starts initSdk, and the init-success
 * callback calls doLogin again, which then reaches logon. SDK calls are posted to the UI thread
 * with IF.runOnUiThread, while results for the engine go through Native or Net calls posted with
 * runOnGLThread. The static mUser is shared by instance and static methods: login and account
 * switching set it, and logout clears it.
 */
package com.mellaren.of.kings;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.anthonycr.grant.PermissionsManager;
import com.anthonycr.grant.PermissionsResultAction;
import com.mellaren.of.publish.GlobalPublishImpl;
import com.hy.gametool.other.HY_HttpCallback;
import com.hy.gametools.manager.HY_CheckReLogin;
import com.hy.gametools.manager.HY_ExitCallback;
import com.hy.gametools.manager.HY_GameProxy;
import com.hy.gametools.manager.HY_LoginCallBack;
import com.hy.gametools.manager.HY_PayCallBack;
import com.hy.gametools.manager.HY_PayParams;
import com.hy.gametools.manager.HY_RoleActionReportInfo;
import com.hy.gametools.manager.HY_User;
import com.hy.gametools.manager.HY_UserListener;
import com.hy.gametools.manager.HY_Utils;
import com.hy.gametools.start.CheckAfter;
import com.hy.gametools.utils.HY_ToastUtils;
import com.hy.gametools.utils.HyLog;
import com.zalleren.antiaddiction.HY_AntiAddictionConstants;
import com.tencent.gcloud.voice.GCloudVoiceEngine;
import com.mironia.activity.floats.ZalleRen_FloatCustomerService;
import com.mironia.utils.HY_Constants;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.ext.Native;
import org.hcg.IF.IF;
import org.hcg.IF.Net;
import org.hcg.stac.empire.common.activity.CommonActivity;
import org.hcg.stac.empire.core.util.Log2F;
import org.hcg.stac.empire.pay.PayItemData;
import org.hcg.stac.empire.publish.IPublishChannel;
import org.json.JSONException;
import org.json.JSONObject;

public class EmpireActivity extends CommonActivity implements ActivityCompat.OnRequestPermissionsResultCallback{

    public static final String TAG = "cn_hy";
    public static StringBuffer sb = new StringBuffer();
    /**
     * Login status codes that loginFinish passes to Native.nativeOnPlatformLoginFinish. Only
     * STATUS_LOGIN_SUCCESS makes it send the user's ids, token and age first.
     */
    public static final int STATUS_LOGIN_SUCCESS = 0;
    public static final int STATUS_LOGIN_CANCEL = 1;
    public static final int STATUS_LOGIN_FAIL = 2;
    public static final int STATUS_OTHER_LOGIN_SUCCESS = 3;
    public static final int STATUS_LOGIN_UNKNOWN = -1;
    /**
     * Static, so the static phone-binding and customer-service methods can read it. Login success
     * and account switching assign it, and a successful logout nulls it.
     */
    static HY_User mUser = null; // 登录用户
    public static final String STATUS_SUCCESS_STR = "1";
    public static final String STATUS_FAIL_STR = "0";
    /**
     * loginOutFinish sends this value as "status" in the dictionary it gives the engine.
     */
    public static final String STATUS_LOGOUT_STR = "2";

    /**
     * Set to true by doLogin as soon as it starts initSdk, not when init finishes. Only the
     * init-failure callback sets it back to false, which makes the next doLogin run initSdk again.
     */
    private boolean mSdkInitSuccess = false;
    /**
     * True while an initSdk call waits for its callback. doLogin returns at once while it is set.
     */
    private boolean mSdkIniting = false;
    /**
     * Marks a login request made before the SDK was ready. The init-success callback clears it and
     * replays doLogin.
     */
    private boolean mNeedLogin = false;
    /**
     * Holds STATUS_LOGIN_UNKNOWN from logon until loginCallBack reports. loginFinish then
     * overwrites it on the GL thread with the final code.
     */
    private int mLoginStatusCode;

    /**
     * Requested at startup by requestPermission (if the manifest meta-data allows it) and again by
     * the static requestPermissions.
     */
    private static String[] mPermissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
    
    private static String PKG_MK_HEYTAP = "com.heytap.market";
    private static String PKG_MK_OPPO = "com.oppo.market";
    /**
     * Minimum version code a market package must report before jumpToOppoComment opens it there.
     */
    private static int   SUPPORT_MK_VERSION = 84000;
    private static String PKG_MK_HONOR = "com.hihonor.appmarket";

    @Override
    protected void recordCmd(String command) {
        // Each call overwrites the one stored command under key "name". commit() writes
        // synchronously, so the value is on disk before this method returns.
        SharedPreferences prefs = getSharedPreferences("crashCommand", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor =prefs.edit();
        editor.putString("name",command);
        editor.commit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate. getPublishImpl returns a new GlobalPublishImpl on every
        // call, so this object is not the one callers get later.
        getPublishImpl().onBeforeCreate(this);
        super.onCreate(savedInstanceState);
        // Permissions are requested before the voice engine starts. onPause and onResume later
        // pause and resume the engine.
        requestPermission();
        GCloudVoiceEngine.getInstance().init(getApplicationContext(), this);
    }

    /**
     * SDK初始化
     * */
    private boolean initSdk() {

        // Initialisation order: applicationInit, then onCreate, then the listeners below. The
        // init-success callback is registered last.
        HY_GameProxy.getInstance().applicationInit(this,false);

		HY_GameProxy.getInstance().onCreate(this);

        /**
         * 设置全局监听
         * */
        HY_GameProxy.getInstance().setUserListener(this, new HY_UserListener() {

            /**
             * 切换账号接口
             */
            @Override
            public void onSwitchUser(HY_User user, int state) {
                // State 0 with a user means the switch succeeded, 2 means cancelled, and any other
                // state counts as a failure.
                if (state == 0 && user != null) {
                    //切换账号成功
                    if (mUser == null || !TextUtils.equals(mUser.getUserId(), user.getUserId())) {
                        // A new account (no previous user, or a different user id) sends the
                        // engine a logout notice through loginOutFinish. The same id only replaces
                        // the stored object.
                        mUser = user;
                        loginOutFinish();
                        Log2F.i("切换账号成功");
                    } else {
                        // 切换账号成功，且角色一样
						mUser = user;
						Log2F.i("切换账号成功,但角色一样");
                    }
                } else if (state == 2) {
                    //切换账号取消
                    Log2F.i("切换账号取消");
                } else {
                    //切换账号失败
                    Log2F.i("切换账号失败");
                }
            }

            /**
             * 注销接口
             */
            @Override
            public void onLogout(int state, Object o) {
                // mUser is cleared before loginOutFinish queues the engine notice, so any later
                // doBindPhone or openCustomerService sees no user.
                if (state == 0) {
                    //注销成功
					mUser = null;
					Log2F.i("注销成功");
                    loginOutFinish();
                } else {
                    //注销失败
                    Log2F.i("注销失败");
                }
            }
        });

        /**
         *  SDK初始化成功回调
         */
        HY_GameProxy.getInstance().sdkInitSuccessBack(this, new HY_HttpCallback() {
            // Success clears mSdkIniting. If a login was requested during init, it replays
            // doLogin, which now finds mSdkInitSuccess true and calls logon.
            @Override
            public void onSuccess(String data) {
                //SDK初始化成功
                mSdkIniting = false;
                if (mNeedLogin) {
                    mNeedLogin = false;
                    EmpireActivity.this.doLogin();
                }
            }

            @Override
            public void onFailed(String code, String msg) {
                //SDk初始化失败
                mSdkIniting = false;
                // Clearing both flags lets the next doLogin start initSdk from scratch.
                mSdkInitSuccess = false;
            }

        });

        // Always returns true. The real result arrives only through the callbacks above.
        return true;
    }
    // 接收系统权限返回
    @Override
    @SuppressLint("Override")
    public void onRequestPermissionsResult(int requestCode,  String[] permissions, int[] grantResults) {
        Log.i(TAG, "Activity-onRequestPermissionsResult() PermissionsManager.notifyPermissionsChange()");
        // Hands the system result to PermissionsManager so any PermissionsResultAction still
        // waiting is resolved.
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }

    //登录
    public void doLogin(){

        IF.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A call made while init is pending is dropped. The login queued by mNeedLogin
                // covers it.
                if (mSdkIniting) return;
                Log2F.i("doLogin is started.");
                if (mSdkInitSuccess) {
                    mLoginStatusCode = STATUS_LOGIN_UNKNOWN;
                    HY_GameProxy.getInstance().logon(EmpireActivity.this, loginCallBack);

                } else {
                    Log2F.i("init sdk.");
                    mSdkIniting = true;
                    mNeedLogin = true;
                    // Trace of a first call: all flags are false, so initSdk runs with
                    // mSdkIniting, mNeedLogin and mSdkInitSuccess set to true. The success
                    // callback then clears mSdkIniting and mNeedLogin and calls doLogin, which
                    // takes the logon branch.
                    mSdkInitSuccess = true;
                    initSdk();
                }
            }
        });

    }
    //登录回调
    HY_LoginCallBack loginCallBack = new HY_LoginCallBack() {

		@Override
		public void onLoginSuccess(HY_User user) {
			// mUser must be set before loginFinish, because loginFinish reads it later on the GL
			// thread.
			mUser = user;
			loginFinish(STATUS_LOGIN_SUCCESS);
		}

		@Override
		public void onLoginFailed(int code, String message) {

			// 2 表示取消登录
			if (code != 2) {
				mLoginStatusCode = STATUS_LOGIN_FAIL;
				Log2F.i("登录失败:" + message);
			} else {
				mLoginStatusCode = STATUS_LOGIN_CANCEL;
				Log2F.i("取消登录");
			}
			Log2F.i("login failed.code:" + code + " message:" + message);
			loginFinish(mLoginStatusCode);
		}

	};
    //注销
    public void doLoginOut(){
        Log2F.i("doLoginOut is started.");
        IF.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The result of the logoff comes back through onLogout in the user listener set up
                // in initSdk, not here.
                HY_GameProxy.getInstance().logoff(EmpireActivity.this, "注销");
            }
        });
    }
    //验证
    public void doCheckLogin(){
        // Without a logged-in user only a log line is written. Otherwise the SDK re-checks the
        // session, and both outcomes are only logged.
        if(mUser == null) {
            Log2F.i("doCheckLogin.mUser is null");
            return;
        }
        HY_CheckReLogin client = new HY_CheckReLogin(this);
        client.checkLogin(mUser, new CheckAfter<String>() {

            @Override
            public void afterSuccess(String result) {
                //验证成功
                Log2F.i("doCheckLogin success.result:" + result);
            }

            @Override
            public void afterFailed(String message, Exception e) {
                //验证失败时返回错误信息
                Log2F.i("doCheckLogin failed.message:" + message + " exception:" + e);
            }
        });
    }

    protected void loginFinish(final int loginStatusCode) {

        // Native calls are posted to the GL thread so they run on the engine's thread.
        IF.getInstance().runOnGLThread(new Runnable() {
            @Override
            public void run() {
                mLoginStatusCode = loginStatusCode;
                if (loginStatusCode == STATUS_LOGIN_SUCCESS) {

                    // On success with no user, the method returns before
                    // nativeOnPlatformLoginFinish, so the engine gets no completion call for that
                    // login.
                    if (mUser == null) {
                        Log2F.i("loginFinish.mUser is null");
                        return;
                    }
                    String token = mUser.getToken();
                    String uid = mUser.getUserId();
                    String hyuid = mUser.getHYUid();
                    String channelUserName = mUser.getChannelUserName();
                    int age = mUser.getUserAge();

                    String pfIdList = "";
                    //拼接登录用户的号池id列表，以逗号分隔
                    for(String pf : mUser.getPfIdList()) {

                        // Empty entries are skipped. For example, ["a", "", "b"] builds "a,b,",
                        // and the trim below turns it into "a,b".
                        if(pf.length() > 0) {
                            pfIdList += pf + ",";
                        }

                    }

                    // Removes the trailing comma. If no entries were added, the list stays "".
                    if(pfIdList.length() > 0) {
                        pfIdList = pfIdList.substring(0, pfIdList.length() - 1);
                    }
                    Log2F.i("login success. u9uid(pfGuid):" + uid + " hyuid(pfId):" + hyuid
                            + " channelUserName" + channelUserName + " pfIdList:" + pfIdList);
                    // Every platform value is set before nativeOnPlatformLoginFinish, so the
                    // engine already has them when it is told the login finished.
                    Native.nativeSetPlatformUID(hyuid);
                    Native.nativeSetPlatformGUID(uid);
                    Native.nativeSetPlatformUIDList(pfIdList);
                    Native.nativeSetPlatformToken(token);
                    Native.nativeSetPlatformAge(age);
                    Native.nativeOnPlatformLoginFinish(loginStatusCode);

                }else{
                    // On cancel or failure, uid, guid and token are reset to "" and age to -1
                    // before the engine is told the status code.
                    Native.nativeSetPlatformUID("");
                    Native.nativeSetPlatformGUID("");
                    Native.nativeSetPlatformToken("");
                    Native.nativeSetPlatformAge(-1);
                    Native.nativeOnPlatformLoginFinish(loginStatusCode);

                }
            }
        });
    }
    
    protected void loginOutFinish() {
        IF.getInstance().runOnGLThread(new Runnable() {
            public void run() {
                // Builds a native dictionary handle that holds status "2" and passes it to
                // nativeOnPlatformAuthFinish.
                long dict =  Net.nativeCCDictionary();
                Net.nativeAddStringToCCDictionary(dict, "status", STATUS_LOGOUT_STR);
                Native.nativeOnPlatformAuthFinish(dict);
            }
        });
    }

    /**
     * args must contain "type" and "allianceName", because equals and isEmpty are called on them.
     * An empty alliance name is replaced with a fixed default.
     */
    public void doSetUserData(final HashMap<String, String> args){
        String type = args.get("type");//角色提交的类型
        String userId = args.get("userId");
        String userName = args.get("userName");
        String userLevel = args.get("userLevel");
        String serverId = args.get("serverId");
        String serverName = args.get("serverName");
        String gold = args.get("gold");
        String vipLevel = args.get("vip");
        String allianceName = args.get("allianceName");
        String realmCreateTime = args.get("realmCreateTime");
        if(allianceName.isEmpty()) {
            allianceName = "无帮派";
        }
        String registerTime = args.get("registerTime");
        String serverfId = args.get("s_id");//区服id
        HashMap<String,String>  result = new HashMap<>();
        // Only types "0", "1" and "2" are copied to TypeId. Any other type leaves TypeId out of
        // the map.
        if (type.equals("0")) {
            result.put("TypeId", "0");
        }else if (type.equals("1")){
            result.put("TypeId", "1");
        }else if(type.equals("2")){
            result.put("TypeId", "2");
        }
        // 获取当前主城信息
        JSONObject mainCity = new JSONObject();
        // With Android's JSONObject, putting a null value removes the key, so a city field missing
        // from args is simply left out of the JSON string.
        try {
            mainCity.put("roleId",args.get("userId"));
            mainCity.put("citylevel",args.get("cityLevel"));
            mainCity.put("cityUpTime",args.get("cityUpTime"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        result.put("mainCity",mainCity.toString());

        result.put("RoleId", userId); // 用户 ID
        result.put("RoleName", userName); // 用户名称
        result.put("RoleLevel", userLevel); // 玩家等级
        result.put("ZoneId", serverId); // 当前登录/创建角色的区服 ID
        result.put("ZoneName", serverName); // 当前登录/创建角色的区服名称
        result.put("Balance", gold); // 用户虚拟货币余额
        result.put("Vip", vipLevel); // VIP 等级
        result.put("PartyName", allianceName); // 工会/帮派名称
        result.put("CreateTime", registerTime); // 角色创建时间
        result.put("s_id", serverfId); // 区服id
        result.put("realmCreateTime",realmCreateTime);

        // The SDK gets the map with the game's keys renamed to its field names, plus mainCity as a
        // JSON string.
        HY_GameProxy.getInstance().setRoleData(this,result);
    }

    public void doPlatformQuit() {
        Log2F.i("doPlatformQuit");
        // The SDK decides who shows the quit prompt. onGameExit asks the engine to show its own
        // dialog on the GL thread. onChannelExit means the channel already handled it, so the game
        // finishes at once.
        HY_GameProxy.getInstance().exit(this, new HY_ExitCallback() {
            //游戏退出接口
            @Override
            public void onGameExit() {
                IF.getInstance().runOnGLThread(new Runnable() {
					@Override
					public void run() {
						Native.nativeShowQuitGameDialog();
					}
				});
            }

            //渠道退出接口
            @Override
            public void onChannelExit() {
                finishGame();
            }
        });
    }

    public void doPay(PayItemData pay) {

        String orderId = pay.getOrderId();  // 订单号
        String itemId = pay.getItemId(); // 商品ID
        // The price is taken in CNY cents. A non-empty "pay_amount" config value below replaces
        // it.
        int amount = pay.getPaidAmountInCents(PayItemData.Currency.CNY);  // 单位为分
        String callBackUrl = Native.nativeGetConfig("pay_callback_url");
        // An empty "pay_callback_url" config falls back to a URL built from Net.getIP() and
        // "account_web_port". An empty port or "0" becomes 8080.
        if (callBackUrl.isEmpty()) {
            String port = Native.nativeGetConfig("account_web_port");
            if(port.isEmpty() || port.equals("0")) {
                port = "8080";
            }
            callBackUrl = String.format("http://%s:%s/gameservice/paymentcallback/cn_hy", Net.getIP(), port);
        }
        String test_amount_str = Native.nativeGetConfig("pay_amount");
        if (!test_amount_str.isEmpty()) {
            // Integer.parseInt throws NumberFormatException for a non-numeric "pay_amount", and
            // the payment is then never started.
            amount = Integer.parseInt(test_amount_str);
        }
        Log2F.i("开始支付 itemId:" + itemId + ",name:" + pay.getProductName());
        HY_PayParams params = new HY_PayParams();
        params.setAmount(amount);
        params.setExchange(10);
        params.setProductId(itemId);
        params.setProductName(pay.getProductName());
        params.setCallBackUrl(callBackUrl);
        params.setGameOrderId(orderId);
        // These three item ids get an appExtInfo JSON: {"isSubscribe":"1"} when the config flag is
        // "1", and {} otherwise.
        if(itemId.equals("9687") || itemId.equals("9688") || itemId.equals("9689")){
            JSONObject jsonObject = new JSONObject();
            try {
                String isSubscribe = Native.nativeGetConfig("isSubscribe");
                if(!isSubscribe.isEmpty() && isSubscribe.equals("1")){
                    jsonObject.put("isSubscribe","1");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            params.setAppExtInfo(String.valueOf(jsonObject));
            // The flag is reset to "0", so a subscription mark applies to one payment only.
            Native.nativeSetConfig("isSubscribe","0");
        }

        HY_GameProxy.getInstance().startPay(EmpireActivity.this, params, new HY_PayCallBack() {
            @Override
            public void onPayCallback(int code, String msg) {
                // Every non-zero code, including cancel (2) and in progress (3), tells the engine
                // the payment failed. The switch below only logs or shows a toast.
                if (code != 0){
                    //支付失败
                    Native.nativeAndroidPaymentFail();
                }
                switch (code) {
                    case 0:
                        //支付成功
                        IF.getInstance().showToast("支付成功请等待服务器处理");
                        Log2F.i("支付成功 等待服务器处理");
                        break;
                    case 2:
                        //支付取消
                        Log2F.i("支付取消");
                        break;
                    case 3:
                        //支付进行中
                        Log2F.i("支付进行中");
                        break;
                    default:
                        //支付失败
                        Log2F.i("支付失败:"+ msg);
                        break;
                }
            }
        });

    }

    public String getChannelType() {
        // The result decides in onNewIntent whether the intent is passed on to the SDK.
        return HY_Utils.getHYChannelType(this);
    }
//绑定手机
    public static void doBindPhone(){
        // With no user, a toast is shown. With a user whose id is empty, nothing happens at all.
        if(mUser != null) {
            if (!TextUtils.isEmpty(mUser.getUserId())) {
                Map<String,String> params = new HashMap<>();
                HyLog.d(TAG, "u9uid = " + mUser.getUserId());
                params.put("u9uid",mUser.getUserId());
                HY_GameProxy.getInstance().isMobileAuthentication(IF.getInstance(), params, new HY_HttpCallback() {
                    @Override
                    public void onSuccess(String data) {
                        IF.getInstance().runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                // The SDK success callback posts "isBindPhoneFalse" and the
                                // failure callback posts "isBindPhoneTrue". The engine receives
                                // only these notification names.
                                Native.nativePostNotification("isBindPhoneFalse");

                            }
                        });
                    }

                    @Override
                    public void onFailed(String code, String msg) {
                        IF.getInstance().runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Native.nativePostNotification("isBindPhoneTrue");
                            }
                        });

                    }
                });
            }
        } else {
            HY_ToastUtils.show(IF.getInstance(),"请登录后再重试");
            HyLog.d(TAG,"mUser为空");
        }
    }

    public static void doSendCode(String phone){
        HyLog.d(TAG,"phone = "+ phone);
        // The SDK message is shown as a toast on both success and failure.
        HY_GameProxy.getInstance().gameSendCode(IF.getInstance(), phone, new HY_HttpCallback() {
            @Override
            public void onSuccess(String msg) {
                HY_ToastUtils.show(IF.getInstance(),msg);
                Log.d(TAG, "验证码发送成功");
            }

            @Override
            public void onFailed(String code, String msg) {
                HY_ToastUtils.show(IF.getInstance(),msg);
                Log.d(TAG, "验证码发送失败" + "code=" + code + "msg=" + msg);
            }
        });
    }

    public static void doBindPhoneSuccess(HashMap<String,String> args){
        Map<String,String> params = new HashMap<>();
        params.put("code",args.get("code"));
        params.put("call_back_url",args.get("call_back_url"));
        params.put("mobile",args.get("mobile"));
        HyLog.d(TAG,"code = " + args.get("code"));
        HyLog.d(TAG,"call_back_url = " + args.get("call_back_url"));
        HyLog.d(TAG,"mobile = " + args.get("mobile"));
        // Without a logged-in user a toast is shown, yet the verification request is still sent
        // without "u9uid". A user with an empty id is only logged.
        if(mUser != null) {
            if (!TextUtils.isEmpty(mUser.getUserId())) {
                params.put("u9uid", mUser.getUserId());
            } else {
                HyLog.d(TAG,"userId为空");
            }
        } else {
            Toast.makeText(IF.getInstance(),"您还没有登录",Toast.LENGTH_LONG).show();
        }


        HY_GameProxy.getInstance().gamePhoneVerification(IF.getInstance(), params, new HY_HttpCallback() {
            @Override
            public void onSuccess(String msg) {
                HY_ToastUtils.show(IF.getInstance(),msg);
                HyLog.d(TAG,"手机认证成功");

                // The result reaches the engine as a notification: "isBindPhoneSuccessTrue" on
                // success, "isBindPhoneSuccessFalse" on failure.
                IF.getInstance().runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Native.nativePostNotification("isBindPhoneSuccessTrue");
                    }
                });

            }

            @Override
            public void onFailed(String code, String msg) {
                HY_ToastUtils.show(IF.getInstance(),msg);
                HyLog.d(TAG,"手机验证失败" + "code=" + code + "msg=" + msg);
                IF.getInstance().runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Native.nativePostNotification("isBindPhoneSuccessFalse");
                    }
                });
            }
        });

    }


    public static void openCustomerService(){
        IF.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The SDK is asked for a value that the log calls the VIP level. The
                // customer-service page opens only after that request succeeds.
                if(mUser != null){
                    Map<String, String> params = new HashMap<>();
                    params.put("userId",mUser.getUserId());
                    HY_GameProxy.getInstance().gameGetCSParams(
                            IF.getInstance(), params, new HY_HttpCallback() {
                                @Override
                                public void onSuccess(String data) {
                                    HyLog.d(TAG,"用户vip等级为==" + data);
                                    // mUser is checked again because a logout may have cleared it
                                    // while the request was running.
                                    if(mUser != null){
                                        // The URL carries the channel user id, the channel user
                                        // name, and the returned data as "level". It is passed to
                                        // ZalleRen_FloatCustomerService as the "url" extra.
                                        String url =  HY_Constants.URL_QYCS_HY +
                                                "?device=android&guid=" +
                                                mUser.getChannelUserId() +
                                                "&account=" +
                                                mUser.getChannelUserName() +
                                                "&level=" +
                                                data;
                                        HyLog.d("悬浮球访问客服系统url==" + url);

                                        Intent intent = new Intent();
                                        intent.setClass(IF.getInstance(), ZalleRen_FloatCustomerService.class);
                                        intent.putExtra("url", url);
                                        IF.getInstance().startActivity(intent);
                                    }
                                }

                                @Override
                                public void onFailed(String code, String msg) {
                                    HY_ToastUtils.show(IF.getInstance(),msg);
                                    HyLog.d(TAG,"用户vip等级获取失败");
                                }
                            });
                }else {
                    Toast.makeText(IF.getInstance(),"您还没有登陆",Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    public void uploadCSInfo(int type,String param){
        // param has the form "roleFields;extraFields". The role part needs exactly 9 "|"-separated
        // fields, and field 7 is not read. For example, "id|name|30|5|S5|2|guild|x|face;100|500|1"
        // with type 3 reports amount 100, total 500 and first_pay 1.
        if (param.isEmpty())return;
        HyLog.d(TAG,"uploadCSInfo type="+type + "param="+param);
        HY_RoleActionReportInfo info = new HY_RoleActionReportInfo();
        String [] parts = param.split("\\;");
        // String.split drops trailing empty strings, so "a;" splits into one part and the report
        // is skipped.
        if (parts.length != 2) {
            return;
        }
        String [] roleFields = parts[0].split("\\|");
        String [] extraFields = parts[1].split("\\|");
        if(0 == extraFields.length) {
            return;
        }
        if(9 != roleFields.length) {
            return;
        }

        info.setRole_id(roleFields[0]);
        info.setRole_name(roleFields[1]);
        info.setRole_level(roleFields[2]);
        info.setZone_id(roleFields[3]); // zone_id
        info.setZone_name(roleFields[4]); // zone_name
        info.setVip(roleFields[5]); // vip 等级
        info.setParty_name(roleFields[6]); // 帮派名称
        info.setAvatar(roleFields[8]); // 头像

        info.setType(type); // 上报类型

        if (type == 1) { // 创建角色
            // For type 1, is_role_create is 1 only when there are three extra fields and the third
            // parses to 1. A non-numeric third field makes parseInt throw.
            if(3 == extraFields.length && Integer.parseInt(extraFields[2]) == 1) {
                info.setIs_role_create(1);
                HyLog.d(TAG,"uploadCSInfo type="+type + "param="+extraFields[2]);
            } else {
                info.setIs_role_create(0);
            }
            HyLog.d(TAG,"uploadCSInfo type="+type + "param="+extraFields[0]);
        }
        if (type == 2) {
            info.setType(2);
        }

        if (type == 3) {  // 充值
            // A recharge report needs exactly three extra fields, otherwise nothing is sent.
            if(3 != extraFields.length) {
                return;
            }
            info.setAmount(extraFields[0]); // amount
            info.setTotal_amount(extraFields[1]); // total_amount
            info.setFirst_pay(extraFields[2]); // first_pay
            HyLog.d(TAG,"uploadCSInfo type="+type + "param="+extraFields[0]);
            info.setGet_item("Default");
        }

        if (type == 5) { // 充值活动赠送
            info.setReason("充值活动赠送");
            // This type always sends a fixed reason and a coin count of 100, whatever the extra
            // fields hold.
            info.setCoin_count(100);
        }

        if (type == 6) { // 手机号
            // The mobile report needs exactly one extra field.
            if(1 != extraFields.length) {
                return;
            }
            info.setMobile(extraFields[0]);
            HyLog.d(TAG,"uploadCSInfo type="+type + "param="+extraFields[0]);
        }
        if (type == 7) { // 聊天

            // A chat report needs area, content and target. The area id is always "Default".
            if(3 != extraFields.length) {
                return;
            }
            info.setChat_area(extraFields[0]); // 聊天区域

            info.setChat_area_id("Default");

            info.setChat_content(extraFields[1]);
            info.setChat_to(extraFields[2]);
            HyLog.d(TAG,"uploadCSInfo type="+type + "param="+extraFields[0]);
        }

        // Any type that passes the checks is reported, including types with no branch above, which
        // carry only the role fields.
        HY_GameProxy.getInstance().csRoleActionReport(this,info);
    }


//生命周期
    @Override
    public void finishGame() {
        // The SDK is told the application is ending before the base class finishes the game.
        HY_GameProxy.getInstance().applicationDestroy(this);
        super.finishGame();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Here and in the other lifecycle hooks, SDK exceptions are swallowed so they cannot break
        // the Activity lifecycle after super has run.
        try {
            HY_GameProxy.getInstance().onRestart(this);
        }catch (Exception e){
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        try {
            HY_GameProxy.getInstance().onStop(this);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            HY_GameProxy.getInstance().onPause(this);
            GCloudVoiceEngine.getInstance().Pause();
        } catch (Exception e) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {

            HY_GameProxy.getInstance().onResume(this);
            GCloudVoiceEngine.getInstance().Resume();
        } catch (Exception e) {
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        super.onWindowFocusChanged(hasFocus);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        HY_GameProxy.getInstance().onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only channel type "m921Game" passes new intents to the SDK. Every intent is still
        // checked for a game-center launch.
        if ("m921Game".equals(getChannelType())) {
            HY_GameProxy.getInstance().onNewIntent(intent);
        }

        checkStartFromGameCenter(intent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    @Override
    public IPublishChannel getPublishImpl() {
        // A new instance is returned on every call. No instance is cached.
        return new GlobalPublishImpl();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is forwarded to the SDK after the base class handles it.
        HY_GameProxy.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }
   // oppo游戏圈入口接口
    public void getOppoCommunity() {

        // Both outcomes are only logged. Nothing is passed to the engine.
        HY_GameProxy.getInstance().getOppoCommunity(this, new HY_HttpCallback() {

            @Override
            public void onSuccess(String result) {
                Log.d(TAG,"OPPO社区"+ result);


            }

            @Override
            public void onFailed(String code, String msg) {
                Log.d(TAG,"OPPO社区failed"+ code);
            }
        });
    }

    //防沉迷
    public void updateAgeInfo(){
        // Sends the age currently held in HY_AntiAddictionConstants.age to the engine.
        Native.nativeSetPlatformAge(HY_AntiAddictionConstants.age);
    }

    // 从游戏中心启动时通知游戏
    private void checkStartFromGameCenter(Intent intent) {
        // If the platform code is already 1, only the engine notice is posted. Otherwise a
        // "fromPackage" extra naming the game-center package sets the code to 1 first, so later
        // checks take this branch.
        if(getIsStartFromGameCenter()){
            IF.getInstance().runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Native.nativePostNotification("msg_start_from_gamecenter");
                }
            });
            return;
        }
        if (intent != null && "com.vivo.game".equals(intent.getStringExtra("fromPackage"))) {
            Log.d(TAG, "checkStartFromGameCenter");
            IF.getInstance().startFromPlatform(1);
            IF.getInstance().runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Native.nativePostNotification("msg_start_from_gamecenter");
                }
            });
        }
    }
 //跳转vivo游戏中心
    public static void goToVivoGameCenter(String uri, String url) {
        // The uri becomes the intent's data. Any failure to start is only
        // logged.
        try {
            Log.d(TAG, "goToVivoGameCenter");
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // url travels as the "privilege_start_uri" extra next to the data URI.
            intent.setData(Uri.parse(uri));
            intent.putExtra("privilege_start_uri", url);
            IF.getInstance().startActivity(intent);
        } catch (Exception e) {
            Log.d(TAG, "goToVivoGameCenter failed");
        }
    }

    public static boolean getIsStartFromGameCenter() {
        // Platform code 1 means a game-center launch. checkStartFromGameCenter sets that code.
        return IF.getInstance().getStartFromPlatformCode() == 1;
    }

    //跳转OPPO游戏评论
    public static boolean jumpToOppoComment(String uri) {
        Log.d(TAG, "jumpToComment");
        // The heytap market is tried first, then the oppo one. Each is used only if its version
        // code reaches SUPPORT_MK_VERSION. The uri argument is parsed as the URI to open.
        if (getVersionCode(PKG_MK_HEYTAP) >= SUPPORT_MK_VERSION) {
            return jumpApp(Uri.parse(uri), PKG_MK_HEYTAP);
        }
        // getVersionCode returns -1 for a package that is not installed, which is always below
        // SUPPORT_MK_VERSION, so the method falls through to the next check.
        if (getVersionCode(PKG_MK_OPPO) >= SUPPORT_MK_VERSION) {
            return jumpApp(Uri.parse(uri), PKG_MK_OPPO);
        }
        Log.d(TAG, "jumpToComment failed");
        return false;
    }
   //跳转荣耀应用市场评论
    public static boolean jumpToHonorComment(String uri) {

        Log.d(TAG, "jumpToComment");
        // No version check is made for this market. If starting the activity throws, jumpApp
        // returns false.
        return jumpApp(Uri.parse(uri), PKG_MK_HONOR);
    }
  //获取版本号
    private static long getVersionCode(String pkgMarket) {
        // Stays -1 when the package is not found. API 28 and later read the long version code, and
        // older versions read the int versionCode.
        long verCode = -1;
        try {
            PackageInfo info = IF.getInstance().getPackageManager().getPackageInfo(pkgMarket, PackageManager.GET_META_DATA);
            if (info != null) {
                Log.d(TAG, String.valueOf(Build.VERSION.SDK_INT));
                Log.d(TAG, String.valueOf(Build.VERSION_CODES.P));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    verCode = info.getLongVersionCode();
                } else {
                    verCode = info.versionCode;
                }
                Log.d(TAG, String.valueOf(verCode));
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return verCode;
    }

    /**
     * The intent is limited to the given market package. It starts with request code 100 and
     * returns false only if startActivityForResult throws.
     */
    private static boolean jumpApp(Uri uri, String pkgMarket) {
        try {
            Log.d(TAG, "goToOppoGameComment");
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.addCategory("android.intent.category.DEFAULT");
            intent.setPackage(pkgMarket);
            intent.setData(uri);
            IF.getInstance().startActivityForResult(intent, 100);
            return true;
        } catch (Exception e) {
            Log.d(TAG, "goToOppoGameComment failed");
        }
        return false;
    }

/* 参数
**/
    @Override
    public String getHYChannelCode() {
        return HY_Utils.getHYChannelCode(this);
    }

    @Override
    public String getZalleRenId() {
        return HY_Utils.getZalleRenId(this);
    }

    @Override
    public String getAndroidId() {
        // Returns "" when the lookup throws.
        String android_id = "";
        try {
            android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        }catch (Exception e){
            Log.d(TAG, "android id 获取异常:"+e.toString());
        }
        return android_id;
    }
//申请权限
    private void requestPermission(){
        // Defaults to true when reading meta-data throws, for example when the bundle is null. If
        // the bundle exists but has no HY_PERMISSION_REQUEST key, getBoolean returns false and no
        // request is made.
        boolean is_permission = true;
        try {
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            is_permission = appInfo.metaData.getBoolean("HY_PERMISSION_REQUEST");
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(is_permission) {
            // Both callbacks are empty, so the outcome only reaches PermissionsManager through
            // onRequestPermissionsResult.
            PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this, mPermissions, new PermissionsResultAction() {
                @Override
                public void onGranted() {
                }

                @Override
                public void onDenied(String permission) {
                }
            });
        }
    }

    @Override
    protected boolean showCpb() {
        // Returns false to the base class for this check.
        return false;
    }

    public void setFabricString(String key, String value) {

    }

//空实现

    @Override
    public boolean isGooglePlayServicesAvailable() {
        // Stub. It always reports Google Play services as unavailable, and the Google sign-in and
        // game methods below do nothing or return false or "".
        return false;
    }

    @Override
    public void doGoogleSignIn() {
    }

    @Override
    public void doGoogleSignOut() {
    }

    @Override
    public boolean isGoogleSignedIn() {
        return false;
    }

    @Override
    public void unlockAchievements(String achievement) {
    }

    @Override
    public void submitScore(int score) {
    }

    @Override
    public void openAchievements() {
    }

    @Override
    public void openLeaderBoards() {
    }

 public void doAuth() {
 }

    @Override
    public String getGoogleLoginInfo() {
        return "";
    }

    /**
     * Runs on the UI thread and requests mPermissions only when any of them is missing. Unlike
     * requestPermission, it ignores the manifest meta-data and registers no result action.
     */
    public static void requestPermissions(boolean is_upload) {
        IF.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!PermissionsManager.getInstance().hasAllPermissions(IF.getInstance(), mPermissions)) {
                    PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(IF.getInstance(), mPermissions, null);
                }
            }
        });
    }
}
