/*
 * Sends one POST carrying the common request parameters plus the current user's guid and token.
 * The object is its own UrlRequestCallBack, so the HTTP layer reports back through
 * urlRequestStart, urlRequestEnd or urlRequestException. On a zero status the data string is
 * parsed as JSON, and its sections are written onto the user object before onSuccess; other
 * outcomes go to onFailed. isRunning becomes true only when the request-start callback arrives and
 * is cleared on end or exception, and startWork returns early while it is true.
 */
package com.mironia.activity.floats;

import android.app.Activity;
import android.app.ProgressDialog;
import android.text.TextUtils;

import com.mironia.manager.ZalleRen_HttpCallback;
import com.mironia.manager.ZalleRen_SDK;
import com.mironia.manager.ZalleRen_User;
import com.mironia.net.CallBackResult;
import com.mironia.net.ZalleRen_HttpUtils;
import com.mironia.net.HY_UserInfoParser;
import com.mironia.net.ResponseResultVO;
import com.mironia.net.ResultJsonParse;
import com.mironia.net.UrlRequestCallBack;
import com.mironia.utils.HY_Constants;
import com.mironia.utils.HY_Log;
import com.mironia.utils.HY_ProgressUtil;

import java.util.Map;

import org.json.JSONObject;

/**
 * Fetches user, forum and service data and stores it on ZalleRen_SDK.mUser. Results go to the caller
 * through the HttpCallback.
 */
public class ZalleRen_GetUserInfo implements UrlRequestCallBack {
    private String url;
    public boolean isRunning = false;
    private ProgressDialog mProgress;
    private ZalleRen_HttpUtils mHttpUtils;
    /**
     * Replaced on each startWork call, so later results report to the most recent caller.
     */
    private ZalleRen_HttpCallback httpCallback;
    private ZalleRen_User mUser;
    /**
     * These are fields, so each keeps its value from an earlier response until a new section
     * replaces it.
     */
    private JSONObject userInfo;
    private JSONObject appInfo;
    private JSONObject serviceInfo;

    public ZalleRen_GetUserInfo() {
        mHttpUtils = new ZalleRen_HttpUtils();
    }

    public void startWork(Activity mContext, String _url, ZalleRen_HttpCallback httpCallback) {
        if (isRunning)
            return;
        // The default endpoint is used unless a non-empty _url is passed.
        url = HY_Constants.URL_GETSERVER;
        if (!TextUtils.isEmpty(_url)) {
            url = _url;
        }
        this.httpCallback = httpCallback;

        Map<String, String> params = ZalleRen_HttpUtils.getHYHttpRequest(mContext);
        // Without a current user the request goes out with no guid or token.
        if (ZalleRen_SDK.mUser != null) {
            params.put("guid", ZalleRen_SDK.mUser.getUserId());
            params.put("token", ZalleRen_SDK.mUser.getToken());
            HY_Log.d("GetUserInfo--》UserId=" + ZalleRen_SDK.mUser.getUserId());
        }

        ResultJsonParse channel_parser = new HY_UserInfoParser();
        // This object is handed over as the callback; urlRequestEnd later casts result.obj to
        // ResponseResultVO.
        mHttpUtils.doPost(mContext, url, params, this, channel_parser);
    }

    @Override
    public void urlRequestStart(CallBackResult result) {
        isRunning = true;
    }

