/*
 * Modal two-button consent dialog that reports the user's choice through PermissionAgreeCallback.
 * The constructor stores the callback and centers the window. onCreate inflates the layout, wires
 * both buttons to onClick and sizes the window by orientation. Either tap dismisses the dialog,
 * then calls agree or disAgree.
 */
package com.zalleren.privacy;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.mironia.utils.HY_Utils;

public class HY_Permission_Dialog extends Dialog implements View.OnClickListener {

    private Window dialogWindow;
    private String agreePrivacyKey = "agreePrivacyKey";
    private TextView btn_agree, btn_disagree;
    private TextView tv_privacy_content;
    private PermissionAgreeCallback permissionAgreeCallback;
    private Activity mActivity;

    /**
     * The context is cast to Activity, so any other Context throws ClassCastException here; a null
     * callback means taps only dismiss.
     */
    public HY_Permission_Dialog(Context context, PermissionAgreeCallback callback) {
        super(context, HY_Utils.getStyleId(context, "ZalleRen_Login_Dialog"));
        mActivity = (Activity) context;
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        this.permissionAgreeCallback = callback;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back presses and outside touches cannot close it, so it ends only through one of the two
        // buttons.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(HY_Utils.getLayoutId(mActivity, "zalleren_permission_dialog"));
        dialogWindow = getWindow();
        initView();
        // Runs after dialogWindow is assigned above, which setDefaultPosition reads.
        setDefaultPosition();
    }

    private String privacy_url = "";
    private String user_agreement_url = "";

    private void initView() {
        btn_agree = (TextView) findViewById(HY_Utils.getId(mActivity, "btn_agree"));
        btn_disagree = (TextView) findViewById(HY_Utils.getId(mActivity, "btn_disagree"));
        btn_agree.setOnClickListener(this);
        btn_disagree.setOnClickListener(this);
    }

    public void showDialog() {
        // A second call while visible does nothing.
        if (this.isShowing()) {
            return;
        }
        super.show();
    }

    private void setDefaultPosition() {
        //设置dialog布局大小
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {//竖屏
            // For a 1080x2340 portrait screen: width 1080*9/10 = 972, height 2340*1/2 = 1170.
            lp.width = mActivity.getResources().getDisplayMetrics().widthPixels * 9 / 10;
            lp.height = mActivity.getResources().getDisplayMetrics().heightPixels * 1 / 2;
        } else {//横屏
            // Only the width changes in landscape: 2340*2/5 = 936 on a 2340-wide screen; height
            // keeps its existing value.
            lp.width = mActivity.getResources().getDisplayMetrics().widthPixels * 2 / 5;
        }
        dialogWindow.setAttributes(lp);
    }


    @Override
    public void onClick(View v) {
        if (v == btn_agree) {
            // The dialog is dismissed before the callback runs, on both branches.
            this.dismiss();
            if (permissionAgreeCallback != null) {
                permissionAgreeCallback.agree();
            }
        }
        if (v == btn_disagree) {
            this.dismiss();
            if (permissionAgreeCallback != null) {
                permissionAgreeCallback.disAgree();
            }
        }
    }

    public interface PermissionAgreeCallback {
        void agree();
        void disAgree();
    }
}
