/*
 * Shows reward text in a dialog that the back key, an outside tap or the confirm button can close.
 * Unlike the other two dialogs, getInstance builds a new dialog on every call and overwrites the
 * static field. The isShowing check in showDialog therefore only guards repeat calls on the same
 * object, and OpenRewardDialogHelp.isShowing is the flag shared across calls. showDialog stores
 * the text before show() because onCreate reads it on the first show, and both close listeners
 * clear the static field and the flag.
 */
package com.zalleren.antiaddiction.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zalleren.antiaddiction.OpenRewardDialogHelp;
import com.mironia.utils.HY_Utils;

public class HY_RewardDialog extends Dialog implements View.OnClickListener {

    /**
     * Holds the most recently created dialog; it is not reused.
     */
    private static HY_RewardDialog hyRewardDialog;
    private Activity mActivity;
    private Window dialogWindow;
    private TextView btn_confirm;
    private String tips;

    public HY_RewardDialog(Context context) {
        super(context, HY_Utils.getStyleId(context, "ZalleRen_Login_Dialog"));
        mActivity = (Activity) context;

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
    }

    public static HY_RewardDialog getInstance(Activity context) {
        // Replaces any earlier instance even if that one is still visible.
        hyRewardDialog = new HY_RewardDialog(context);
        return hyRewardDialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);//是否响应返回键,true  响应
        setCanceledOnTouchOutside(true);//点击周围是否消失,false不消失
        setContentView(HY_Utils.getLayoutId(mActivity, "zalleren_reward_dialog"));
        dialogWindow = this.getWindow();
        initView();
        setDefaultPosition();
    }

    private void initView() {
        btn_confirm = (TextView) findViewById(HY_Utils.getId(mActivity, "btn_confirm"));
        btn_confirm.setOnClickListener(this);
        ((TextView) findViewById(HY_Utils.getId(mActivity, "txt_tips_content"))).setText(tips);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                hyRewardDialog = null;
                OpenRewardDialogHelp.isShowing = false;
            }
        });
        // A cancel is followed by a dismiss, so both listeners run and reset the same two values.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                hyRewardDialog = null;
                OpenRewardDialogHelp.isShowing = false;
            }
        });
    }

    public void showDialog(String tips) {
        if (this.isShowing()) {
            return;
        }
        // Must be set before super.show(), since the text is applied in initView during onCreate.
        this.tips = tips;
        OpenRewardDialogHelp.isShowing = true;
        super.show();
    }

    private void setDefaultPosition() {
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Same sizing as the other dialogs: 1080 px portrait gives 972 px, and 2340 px landscape
        // gives 936 px.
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
    }

}
