/*
 * Collects a real name and an ID number, checks the number's format locally and saves it in stored
 * JSON keyed by the current SDK user name before closing the activity. init must run before any
 * click, since it inflates the layout, binds the views and sets the listeners. The mode passed to
 * init decides whether leaving the screen reports login success: mode 1 does for submit, close and
 * skip alike.
 */
package com.mironia.activity.login;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.hy.gametools.utils.HY_Log;
import com.hy.gametools.utils.HY_ToastUtils;
import com.mironia.manager.ZalleRen_LoginCallBack;
import com.mironia.manager.ZalleRen_SDK;
import com.mironia.utils.HY_Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class ZalleRen_Login_Authentication implements View.OnClickListener{
	private Activity mActivity ;
	private EditText name,number;
	private Button refer , skip;
	private String user_name, user_number ,real_name_data = "";
	private ZalleRen_AuthenticationHttp mHttp;
	private ZalleRen_LoginCallBack mLoginCallback;
	private int type = 1 ;
	private ImageView quit;
	public ZalleRen_Login_Authentication(Activity activity, ZalleRen_LoginCallBack loginCallback) {
		mActivity = activity;
		mLoginCallback = loginCallback;
	}
	public void init(int type) {
		mActivity.setContentView(HY_Utils.getLayoutId(mActivity, "zalleren_login_authentication"));
		
		name = (EditText) mActivity.findViewById(HY_Utils.getId(mActivity, "hy_authentication_name"));
		number =(EditText) mActivity.findViewById(HY_Utils.getId(mActivity, "hy_authentication_number"));
		refer = (Button) mActivity.findViewById(HY_Utils.getId(mActivity, "hy_authentication_refer"));
		quit = (ImageView) mActivity.findViewById(HY_Utils.getId(mActivity, "hy_authentication_quite"));
		skip = (Button) mActivity.findViewById(HY_Utils.getId(mActivity, "hy_authentication_skip"));
		
		refer.setOnClickListener(this);
		quit.setOnClickListener(this);
		skip.setOnClickListener(this);
		mHttp = new ZalleRen_AuthenticationHttp();
		this.type = type ;
	}
	/**
	 * Parses the stored "RealName_Data" text, or starts an empty object when nothing is stored. It
	 * then puts the ID number under ZalleRen_SDK.mUser's user name, replacing any earlier entry
	 * for that user; the typed name itself is not saved. For example, a stored {"u1":"A"} plus a
	 * submission by u2 becomes {"u1":"A","u2":<number>}.
	 */
	private void upDate(String user_name ,  String user_number){
		real_name_data = HY_Utils.getData(mActivity, "RealName_Data", "");

		JSONObject json = null;
		if (TextUtils.isEmpty(real_name_data)) {
			json = new JSONObject();
		}else{
			try {
				json = new JSONObject(real_name_data);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		try {
			json.put(ZalleRen_SDK.mUser.getUserName(), user_number);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		HY_Log.i("real_name_data:" + real_name_data);

		HY_Log.i("RealName_Data:" + json.toString());
		HY_Utils.storageData(mActivity, "RealName_Data", json.toString());

		mActivity.finish();

		if( type  == 1 ){
			mLoginCallback.onLoginSuccess(ZalleRen_SDK.mUser);
		}

	}
	@Override
	public void onClick(View v) {
		// Taps that HY_Utils.isFastDoubleClick reports as repeats are dropped before any button is
		// handled.
		if(HY_Utils.isFastDoubleClick()){
			return;
		}
		if(v == refer){
			user_name = name.getText().toString();
			user_number = number.getText().toString();
			// 18-digit and 15-digit ID card number formats
			String reg = "(^[1-9]\\d{5}(18|19|([23]\\d))\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{3}[0-9Xx]$)";
			String reg2 = "(^[1-9]\\d{5}\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{2}[0-9Xx]$)";
			// Checks run in order: empty number, then empty name, then format, showing one toast
			// for the first failure. The number passes if it matches either pattern, the
			// 18-character form or the 15-character form, and each may end in X or x.
			if (TextUtils.isEmpty(user_number)) {
				HY_ToastUtils.show(mActivity, "请填写身份证号码");
			} else if (TextUtils.isEmpty(user_name)) {
				HY_ToastUtils.show(mActivity, "请填写真实姓名");
			} else if (!user_number.matches(reg) && !user_number.matches(reg2)) {
				HY_ToastUtils.show(mActivity, "请填正确身份证号码");
			}else {
				upDate(user_name, user_number );
			}
		}
		// Close and skip behave identically: finish, then in mode 1 report login success without
		// storing anything.
		if(v == quit){
			mActivity.finish();
			if( type  == 1 ){
				mLoginCallback.onLoginSuccess(ZalleRen_SDK.mUser);
			}
		}
		if(v == skip){
			mActivity.finish();
			if( type  == 1 ){
				mLoginCallback.onLoginSuccess(ZalleRen_SDK.mUser);
			}
		}
	}

}
