/*
 * Shows an exit-game tip that closes itself 5 seconds after showDialog, or earlier on the confirm
 * button or an outside tap. One static instance is shared through getInstance until it closes. The
 * constructor creates the Handler that performs the timed dismissal, showDialog queues the delayed
 * message before showing, and both the cancel and dismiss listeners reset
 * OpenOutGameTipsDialogHelp.isShowing, the static instance and the handler. It reuses the
 * time-limit dialog layout with the "more" link hidden.
 */
package com.zalleren.antiaddiction.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.hy.gametools.utils.HY_Log;
import com.zalleren.antiaddiction.OpenOutGameTipsDialogHelp;
import com.mironia.utils.HY_Utils;

/**
 * 退出游戏提示弹窗,展示5秒后自动消失
 */
public class HY_OutGameTipsDialog extends Dialog implements
        View.OnClickListener {

    private static HY_OutGameTipsDialog hy_outGameTipsDialog;
    private Activity mActivity;
    private Window dialogWindow;
    private TextView btn_confirm;
    private TextView txt_tips_content;
    private TextView txt_more;
    private String tips;
    private int tipsType = 0;
    /**
     * Bound to the Looper of the thread that constructs the dialog; the delayed dismissal runs on
     * that thread.
     */
    Handler mhandler;

    public HY_OutGameTipsDialog(Context context) {
        super(context, HY_Utils.getStyleId(context, "ZalleRen_Login_Dialog"));
        mActivity = (Activity) context;

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
        HY_Log.i("创建HY_OutGameTipsDialog");
        mhandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // If the user already closed the dialog, the delayed message does nothing.
                if (isShowing()) {
                    dismiss();
                    mhandler = null;
                }
            }
        };
    }

    public static HY_OutGameTipsDialog getInstance(Activity context) {
        if (hy_outGameTipsDialog == null) {
            hy_outGameTipsDialog = new HY_OutGameTipsDialog(context);
        }
        return hy_outGameTipsDialog;
    }

    public void showDialog(Activity mActivity, int tipsType, String tips) {
        if (this.isShowing()) {
            HY_Log.i("HY_OutGameTipsDialog正在展示中无需再次展示");
            return;
        }
        this.tipsType = tipsType;
        this.tips = tips;
        OpenOutGameTipsDialogHelp.isShowing = true;
        // The handler is null only after this instance has closed, and a closed instance is
        // dropped from getInstance, so a fresh dialog always has one.
        if (mhandler != null) { //5秒后自动消失
            // Delayed 5000 ms; handleMessage ignores the message code.
            mhandler.sendEmptyMessageDelayed(1, 5000);
        }
        HY_Log.i("展示HY_OutGameTipsDialog");
        super.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);//是否响应返回键,false不响应
        // An outside tap cancels the dialog; Android then dismisses it too, so both listeners
        // below run and reset the same fields.
        setCanceledOnTouchOutside(true);//点击周围是否消失,false不消失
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

        // Hides the shared layout's "more" link, which this dialog does not use.
        txt_more.setVisibility(View.GONE);
        txt_tips_content.setText(tips);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                OpenOutGameTipsDialogHelp.isShowing = false;
                hy_outGameTipsDialog = null;
                mhandler = null;
            }
        });
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                OpenOutGameTipsDialogHelp.isShowing = false;
                hy_outGameTipsDialog = null;
                mhandler = null;
            }
        });
    }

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
        // Only confirm is handled; the hidden link never receives clicks.
        if (v == btn_confirm) {
            dismiss();
        }
    }
}
