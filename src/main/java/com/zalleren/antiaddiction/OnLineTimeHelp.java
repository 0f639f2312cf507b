/*
 * Reports the player's online time to a server at a fixed interval and reacts to the limit the
 * server sends back. StartSendOnlineTime stores the activity and the starting seconds and cancels
 * any earlier timer. It then schedules a Timer task that posts a message to a Handler, and the
 * Handler sends the report from the Handler's thread rather than the timer thread. Each successful
 * response overwrites time_start, age, limit_type, tips and the gift flag, and copies time_start
 * and age into HY_AntiAddictionConstants. limit_type then decides whether to stop reporting, open
 * authentication (optional or forced), show a time-limit dialog or show an exit-game tip.
 */
package com.zalleren.antiaddiction;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.hy.gametools.utils.CallBackResult;
import com.hy.gametools.utils.HY_Log;
import com.hy.gametools.utils.HY_ToastUtils;
import com.hy.gametools.utils.HttpUtils;
import com.hy.gametools.utils.UrlRequestCallBack;
import com.zalleren.antiaddiction.dialog.HY_AuthenticationDialog;
import com.zalleren.antiaddiction.dialog.HY_OnlineTimeLimitDialog;
import com.mironia.manager.ZalleRen_SDK;
import com.mironia.utils.HY_Constants;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在线时长上报管理类
 */
public class OnLineTimeHelp {

    /**
     * Lazily created by getInstance; every caller shares this one instance and therefore one
     * timer.
     */
    private static OnLineTimeHelp onLineTimeHelp;
    private String TAG = "HY";

    private Timer timer;
    /**
     * 300000 ms, which is both the first delay and the period; divided by 1000 it gives the
     * 300-second window added to time_start for time_end.
     */
    private int intervalTime = 5 * 60 * 1000; //每5分钟上报一次时长
    private Handler handler;
    /**
     * Seconds already played when the next window starts; seeded by StartSendOnlineTime and
     * replaced by the server's value after each successful report.
     */
    private int time_start = 0;
    private Activity mActivity;
    private int age = 0;
    private int limit_type = 0;
    private String tips = "";
    /**
     * Read from the server response and forwarded to the authentication flow unchanged.
     */
    private int success_verify_gift = 0;

    /**
     * Not synchronized: the first call creates the instance and later calls return it.
     */
    public static OnLineTimeHelp getInstance() {
        if (onLineTimeHelp == null) {
            onLineTimeHelp = new OnLineTimeHelp();
        }
        return onLineTimeHelp;
    }

    private OnLineTimeHelp() {
    }


