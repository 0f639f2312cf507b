/*
 * Parses the server reply to the real-name query sent from the account manager fragment's
 * initView, and writes the outcome into that fragment's package-visible fields. A status of 0
 * stores the returned real name and passes it to the fragment's label. Any other status only
 * records success_verify_send_gift, which the fragment's onClick later forwards to the
 * authentication dialog.
 */
package com.mironia.activity.floats;

import android.text.TextUtils;

import com.hy.gametools.utils.CallBackResult;
import com.hy.gametools.utils.HY_Log;
import com.hy.gametools.utils.UrlRequestCallBack;

import org.json.JSONException;
import org.json.JSONObject;

class FloatUrlRequestCallback implements UrlRequestCallBack {
    final ZalleRen_FloatAccountManagerFragment fragment;
    FloatUrlRequestCallback(ZalleRen_FloatAccountManagerFragment _frg){
        fragment = _frg;
    }
    @Override
    public void urlRequestStart(CallBackResult result) {

    }

    @Override
    public void urlRequestEnd(CallBackResult result) {
        HY_Log.d("实名认证返回结果:" + result.backString);
        // A null or empty reply is ignored, so the fragment keeps its current label and state.
        if (!TextUtils.isEmpty(result.backString)) {
            try {
                JSONObject resultJson = new JSONObject(result.backString);
                // If "status" is missing, getInt throws JSONException, which is caught below like
                // malformed JSON.
                if (resultJson.getInt("status") == 0) {
                    if (!resultJson.isNull("data")) {
                        JSONObject dataJson = resultJson.getJSONObject("data");
                        fragment.mRealNameStr = dataJson.getString("realname");
                    }
                    // This runs even when "data" is null; mRealNameStr then keeps its previous
                    // value, and loadQueryRealNameBindServerCallBack ignores it if it is null or
                    // empty.
                    fragment.loadQueryRealNameBindServerCallBack(fragment.mRealNameStr);
                } else {
                    // 请求失败
                    String errorMsg = resultJson.getString("message");
                    if (!resultJson.isNull("data")) {
                        JSONObject dataJson = resultJson.getJSONObject("data");
                        // This field keeps its default of 0 unless a non-zero-status reply carries
                        // data.
                        fragment.success_verify_send_gift = dataJson.getInt("success_verify_send_gift");
                    }
                }
            } catch (JSONException e) {
                // On a parse failure the stack trace is printed and the fragment is left
                // unchanged, so its real-name label stays clickable.
                e.printStackTrace();
            }
        }
    }
    @Override
    public void urlRequestException(CallBackResult result) {

    }
}
