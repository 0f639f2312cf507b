/*
 * Builds a verification form that cannot be cancelled, checks the name and ID number locally, and
 * then submits them through ZalleRen_AuthenticationHttp. Every server answer closes the dialog and
 * is forwarded to the caller's callback. showDialog sets the shared isShowing flag, and the
 * dismiss listener added in onCreate clears it, so the opener helper accepts a new request only
 * after this dialog is gone. The window width is chosen from the screen orientation when the
 * dialog is created.
 */
package com.zalleren.antiaddiction.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.hy.gametools.utils.HY_ToastUtils;
import com.mironia.activity.login.ZalleRen_AuthenticationHttp;
import com.mironia.utils.HY_Utils;
import com.zalleren.antiaddiction.OpenAuthenticationDialogHelp;
import com.zalleren.antiaddiction.OpenRewardDialogHelp;

/**
 * 实名认证弹框：姓名和身份证号在本地校验后提交服务器。
 * 每次关闭都回调一次：提交成功 authenticationSuccess，服务器拒绝（已提示其消息）或跳过（消息为空）authenticationFail；
 * 是否强制认证由调用方在失败回调里决定（强制时不让进入游戏或登出），返回键和点击外部不能关闭。
 */
public class HY_AuthenticationDialog extends Dialog implements View.OnClickListener {
	private Activity mActivity;
	private AuthenticationCallback authenticationCallback;
	/**
	 * Gift count from the opener; when it is above zero, a successful submission also opens the
	 * reward dialog with the server's message.
	 */
	private int success_verify_gift;
	private EditText name, number;
	private TextView refer, skip;

	public HY_AuthenticationDialog(Activity activity, AuthenticationCallback callback, int success_verify_gift) {
		// The style, the layout and every view are looked up by resource name through HY_Utils, so
		// those names must exist in the app's resources.
		super(activity, HY_Utils.getStyleId(activity, "ZalleRen_Login_Dialog"));
		mActivity = activity;
		authenticationCallback = callback;
		this.success_verify_gift = success_verify_gift;
	}

	public void showDialog() {
		OpenAuthenticationDialogHelp.isShowing = true;
		super.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The back key and taps outside cannot close the dialog, so in this class it closes only
		// through skip or a server answer.
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		setContentView(HY_Utils.getLayoutId(mActivity, "zalleren_authentication_dialog"));
		name = (EditText) findViewById(HY_Utils.getId(mActivity, "hy_authentication_name"));
		number = (EditText) findViewById(HY_Utils.getId(mActivity, "hy_authentication_number"));
		refer = (TextView) findViewById(HY_Utils.getId(mActivity, "hy_authentication_refer"));
		skip = (TextView) findViewById(HY_Utils.getId(mActivity, "hy_authentication_skip"));
		refer.setOnClickListener(this);
		skip.setOnClickListener(this);
		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				OpenAuthenticationDialogHelp.isShowing = false;
			}
		});
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		int totalWidth = mActivity.getResources().getDisplayMetrics().widthPixels;
		// The width is a share of the screen width, and integer arithmetic drops the fraction: in
		// portrait 9/10, so 1080 px gives 972; in landscape 2/5, so 2400 px gives 960.
		if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			lp.width = totalWidth * 9 / 10;
		} else {
			lp.width = totalWidth * 2 / 5;
		}
		getWindow().setAttributes(lp);
	}

	@Override
	public void onClick(View v) {
		// Skip closes the dialog first and then reports failure with an empty message, which
		// callers read as a skip rather than a rejection.
		if (v == skip) {
			dismiss();
			authenticationCallback.authenticationFail("");
		}
		if (v == refer) {
			// Both inputs are trimmed, so a field holding only spaces counts as empty.
			String user_name = name.getText().toString().trim();
			String user_number = number.getText().toString().trim();
			// 18位与15位身份证号格式
			String reg = "(^[1-9]\\d{5}(18|19|([23]\\d))\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{3}[0-9Xx]$)";
			// The 15-digit form has a two-digit year and two digits before the final character,
			// with the same month and day rules as the 18-digit form.
			String reg2 = "(^[1-9]\\d{5}\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{2}[0-9Xx]$)";
			// The checks run in this order (empty ID, empty name, format), so only the first
			// problem is shown.
			if (TextUtils.isEmpty(user_number)) {
				HY_ToastUtils.show(mActivity, "请填写身份证号码");
			} else if (TextUtils.isEmpty(user_name)) {
				HY_ToastUtils.show(mActivity, "请填写真实姓名");
			} else if (!user_number.matches(reg) && !user_number.matches(reg2)) {
				HY_ToastUtils.show(mActivity, "请填正确身份证号码");
			} else {
				// Disabling submit blocks repeated requests while one is running. It is never
				// re-enabled because both callback paths close the dialog.
				refer.setEnabled(false);
				new ZalleRen_AuthenticationHttp().startWork(mActivity, user_name, user_number, new AuthenticationCallback() {
					@Override
					public void authenticationSuccess(String msg) {
						dismiss();
						// The reward dialog shows the same message, and the caller's success
						// callback runs whether or not a gift was shown.
						if (success_verify_gift > 0) {
							OpenRewardDialogHelp.openRewardDialog(mActivity, msg);
						}
						authenticationCallback.authenticationSuccess(msg);
					}

					@Override
					public void authenticationFail(String msg) {
						// An empty message is not toasted, but the caller still receives it
						// unchanged.
						if (!TextUtils.isEmpty(msg)) {
							HY_ToastUtils.show(mActivity, msg);
						}
						dismiss();
						authenticationCallback.authenticationFail(msg);
					}
				});
			}
		}
	}

	/**
	 * Success carries the request's message; failure carries the request's message, or empty text
	 * when the player skipped.
	 */
	public interface AuthenticationCallback {
		void authenticationSuccess(String msg);

		void authenticationFail(String msg);
	}
}
