/*
 * Shows a minor's time-limit notice in a modal dialog and reports its closing through
 * EventCallBack. getInstance hands out one static instance, and the dismiss listener clears it so
 * the next call builds a fresh dialog. showDialog must store the text before show(), because
 * onCreate and initView read tips on the first show. Back and outside taps are disabled, so the
 * confirm button is the way to close it, which triggers the callback and resets
 * OpenTimeLimitDialogHelp.isShowing. The "more" link posts a request and opens the returned notice
 * URL in ZalleRen_FloatBBSActivity.
 */
package com.zalleren.antiaddiction.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.hy.gametools.utils.CallBackResult;
import com.hy.gametools.utils.HY_Log;
import com.hy.gametools.utils.HttpUtils;
import com.hy.gametools.utils.UrlRequestCallBack;
import com.zalleren.antiaddiction.OpenTimeLimitDialogHelp;
import com.mironia.activity.floats.ZalleRen_FloatBBSActivity;
import com.mironia.utils.HY_Constants;
import com.mironia.utils.HY_Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 未成年在线时长限制
 */
public class HY_OnlineTimeLimitDialog extends Dialog implements
        View.OnClickListener {

    /**
     * Non-null from creation until dismissal; while it exists, getInstance ignores the activity it
     * is given.
     */
    private static HY_OnlineTimeLimitDialog hy_onlineTimeLimitDialog;
    private Activity mActivity;
    private Window dialogWindow;
    private TextView btn_confirm;
    private TextView txt_tips_content;
    private TextView txt_more;
    private String tips;
    private int tipsType = 0;
    private EventCallBack eventCallBack; //回调

    public HY_OnlineTimeLimitDialog(Context context) {
        super(context, HY_Utils.getStyleId(context, "ZalleRen_Login_Dialog"));
        // The context must be an Activity, or this cast throws ClassCastException.
        mActivity = (Activity) context;

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
        HY_Log.i("创建HY_OnlineTimeLimitDialog");
    }


    public static HY_OnlineTimeLimitDialog getInstance(Activity context) {
        if (hy_onlineTimeLimitDialog == null) {
            hy_onlineTimeLimitDialog = new HY_OnlineTimeLimitDialog(context);
        }
        return hy_onlineTimeLimitDialog;
    }

    /**
     * A call made while the dialog is already visible is ignored, and its callback and text are
     * discarded.
     */
    public void showDialog(Activity mActivity, EventCallBack eventCallBack, int tipsType, String tips) {
        if (this.isShowing()) {
            HY_Log.i("正在展示HY_OnlineTimeLimitDialog无需再展示");
            return;
        }
        this.eventCallBack = eventCallBack;
        this.tipsType = tipsType;
        this.tips = tips;
        OpenTimeLimitDialogHelp.isShowing = true;
        // On the first show this triggers onCreate, which puts the stored tips into the text view.
        super.show();
        HY_Log.i("展示HY_OnlineTimeLimitDialog");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);//是否响应返回键,false不响应
        setCanceledOnTouchOutside(false);//点击周围是否消失,false不消失
        setContentView(HY_Utils.getLayoutId(mActivity, "zalleren_onlinetime_limit_dialog"));
        dialogWindow = this.getWindow();
        initView();
        setDefaultPosition(mActivity);
    }

    private void initView() {
        txt_tips_content = (TextView) findViewById(HY_Utils.getId(mActivity, "txt_tips_content"));
        btn_confirm = (TextView) findViewById(HY_Utils.getId(mActivity, "btn_confirm"));
        txt_more = (TextView) findViewById(HY_Utils.getId(mActivity, "txt_more"));

        btn_confirm.setOnClickListener(this);
        txt_more.setOnClickListener(this);

        txt_tips_content.setText(tips);
        // Any dismissal counts as confirmation, and clearing the static instance means the next
        // getInstance gets a new dialog with new text.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (eventCallBack != null) {
                    eventCallBack.onClickConfirm();
                }
                OpenTimeLimitDialogHelp.isShowing = false;
                hy_onlineTimeLimitDialog = null;
            }
        });

    }

    /**
     * Integer math, multiplied first: a 1080 px portrait screen gives 1080 * 9 / 10 = 972 px, and
     * a 2340 px landscape screen gives 2340 * 2 / 5 = 936 px.
     */
    private void setDefaultPosition(Activity mActivity) {
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        int totalWidth = mActivity.getResources().getDisplayMetrics().widthPixels;
        if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            lp.width = totalWidth * 9 / 10;//(0.9)*totalWidth;
        } else {
            lp.width = totalWidth * 2 / 5;//(0.4)*totalWidth;
        }

        dialogWindow.setAttributes(lp);
    }


    @Override
    public void onClick(View v) {
        if (v == btn_confirm) {
            dismiss();
        }
        if (v == txt_more) {
            moreInfoRequest();
        }
    }

    /**
     * 点击了解详情
     */
    @SuppressWarnings("unused")
    public void moreInfoRequest() {
        HttpUtils mHttpUtils = new HttpUtils();
        // The request is sent with no parameters.
        Map<String, String> map = new HashMap<String, String>();
        HY_Log.d("实名认证网络请求前参数：" + map.toString());

        mHttpUtils.doPost(mActivity, HY_Constants.URL_LIMIT_GET_MORE, map, new UrlRequestCallBack() {
            @Override
            public void urlRequestStart(CallBackResult result) {
                // Confirm is disabled while the request runs, so the dialog cannot be dismissed
                // mid-request; it is re-enabled on both end and exception.
                btn_confirm.setEnabled(false);
            }

            @Override
            public void urlRequestEnd(CallBackResult result) {
                btn_confirm.setEnabled(true);
                HY_Log.d("实名认证返回结果:" + result.backString);
                if (!TextUtils.isEmpty(result.backString)) {
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(result.backString);
                        int status = jsonObject.getInt("status");
                        // data and notice_url are read before status is checked, so a response
                        // without them throws and no page opens.
                        JSONObject dataObject = jsonObject.getJSONObject("data");
                        String notice_url = dataObject.getString("notice_url");
                        if (status == 0) {
                            //跳转网页
                            toWebViewActivity(notice_url);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void urlRequestException(CallBackResult result) {
                btn_confirm.setEnabled(true);
            }
        }, null);
    }


    /**
     * 跳转网页
     */
    @SuppressWarnings("unused")
    public void toWebViewActivity(String url) {
        // The target activity receives the address in the "url" extra.
        Intent intent = new Intent(mActivity, ZalleRen_FloatBBSActivity.class);
        intent.putExtra("url", url);
        mActivity.startActivity(intent);
    }

    /**
     * Despite its name, onClickConfirm runs from the dismiss listener, not from the button
     * handler.
     */
    public interface EventCallBack {
        void onClickConfirm();
    }

}
