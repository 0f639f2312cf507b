/*
 * Shows the account management dialog opened from the floating menu. onCreateView reads the
 * bind-phone flag, mobile number and user name from the fragment arguments. initView then wires
 * the click handlers and sends the real-name query, whose reply FloatUrlRequestCallback writes
 * back into mRealNameStr and success_verify_send_gift. onClick sends each row to the login
 * activity with a different "type" extra, or shows a toast, depending on isBindPhone. The
 * real-name label opens the authentication dialog only while neither a server-side name nor a
 * FloatAuthenticationCallback success has been recorded.
 */
package com.mironia.activity.floats;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hy.gametools.utils.HY_Log;
import com.hy.gametools.utils.HttpUtils;
import com.mironia.manager.ZalleRen_SDK;
import com.zalleren.antiaddiction.OpenAuthenticationDialogHelp;
import com.mironia.activity.login.ZalleRen_Login_Activity;
import com.mironia.utils.HY_Constants;
import com.mironia.utils.HY_ToastUtils;
import com.mironia.utils.HY_Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * The framework recreates fragments through the no-argument constructor, so the Activity passed to
 * the other constructor is not relied on; onCreateView reassigns mActivity from getActivity().
 */
@SuppressLint("ValidFragment")
public class ZalleRen_FloatAccountManagerFragment extends DialogFragment implements View.OnClickListener {
	
	private Activity mActivity;
	private View mRootView;
	
	private ImageView mBackIv = null;
	private ImageView mHelpCenterIv = null;
	
	private View mRevisePsdRv = null;
	private View mBindPhoneRv = null;
	private RelativeLayout mChangePhoneRv = null;
	private Bundle mBundle;
	private boolean isBindPhone;
	private String mUserMobileStr;
	private String mUserNameStr;
	
	private TextView mBindPhoneTv;

	// 实名认证状态
	boolean isAlreadyAuthentication;
	TextView mRealNameTv;
	String mRealNameStr;
	/**
	 * These four fields are package-private so the two callback classes in this package can update
	 * them.
	 */
	int success_verify_send_gift;
	
	public ZalleRen_FloatAccountManagerFragment(){
		
	}
	public ZalleRen_FloatAccountManagerFragment(Activity activity) {
		this.mActivity=activity;
	}


	public void onResume() {
		super.onResume();
		
		// Runs on every resume, once the dialog window exists, and stretches the window to fill
		// the screen.
		Window window = getDialog().getWindow();
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A transparent window background leaves only the inflated layout visible; the title
		// feature must be requested before the dialog content is added.
		getDialog().getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().setCanceledOnTouchOutside(false);
		setCancelable(true);
		mActivity = getActivity();
		// The root view is reused if onCreateView runs again on this instance, but initView still
		// runs each time, which rebinds the listeners and sends another real-name query.
		if (mRootView == null) {
			mRootView = inflater.inflate(
					HY_Utils.getLayoutId(mActivity, "zalleren_float_account_manager"),
					container, false);
		}
		// The caller must set the arguments; getBoolean returns false when "isBindPhone" is
		// absent, so a missing key is treated as not bound.
		mBundle = getArguments();
		isBindPhone = mBundle.getBoolean("isBindPhone");
		mUserMobileStr=mBundle.getString("userMobileStr");
		mUserNameStr = mBundle.getString("userName");
		initView(mRootView);
		return mRootView;
	}

