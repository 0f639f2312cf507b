/*
 * Shows the account and password passed in the launching Intent, saves a screenshot of that
 * screen, and on confirm reports the SDK's stored user to the SDK's static login callback. init()
 * must run before any click.
 */
package com.mironia.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mironia.manager.ZalleRen_SDK;
import com.mironia.utils.HY_Utils;
import com.mironia.utils.ScreenTools;

public class ZalleRen_Login_Show implements View.OnClickListener {
    private TextView account;
    private TextView password;
    private Activity mActivity;
    private String userName;
    private Button play;

    public ZalleRen_Login_Show(Activity activity) {
        this.mActivity = activity;
    }

    public void init() {
        mActivity.setContentView(HY_Utils.getLayoutId(mActivity, "zalleren_login_show"));
        account = (TextView) mActivity.findViewById(HY_Utils.getId(mActivity, "hy_login_account_text"));
        password = (TextView) mActivity.findViewById(HY_Utils.getId(mActivity, "hy_login_password_text"));
        play = (Button) mActivity.findViewById(HY_Utils.getId(mActivity, "hy_login_toast_ok_btn"));
        play.setOnClickListener(this);
        Intent intent = mActivity.getIntent();
        // Both "account" and "password" extras must be non-empty; otherwise the Activity is
        // finished, but init() carries on to the screenshot step because finish() does not return
        // early.
        if (!TextUtils.isEmpty(intent.getStringExtra("account"))) {
            if (!TextUtils.isEmpty(intent.getStringExtra("password"))) {
                account.setText("账号:  " + intent.getStringExtra("account"));
                password.setText("密码:  " + intent.getStringExtra("password"));
            } else {
                mActivity.finish();
            }
        } else {
            mActivity.finish();
        }

        // 保存账号注册界面截屏
        View accountShowView = mActivity.getWindow().getDecorView();
        // Captures the whole window decor view, so the shown credentials are in the screenshot.
        ScreenTools.getInstance(mActivity).saveOneKeyLoginScreenshot(mActivity, accountShowView);
    }

    @Override
    public void onClick(View v) {
        if (v == play) {
            // Uses the static user and callback kept on ZalleRen_SDK, not any data from this
            // screen.
            ZalleRen_SDK.loginCallback.onLoginSuccess(ZalleRen_SDK.mUser);
            mActivity.finish();
        }
    }
}