    @Override
    public void urlRequestEnd(CallBackResult result) {
        HY_Log.d("result:" + result.toString());
        isRunning = false;
        if (mProgress != null) {
            HY_ProgressUtil.dismiss(mProgress);
            mProgress = null;
        }
        try {
            // If result or its obj is null, neither callback is called.
            if (result != null && result.obj != null) {
                ResponseResultVO mData = (ResponseResultVO) result.obj;
        		/* 先判断status */
                if (mData.status != 0) {
                    // Any nonzero status is passed on in string form with the server message;
                    // status 3, for example, becomes onFailed("3", message).
                    httpCallback.onFailed("" + mData.status, mData.message);
                } else {
                    JSONObject jsData = new JSONObject(mData.data);
                    // Writes go into the shared ZalleRen_SDK.mUser object itself, so its fields
                    // change before onSuccess is called.
                    mUser = ZalleRen_SDK.mUser;

                    //解析用户信息
                    try {
                        // Each section is parsed in its own try block, so a missing or malformed
                        // section does not stop the sections after it; only a failed user section
                        // (or no current user) ends the request with onFailed.
                        userInfo = new JSONObject(jsData.getString("user"));
                        mUser.setMobile(userInfo.getString("mobile"));
                        mUser.setUserName(userInfo.getString("username"));
                        mUser.setCs_vip_level(userInfo.getString("cs_vip_level"));
                    } catch (Exception e) {
                        httpCallback.onFailed("" + mData.status, mData.message);
                        HY_Log.e("用户信息获取失败:"+e.toString());
                        return;
                    }

                    //解析论坛地址
                    try {
                        appInfo = new JSONObject(jsData.getString("app"));
                        mUser.setBBSUrl(appInfo.getString("bbs_url"));
                    } catch (Exception e) {
                        HY_Log.e("bbs_url信息获取失败:"+e.toString());
                    }

                    try {
                        // appInfo is replaced only when the app section parses; if it fails, these
                        // reads use the value from an earlier response, or on the first response
                        // hit null and land in their catch.
                        mUser.setBBSReferer(appInfo.getString("bbs_referer"));
                    } catch (Exception e) {
                        HY_Log.e("bbs_referer信息获取失败:"+e.toString());
                    }

                    try {
                        mUser.setQuitImgUrl(appInfo.getString("bbs_pic_url"));
                    } catch (Exception e) {
                        HY_Log.e("bbs_pic_url信息获取失败:"+e.toString());
                    }

                    //解析客服中心地址
                    try {
                        serviceInfo = new JSONObject(jsData.getString("service"));
                        mUser.setNoticeUrl(serviceInfo.getString("notice_url"));
                        //判断是否显示未读消息标志位（0未读，1已读）
                        if (serviceInfo.has("is_entered_bbs")) {
                            int isNews = serviceInfo.optInt("is_entered_bbs");
                            if (isNews == 0) {
                                mUser.setIs_news(1);
                            }
                        }
                    } catch (Exception e) {
                        HY_Log.e("bbs_pic_url信息获取失败:"+e.toString());
                    }

                    try {
                        //会员中心相关数据
                        mUser.setIs_news(jsData.getInt("is_news"));
                        mUser.setIs_show(jsData.getInt("is_show"));
                        mUser.setMember_center(jsData.getString("member_center"));
                        mUser.setIs_show_gift(jsData.getInt("is_show_gift"));
                    } catch (Exception e) {
                        HY_Log.e("未获取到心耀会员中心数据:"+e.toString());
                    }

                    HY_Log.e("getservice返回成功回到给HyAndroid");
                    // onSuccess receives both the updated user and the raw data string.
                    httpCallback.onSuccess(mUser, mData.data);
                }
                HY_Log.d("result:" + result.obj.toString());
            }
        } catch (Exception e) {
            // Reached when data is not valid JSON, when obj is not a ResponseResultVO, or when a
            // callback above throws, onSuccess included, in which case onFailed follows it.
            HY_Log.e("getservice catch 返回登录失败给HyAndroid");
            //网络异常，请稍后再试
            HY_Log.e("网络异常，请稍后再试"+e.toString());
            httpCallback.onFailed("1", "网络异常");

        }
    }

    @Override
    public void urlRequestException(CallBackResult result) {
        // Clears the progress dialog and isRunning just as urlRequestEnd does, so startWork can
        // run again; transport errors always report code "1".
        if (mProgress != null) {
            HY_ProgressUtil.dismiss(mProgress);
            mProgress = null;
        }
        isRunning = false;
        HY_Log.e("urlRequestException:" + result.url + "," + result.param + ","
                + result.backString);
        //网络异常，请稍后再试
        httpCallback.onFailed("1", "网络异常");
    }


}
