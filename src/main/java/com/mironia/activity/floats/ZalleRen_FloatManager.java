/*
 * Manages the floating-ball overlays that sit on top of the game Activity, adding them to and
 * removing them from the WindowManager: a main ball that opens the game center and an optional H5
 * activity entry shown only when the server says so. createView and removeView are paired through
 * the isDisplay flag, and removeView must run before createView can rebuild the views.
 * checkIsShowH5GameFloat and notifGetXinYaoVipInfo send network requests whose callbacks update
 * shared state and then create or rebuild the views. Both balls share one click listener, which
 * decides what to launch by checking which view was tapped.
 */
package com.mironia.activity.floats;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.hy.gametools.utils.CallBackResult;
import com.hy.gametools.utils.HY_Log;
import com.hy.gametools.utils.HttpUtils;
import com.hy.gametools.utils.UrlRequestCallBack;
import com.mironia.dialog.floats.ZalleRen_FloatDialogFragment;
import com.mironia.dialog.floats.MenuInfo;
import com.mironia.manager.ZalleRen_HttpCallback;
import com.mironia.manager.ZalleRen_RoleInfo;
import com.mironia.manager.ZalleRen_SDK;
import com.mironia.manager.ZalleRen_User;
import com.mironia.net.ZalleRen_HttpUtils;
import com.mironia.net.HY_UserInfoParser;
import com.mironia.net.ResponseResultVO;
import com.mironia.net.ResultJsonParse;
import com.mironia.utils.HY_Constants;
import com.mironia.utils.HY_ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZalleRen_FloatManager {

    private Activity context;
    /**
     * Layout parameters for the main ball only; the same object is passed to ZalleRen_FloatView
     * and to addView, while the H5 entry gets its own fresh params.
     */
    private WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();
    private WindowManager windowManager;
    private ZalleRen_FloatView floatView = null;
    private ZalleRen_H5game_FloatView h5GameFloatView = null;

    private ZalleRen_SecondFloatView secondFloatView;
    /**
     * True between a createView and the next removeView; it makes repeated createView or
     * removeView calls return at once, and it tells the H5 check response whether it may add its
     * view now.
     */
    private boolean isDisplay = false;

    /**
     * Set true when the menu request starts and back to false when it ends or fails.
     */
    public boolean isRunning = false;
    private PopupWindow popupWindow;
    private MenuInfo mMenuInfo;
    private ArrayList<MenuInfo> mList;
    private ZalleRen_PreferenceManager mPreferenceManager;

    private ZalleRen_GetUserInfo userInfo;

    private boolean isRight;
    private boolean isHide;
    /**
     * Delay in milliseconds before the game center opens: 100 when the ball was tucked away at the
     * edge, 20 otherwise.
     */
    private int postDelayedTime = 20;

    /**
     * Server flag where only the exact string "1" shows the H5 entry; it is kept across
     * removeView, so the next createView can rebuild the entry without a new request.
     */
    private String showH5GameFloat;
    private String h5GameUrl;

    /**
     * Bound to the main looper, so the delayed game-center launch posted below runs on the UI
     * thread whichever thread handled the click.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

            }
        }
    };

    /**
     * 点击小球
     */
    private ZalleRen_NoDuplicateClickListener floatViewClick = new ZalleRen_NoDuplicateClickListener() {

        @Override
        public void onNoDuplicateClick(View v) {

            // The listener is attached to both views, so comparing identity with the H5 view is
            // how a tap on the H5 entry is told apart from a tap on the main ball.
            if (v == h5GameFloatView) {
                if (TextUtils.isEmpty(h5GameUrl)) {
                    HY_ToastUtils.show(context, "打开地址为空!");
                    return;
                }
                //启动H5游戏活动的Activity
                Intent intent = new Intent();
                intent.setClass(context, ZalleRen_H5Game_WebActivity.class);
                String url = h5GameUrl;
                String para = "?";
                if (h5GameUrl.contains("?")) {
                    para = "&";
                }
                // The role and zone fields are read from static ZalleRen_RoleInfo values, and the
                // t timestamp changes on every tap so each URL differs.
                url += para + "ChannelId=" + HY_Constants.CHANNEL_CODE+ "&role_id=" + ZalleRen_RoleInfo.roleId + "&zone_id=" + ZalleRen_RoleInfo.zoneId +
                        "&level=" + ZalleRen_RoleInfo.roleLevel + "&t=" + System.currentTimeMillis();
                // guid and token are added only when a user is logged in; otherwise the page opens
                // with only channel and role parameters.
                if(ZalleRen_SDK.mUser != null){
                    HY_Log.d("请求是否显示h5游戏悬浮球入口 用户不为空");
                    url+="&guid="+ZalleRen_SDK.mUser.getUserId()+"&token="+ ZalleRen_SDK.mUser.getToken();
                }
                // 日志中隐去token
                com.mironia.utils.HY_Log.e("加载h5GameUrl>>>"+url.replaceAll("&token=[^&]*", "&token=***"));
                intent.putExtra("url",url);
                intent.putExtra("isFloatEnter",true);//代表来源于悬浮球
                context.startActivity(intent);
            } else {
                // The hide state is read before it is reset, so a ball that was tucked away gets
                // the longer 100 ms delay.
                isHide = floatView.isHide();
                isRight = mPreferenceManager.isDisplayRight();
                com.mironia.utils.HY_Log.i("小球是否在右边:" + isRight);
                if (isHide) {
                    postDelayedTime = 100;
                } else {
                    postDelayedTime = 20;
                }
                isHide = false;
                // For example, tapping a tucked-away ball opens ZalleRen_FloatGameCenter after 100
                // ms, while tapping a fully shown ball opens it after 20 ms.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                            Intent intent = new Intent();
                            intent.setClass(context, ZalleRen_FloatGameCenter.class);
                            context.startActivity(intent);
                    }
                }, postDelayedTime);
            }
        }
    };

    public ZalleRen_FloatManager(Activity context) {
        this.context = context;
        mPreferenceManager = new ZalleRen_PreferenceManager(context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * The ZalleRen_GetUserInfo worker is created on first use and reused afterwards. On success it
     * copies is_news into the SDK's current user, resets the config flag, and then calls
     * removeView before createView, because createView returns early while isDisplay is still
     * true. Failures are ignored.
     */
    public void notifGetXinYaoVipInfo(Activity mActivity) {
        if (userInfo == null) {
            userInfo = new ZalleRen_GetUserInfo();
        }
        userInfo.startWork(mActivity, HY_Constants.URL_XINYAO_VIP, new ZalleRen_HttpCallback() {

            @Override
            public void onSuccess(ZalleRen_User user, String ext) {
                ZalleRen_SDK.mUser.setIs_news(user.getIs_news());
                ZalleRen_FloatConfig.isGetXinYaoVipInfo = 0;
                removeView();
                createView();
            }

            @Override
            public void onFailed(String code, String msg) {

            }
        });
    }

    /**
     * 检查是否显示h5游戏活动悬浮球入口
     */
    public void checkIsShowH5GameFloat(Activity mActivity) {
        // The request carries the app, channel, role and zone, plus guid and token when a user is
        // logged in.
        String urlH5GameFloat = HY_Constants.URL_H5GAME_FloatView;
        HttpUtils mHttpUtils = new HttpUtils();
        Map<String, String> map = new HashMap<String, String>();
        if(ZalleRen_SDK.mUser != null){
            map.put("guid",ZalleRen_SDK.mUser.getUserId());
            map.put("token", ZalleRen_SDK.mUser.getToken());
            com.mironia.utils.HY_Log.d("GetUserInfo--》UserId=" + ZalleRen_SDK.mUser.getUserId());
            HY_Log.d("请求是否显示h5游戏悬浮球入口 用户不为空");
        }
        map.put("app_id", HY_Constants.APPID);
        map.put("ChannelId", HY_Constants.CHANNEL_CODE);
        map.put("role_id", ZalleRen_RoleInfo.roleId);
        map.put("zone_id", ZalleRen_RoleInfo.zoneId);
        // 日志中隐去token
        com.mironia.utils.HY_Log.d("HY", "检查是否显示h5小游戏活动悬浮球入口请求信息：" + map.toString().replaceAll("token=[^,}]*", "token=***"));

        // Only a response with status 0 and non-null data updates showH5GameFloat and h5GameUrl. A
        // blank response, another status or a JSON error leaves the previous values unchanged, and
        // the JSON error is only logged.
        mHttpUtils.doPost(mActivity, urlH5GameFloat, map,
                new UrlRequestCallBack() {

                    @Override
                    public void urlRequestStart(CallBackResult result) {
                    }

                    @Override
                    public void urlRequestEnd(CallBackResult result) {
                        com.mironia.utils.HY_Log.d("是否显示h5游戏活动悬浮球入口返回数据 :" + result.backString);
                        if (!TextUtils.isEmpty(result.backString)) {
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(result.backString);
                                int status = jsonObject.getInt("status");

                                if (status == 0) {
                                    if (!jsonObject.isNull("data")) {
                                        JSONObject data = jsonObject.getJSONObject("data");
                                        showH5GameFloat = data.getString("show_activity");
                                        h5GameUrl = data.getString("activity_url");
                                        // 小球已移除时不创建，下次createView时再创建
                                        if (isDisplay) {
                                            createH5GameFloatView(showH5GameFloat);
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                com.mironia.utils.HY_Log.d("解析是否显示h5小游戏悬浮球信息异常!");
                            }
                        }
                    }

                    @Override
                    public void urlRequestException(CallBackResult result) {
                    }
                }, null);
    }

    /**
     * Adds the main ball once per display cycle and then tries the H5 entry with the last flag the
     * server sent, which may still be null if no response has arrived yet.
     */
    public void createView() {
        com.mironia.utils.HY_Log.i("创建悬浮小球");

        if (isDisplay) {
            return;
        }
        isDisplay = true;

        // floatView is null on first use and after removeView, so each display cycle builds and
        // adds a new view.
        if (floatView == null) {
            floatView = new ZalleRen_FloatView(context, windowParams,
                    windowManager);
            floatView.setNoDuplicateClickListener(floatViewClick);
            windowManager.addView(floatView, windowParams);
        }
        //创建H5游戏悬浮入口
        createH5GameFloatView(showH5GameFloat);
    }

    /**
     * 创建h5活动悬浮入口
     */
    public void createH5GameFloatView(String showH5GameFloat) {
        com.mironia.utils.HY_Log.d("创建h5游戏悬浮球入口showH5GameFloat"+showH5GameFloat);
        // TextUtils.equals accepts null, so a missing flag simply shows nothing. The null check
        // below keeps the entry from being added twice when both createView and the server
        // response call this method.
        if(TextUtils.equals("1",showH5GameFloat)){
            WindowManager.LayoutParams h5GameWindowParams = new WindowManager.LayoutParams();
            if (h5GameFloatView == null) {
                h5GameFloatView = new ZalleRen_H5game_FloatView(context, h5GameWindowParams, windowManager);
                h5GameFloatView.setNoDuplicateClickListener(floatViewClick);
                windowManager.addView(h5GameFloatView, h5GameWindowParams);
            }
        }
    }

    /**
     * Tears down in order: the main ball, then any second view after its popup is dismissed, then
     * the H5 entry after its timer is stopped. Each field is set to null so the next createView
     * starts fresh.
     */
    public void removeView() {
        com.mironia.utils.HY_Log.e("移除悬浮小球");
        if (!isDisplay) {
            return;
        }
        if (floatView != null) {
            floatView.onDestroy();
            floatView = null;
        }
        if (secondFloatView != null) {
            dismissPopupWindow();
            windowManager.removeView(secondFloatView);
            secondFloatView = null;
        }
        isDisplay = false;
        //移除h5活动入口悬浮球
        if(h5GameFloatView != null){
            h5GameFloatView.cancelTimerCount();
            windowManager.removeView(h5GameFloatView);
            h5GameFloatView = null;
        }
    }

    /**
     * Fetches menu entries and shows them in ZalleRen_FloatDialogFragment. A non-zero status, a
     * parse error or a request exception falls back to opening ZalleRen_FloatGameCenter directly.
     * mList is replaced when each request starts.
     */
    private void getMenuData() {
        ZalleRen_HttpUtils mHttpUtils = new ZalleRen_HttpUtils();
        ResultJsonParse channel_parser = new HY_UserInfoParser();
        Map<String, String> map = new HashMap<String, String>();
        com.mironia.net.UrlRequestCallBack callback = new com.mironia.net.UrlRequestCallBack() {

            @Override
            public void urlRequestStart(com.mironia.net.CallBackResult result) {
                isRunning = true;
                mList = new ArrayList<MenuInfo>();
            }

            @Override
            public void urlRequestEnd(com.mironia.net.CallBackResult result) {
                com.mironia.utils.HY_Log.d("result:" + result.backString.toString());
                isRunning = false;
                if (result != null && result.obj != null) {
                    try {
                        ResponseResultVO resultVO = (ResponseResultVO) result.obj;
                        if (resultVO.status != 0) {
                            Intent intent = new Intent();
                            intent.setClass(context, ZalleRen_FloatGameCenter.class);
                            context.startActivity(intent);
                        } else {
                            // data must be a JSON array whose objects each contain every key read
                            // below. A missing or mistyped key throws, and the catch block then
                            // opens the game center instead of showing the dialog.
                            JSONArray menuArray = new JSONArray(resultVO.data);
                            for (int i = 0; i < menuArray.length(); i++) {
                                mMenuInfo = new MenuInfo();
                                JSONObject jsonObject = (JSONObject) menuArray.get(i);
                                mMenuInfo.setId(jsonObject.getInt("id"));
                                mMenuInfo.setCreate_time(jsonObject.getInt("create_time"));
                                mMenuInfo.setTitle(jsonObject.getString("title"));
                                mMenuInfo.setName(jsonObject.getString("name"));
                                mMenuInfo.setIcon_url(jsonObject.getString("icon_url"));
                                mMenuInfo.setIcon_url_2(jsonObject.getString("icon_url_2"));
                                mMenuInfo.setRedirect_url(jsonObject.getString("redirect_url"));
                                mMenuInfo.setSort(jsonObject.getInt("sort"));
                                mMenuInfo.setStatus(jsonObject.getInt("status"));
                                mList.add(mMenuInfo);
                            }
                            ZalleRen_FloatDialogFragment floatDialog = new ZalleRen_FloatDialogFragment(context, mList);
                            floatDialog.show(context.getFragmentManager(), "floatDialog");
                        }
                        com.mironia.utils.HY_Log.d("result:" + result.obj.toString());
                    } catch (Exception e) {
                        Intent intent = new Intent();
                        intent.setClass(context, ZalleRen_FloatGameCenter.class);
                        context.startActivity(intent);
                        com.mironia.utils.HY_Log.e("网络异常，请稍后再试" + e.toString());
                    }
                }
            }

            @Override
            public void urlRequestException(com.mironia.net.CallBackResult result) {
                isRunning = false;
                Intent intent = new Intent();
                intent.setClass(context, ZalleRen_FloatGameCenter.class);
                context.startActivity(intent);
                com.mironia.utils.HY_Log.e("urlRequestException:" + result.url + "," + result.param + ","
                        + result.backString);
            }
        };

        mHttpUtils.doPost(context, "http://api.sdk-vendor.example/sdk/menu?app_id=YOUR_APP_ID", map, callback,
                channel_parser);

    }

    /**
     * Sets the field to null after dismissing it, so a second call does nothing.
     */
    private void dismissPopupWindow() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    /**
     * Stops both of the main ball's timers. It does nothing when the ball is not currently
     * created.
     */
    public void cancelTimerCount() {
        if (null != floatView) {
            floatView.cancelTimerCount();
            floatView.cancelSecondTimerCount();
        }
    }

}