    /**
     * 开始定时上报在线时长
     *
     * @param time_start 玩家当前已在线时长(秒)
     */
    public void StartSendOnlineTime(Activity activity, int time_start) {
        // Kept in a field because timer-driven reports and the dialogs they open use this activity
        // long after the call returns.
        this.mActivity = activity;
        //结束之前开启的
        stopOnLineTimer();
        // Set after the old timer is stopped, so a report from the cancelled schedule cannot pick
        // up the new value.
        this.time_start = time_start;

        // The no-argument Handler binds to the calling thread's Looper, so this method must run on
        // a thread that has one (such as the UI thread), and each report starts there.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                sendOnlineTimeRequest(mActivity);
                HY_Log.d("定期上报时长");
            }
        };
        HY_Log.d("开始时长上报" + (intervalTime / 1000) + "秒后开始时长上报");
        timer = new Timer();
        if (timer != null) {
            // The first report fires after one full interval, not immediately; Timer runs the task
            // on its own background thread, which is why it only posts a message.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Message message = Message.obtain();
                    message.what = 0;
                    handler.sendMessage(message);
                }
            }, intervalTime, intervalTime);
        }
    }

    /**
     * 取消定时
     */
    public void stopOnLineTimer() {
        // cancel drops future runs and purge clears the queue; a message already posted to the
        // handler is still delivered. Nulling the field makes repeated calls no-ops.
        if (timer != null) {
            HY_Log.d("结束时长上报");
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    /**
     * 发送在线时长上报
     */
    private void sendOnlineTimeRequest(final Activity mActivity) {
        HttpUtils mHttpUtils = new HttpUtils();
        Map<String, String> map = new HashMap<String, String>();
        // With no logged-in user the request is sent without a uid.
        if (ZalleRen_SDK.mUser != null) {
            map.put("uid", ZalleRen_SDK.mUser.getUid());
            HY_Log.d("用户不为空");
        }
        map.put("time_start", "" + time_start);
        // The report covers the window just elapsed: time_start 600 gives time_end 600 + 300000 /
        // 1000 = 900.
        int time_end = time_start + intervalTime / 1000;
        map.put("time_end", "" + time_end);
        map.put("channel_id", HY_Constants.CHANNEL_CODE);
        map.put("app_id", HY_Constants.APPID);

        HY_Log.d("时长上报请求数据：" + map.toString());

        mHttpUtils.doPost(mActivity, HY_Constants.URL_ONLINETIME_UPLOAD, map, new UrlRequestCallBack() {
            @Override
            public void urlRequestStart(CallBackResult result) {
            }

            @Override
            public void urlRequestEnd(CallBackResult result) {
                HY_Log.d("在线时长上报返回结果:" + result.backString);
                // An empty body is ignored; a non-zero status is only logged, and the timer keeps
                // running in both cases.
                if (!TextUtils.isEmpty(result.backString)) {
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(result.backString);
                        int status = jsonObject.getInt("status");
                        if (status == 0) {
                            JSONObject data = jsonObject.getJSONObject("data");
                            disposeOnlineTimeEvent(data);
                        } else {
                            HY_Log.d("在线时长上报返回结果异常:" + result.backString);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        HY_Log.d("在线时长上报返回结果解析异常:" + result.backString);
                    }
                }
            }

            @Override
            public void urlRequestException(CallBackResult result) {
                HY_Log.d("在线时长上报网络请求异常:" + result.backString);
            }
        }, null);
    }


    /**
     * 处理在线时长上报返回的数据
     * limit_type - 1实名认证，2/3/4在线时长限制提示，5强制实名认证，6强制游戏隔离
     */
    private void disposeOnlineTimeEvent(final JSONObject data) {
        if (data != null) {
            try {
                // Fields are read in order, so if one is missing, getInt throws, the fields after
                // it keep their values from the previous response and the switch below still runs
                // on whatever limit_type holds.
                time_start = data.getInt("time_start");
                limit_type = data.getInt("limit_type");
                age = data.getInt("age");
                tips = data.getString("tips");
                success_verify_gift = data.getInt("success_verify_send_gift");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Published in shared statics so other anti-addiction code can read the latest server
            // values.
            HY_AntiAddictionConstants.time_start = time_start;
            HY_AntiAddictionConstants.age = age;
            switch (limit_type) {
                case -1: //不限制
                    // After -1 no more reports are sent until StartSendOnlineTime is called again.
                    stopOnLineTimer();
                    break;
                case 1: //实名认证
                    // Uses the activity stored by StartSendOnlineTime, not an argument.
                    openAuthenticationActivity(mActivity, false, success_verify_gift);
                    break;
                case 2:
                    openNonageTimeLimitDialog(mActivity, 2, tips);
                    break;
                case 3:
                    openNonageTimeLimitDialog(mActivity, 3, tips);
                    break;
                case 4:
                    openNonageTimeLimitDialog(mActivity, 4, tips);
                    break;
                case 5: //5强制实名认证
                    openAuthenticationActivity(mActivity, true, success_verify_gift);
                    break;
                case 6: //6强制游戏隔离
                    OpenOutGameTipsDialogHelp.openOutGameTipsDialog(mActivity, 6, tips);
                    break;
                // Any other value, including the default 0, leaves the timer running.
                default:
                    break;
            }
        }
    }

    /**
     * 在线时长限制提示
     */
    public void openNonageTimeLimitDialog(Activity mActivity, int antiAddictionType, String tips) {
        // The dialog calls onClickConfirm from its dismiss listener, so closing it logs the player
        // out and ends reporting.
        OpenTimeLimitDialogHelp.openTimeLimitDialog(mActivity, new HY_OnlineTimeLimitDialog.EventCallBack() {
            @Override
            public void onClickConfirm() {
                if (ZalleRen_SDK.loginCallback != null) {
                    ZalleRen_SDK.loginCallback.onLogout();
                }
                stopOnLineTimer();
            }
        }, antiAddictionType, tips);
    }

    //打开实名认证界面
    public void openAuthenticationActivity(final Activity mActivity, final boolean force_authentication, int success_verify_gift) {
        // Failure only matters when authentication is forced. The toast appears only when the
        // failure carries no tips text, and the timer is stopped only when a loginCallback is
        // registered. Success does nothing, so reporting continues.
        OpenAuthenticationDialogHelp.toAuthenticationActivity(mActivity, new HY_AuthenticationDialog.AuthenticationCallback() {
            @Override
            public void authenticationFail(String tips) {
                if (force_authentication) { // 若是强制实名认证才需要执行登出和关闭定时任务
                    if (TextUtils.isEmpty(tips)) {
                        HY_ToastUtils.show(mActivity, "根据国家规定,玩家需实名认证否则后续无法正常游戏!");
                    }
                    if (ZalleRen_SDK.loginCallback != null) {
                        ZalleRen_SDK.loginCallback.onLogout();
                        OnLineTimeHelp.getInstance().stopOnLineTimer();
                    }
                }
            }

            @Override
            public void authenticationSuccess(String tips) {

            }
        }, success_verify_gift);
    }

}