	private void initView(View rootView) {
		mBackIv = (ImageView) rootView.findViewById(HY_Utils.getId(mActivity, "u9pay_account_management_back"));
		mHelpCenterIv = (ImageView) rootView.findViewById(HY_Utils.getId(mActivity, "u9pay_account_management_help"));
		
		mBindPhoneRv = (View) rootView.findViewById(HY_Utils.getId(mActivity, "u9pay_float_center_bindphone_layout"));
		mBindPhoneTv = (TextView) rootView.findViewById(HY_Utils.getId(mActivity, "u9pay_float_isbindphone"));
		// Only the bound case changes the label; otherwise the layout's own text stays.
		if (isBindPhone) {
			mBindPhoneTv.setText("(已绑定)");
			mBindPhoneTv.setTextColor(0xFF28BC5C);
		}
		mRevisePsdRv = (View) rootView.findViewById(HY_Utils.getId(mActivity, "u9pay_float_center_password_layout"));
		
		mChangePhoneRv = (RelativeLayout) rootView.findViewById(HY_Utils.getId(mActivity, "u9pay_float_center_changephone_layout"));
		// This stored value is only logged here and does not affect the dialog.
		String real_name_data = HY_Utils.getData(mActivity, "RealName_Data","");
		HY_Log.d("HY","real_name_data="+real_name_data);
		HY_Log.d("HY","OPEN_REAL_NAME_AUTH="+HY_Constants.OPEN_REAL_NAME_AUTH);
		
		mBackIv.setOnClickListener(this);
		mHelpCenterIv.setOnClickListener(this);
		
		mBindPhoneRv.setOnClickListener(this);
		mRevisePsdRv.setOnClickListener(this);
		
		mChangePhoneRv.setOnClickListener(this);
		mRealNameTv = (TextView) rootView.findViewById(HY_Utils.getId(mActivity, "u9pay_float_realname_tv"));
		mRealNameTv.setOnClickListener(this);
		Map<String, String> map = new HashMap<String, String>();
		// Requires ZalleRen_SDK.mUser to be set, so a user must be logged in before this dialog is
		// shown.
		map.put("uid", ZalleRen_SDK.mUser.getUid());
		map.put("channel_id", HY_Constants.CHANNEL_CODE);
		map.put("app_id", HY_Constants.APPID);
		// The reply goes to FloatUrlRequestCallback, which fills mRealNameStr and calls
		// loadQueryRealNameBindServerCallBack.
		new HttpUtils().doPost(mActivity, HY_Constants.URL_REAL_NAME_INTO_QUERY, map, new FloatUrlRequestCallback(this), null);
	}

	void loadQueryRealNameBindServerCallBack(String realName) {
		// A null or empty name leaves the label as it is, so a failed query keeps the default
		// text.
		if (mRealNameTv != null && !TextUtils.isEmpty(realName)) {
			mRealNameTv.setText(realName);
		}
	}

	public void onClick(View v) {
		// The checks are separate ifs, but each compares identity with a different view, so at
		// most one branch runs per click.
		if (v == mBackIv) {
			dismiss();
		}
		if (v == mHelpCenterIv) {
			HY_ToastUtils.show(mActivity, "敬请期待...");
		}
		if (v == mRevisePsdRv) {
			// An unbound account opens the login activity with type 2; a bound one uses type 11
			// and also passes the stored mobile number.
			if (!isBindPhone) {
				Intent intent = new Intent(mActivity, ZalleRen_Login_Activity.class);
				intent.putExtra("type", 2);
				mActivity.startActivity(intent);
			}else {
				Intent intent = new Intent(mActivity, ZalleRen_Login_Activity.class);
				intent.putExtra("type", 11);
				intent.putExtra("mobile", mUserMobileStr);
				mActivity.startActivity(intent);
			}
		}
		if (v == mBindPhoneRv) {
			if (!isBindPhone) {
				Intent intent = new Intent(mActivity, ZalleRen_Login_Activity.class);
				intent.putExtra("type", 10);
				mActivity.startActivity(intent);
			} else {
				HY_ToastUtils.show(mActivity, "该账号已绑定手机号");
			}
		}
		if (v == mChangePhoneRv) {
			// Changing the phone number needs an existing binding; without one, only a toast is
			// shown.
			if (isBindPhone) {
				Intent changeIntent = new Intent(mActivity, ZalleRen_Login_Activity.class);
					changeIntent.putExtra("type", 17);
					changeIntent.putExtra("mobile", mUserMobileStr);
					mActivity.startActivity(changeIntent);
			}else {
				HY_ToastUtils.show(mActivity, "您还未绑定手机号");
			}
		}
		// All three conditions must hold: once the server returns a non-empty name, or
		// authentication succeeds in this instance, tapping the label does nothing.
		if (v == mRealNameTv && !isAlreadyAuthentication && TextUtils.isEmpty(mRealNameStr)) {
			OpenAuthenticationDialogHelp.toAuthenticationActivity(mActivity, new FloatAuthenticationCallback(this), success_verify_send_gift);
		}
	}
}
