/*
 * Drives a phone-number screen inside a host Activity: it signs the user in or up with an SMS
 * code, changes a password, and handles an internal admin login. init inflates the layout into the
 * activity, wires the views and picks a mode from the type argument: 11 means password change, and
 * other values mean login or register. Clicks go to onClick, which checks the input and calls
 * Register with a request kind from 0 to 3. Register posts the shared request map through
 * ZalleRen_PhoneHttp, and its callback saves the returned user and account data, reports events
 * and finishes the activity. The static smsCode field lets getSmsFromPhone fill in a code from a
 * message once init has run.
 */
package com.mironia.activity.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hy.game.baiduocpc.HY_BaiduTrack;
import com.hy.game.kuaishou.HY_MonitorUtils;
import com.hy.game.toutiao.HY_TouTiaoTrack;
import com.hy.game.ucgism.HY_UcGismUtils;
import com.hy.gametools.manager.HY_Constants;
import com.hy.gametools.utils.GdtActionUpdataHelper;
import com.hy.gametools.utils.HY_SimResolve;
import com.hy.gametools.utils.HyLog;
import com.hy.gametools.utils.ToastUtils;
import com.mironia.activity.floats.ZalleRen_FloatCustomerService;
import com.mironia.activity.floats.ZalleRen_ServiceTermActivity;
import com.mironia.manager.ZalleRen_AccountInfo;
import com.mironia.manager.ZalleRen_HttpCallback;
import com.mironia.manager.ZalleRen_LoginCallBack;
import com.mironia.manager.ZalleRen_User;
import com.mironia.net.ZalleRen_HttpUtils;
import com.mironia.utils.HY_Log;
import com.mironia.utils.HY_ProgressUtil;
import com.mironia.utils.HY_ToastUtils;
import com.mironia.utils.HY_Utils;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Not a view itself; it borrows the caller's Activity for layout, resources and navigation, and
 * that activity serves as the one click listener for every button it wires.
 */
public class ZalleRen_Login_Phone implements View.OnClickListener {

	private Activity mActivity;
	/**
	 * Screen mode from init: 11 selects password change, and 4 is the only mode where a server
	 * admin flag can switch on internal login.
	 */
	private int type;
	private String userName;
	private EditText userNameEt, new_password;
	private LinearLayout mSuperUserLayout, mNewPsdLayout;
	private RelativeLayout titleLayout;
	private Map<String, String> phoneInfo;
	private String phone;
	private EditText phoneNum;
	private TextView get_phone_key, title, switch_register_common;
	private TextView back_login;
	private ImageView mContactCustomer, mHyLogo, mAgreementImg;
	private ZalleRen_AccountInfo mAccountInfo;
	/**
	 * Static so that the static getSmsFromPhone can reach it; it holds the field from the most
	 * recent init call and is null before any init.
	 */
	private static EditText smsCode;
	private Button register_btn;
	/**
	 * Set only by a successful code request (kind 0) in mode 4; after that the submit button sends
	 * kind 1 or kind 3 instead of the normal register path.
	 */
	private boolean isSuperAdmin = false;
	private TextView mAgreement;
	protected boolean isAgreementCheck;
	private ZalleRen_LoginCallBack mLoginCallback;
	private TextView tvTitleCenter;
	private View mAgreementLayout;
	private ProgressDialog prd;
	/**
	 * Overwritten from the server's is_create field after a kind 1 login; a value of 1 triggers
	 * the new-account reporting.
	 */
	private int is_create = 1;
	private final int REQUESTCODE_TO_OTHER = 2;
	public ZalleRen_Login_Phone(Activity mActivity, ZalleRen_LoginCallBack mLoginCallback){
		this.mActivity=mActivity;
		this.mLoginCallback=mLoginCallback;
	}
	/**
	 * The views must be looked up after setContentView, so every other method that touches a view
	 * field needs init to have run first; mobile is only used in mode 11.
	 */
	public void init(String mobile,int type){
		this.type=type;
		mActivity.setContentView(HY_Utils.getLayoutId(mActivity,"zalleren_login_activity_phone"));
		mAccountInfo=new ZalleRen_AccountInfo();
		titleLayout=(RelativeLayout) mActivity.findViewById(HY_Utils.getId(mActivity, "hy_dialog_title_phone_layout"));
		
		tvTitleCenter=(TextView) mActivity.findViewById(HY_Utils.getId(mActivity, "hy_dialog_title_center"));
		mHyLogo = (ImageView) mActivity.findViewById(HY_Utils.getId(mActivity, "hy_dialog_title_logo_img"));  
		mContactCustomer = (ImageView) mActivity.findViewById(HY_Utils.getId(mActivity, "hy_customer_service_img"));
		//关闭隐藏渠次包三方的客服，标题等信息
		if(HY_Constants.isHideHyInfo){
			titleLayout.setVisibility(View.INVISIBLE);
			tvTitleCenter.setVisibility(View.VISIBLE);
			mContactCustomer.setVisibility(View.INVISIBLE);
		}else{
			mHyLogo.setImageResource(HY_Utils.getDrawableId(mActivity, "zalleren_login_logo"));  
			mContactCustomer.setVisibility(View.VISIBLE);
			mContactCustomer.setOnClickListener(this);
		}
		//协议入口
		mAgreementImg = (ImageView) mActivity.findViewById(HY_Utils.getId(mActivity, "hy_phone_login_cb"));
		mAgreementImg.setOnClickListener(this);
		// The agreement box starts checked if a register attempt was stored earlier or the global
		// config forces it; otherwise it starts unchecked and blocks normal registration.
		if (HY_Utils.getData(mActivity, "isFirstRegister", false)) {
			mAgreementImg.setImageResource(HY_Utils.getDrawableId(mActivity, "hy_login_argrement_selected"));
			isAgreementCheck = true;
		}
		if (TextUtils.equals(com.mironia.utils.HY_Constants.IS_CHECK_AGREEMENT, "1")) {
			mAgreementImg.setImageResource(HY_Utils.getDrawableId(mActivity, "hy_login_argrement_selected"));
			isAgreementCheck = true;
		}
		mAgreement = (TextView) mActivity.findViewById(HY_Utils.getId(mActivity, "hy_phone_login_agree_tv"));
		mAgreementLayout = mActivity.findViewById(HY_Utils.getId(mActivity, "hy_phone_login_agree_layout"));
		privacy_url = com.hy.gametools.manager.HY_Utils.getHYConfigDecide(mActivity,"privacy_url");
		user_agreement_url = com.hy.gametools.manager.HY_Utils.getHYConfigDecide(mActivity,"user_agreement_url");
		// Both links are placed by offsets from the end of the layout text, so that text must end
		// with the privacy label and hold at least 11 characters, or setSpan throws.
		SpannableString ss = new SpannableString(mAgreement.getText().toString());
		ClickableSpan clickableSpan = new ClickableSpan() {
			@Override
			public void onClick(View view) {
				// The URL is read from config once in init; the built-in fallback is set only when
				// the link is tapped and the config value is empty, and it then stays in the
				// field.
				if (TextUtils.isEmpty(user_agreement_url)) {
					user_agreement_url = "http://res.game.example/h5game/userAgreement_v6.html";
				}
				HyLog.i("跳转用户协议地址：" + user_agreement_url);
				toServiceTermActivity(user_agreement_url);
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				ds.setLinearText(false);
			}
		};

		ClickableSpan clickableSpan1Privacy = new ClickableSpan() {
			@Override
			public void onClick(View view) {
				if (TextUtils.isEmpty(privacy_url)) {
					privacy_url = "https://res.example/hsyjl/syyx_protocol.html";
				}
				HyLog.i("跳转隐私协议地址：" + privacy_url);
				toServiceTermActivity(privacy_url);
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				ds.setLinearText(false);
			}
		};

		// Example: for a 20-character text, the last four characters (16 to 20) become the privacy
		// link, and characters 9 to 13 become the user agreement link; both get the green colour.
		ss.setSpan(clickableSpan1Privacy, ss.length() - 4, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(HY_Utils.getId(mActivity, "hy_text_color_green", "color"))), ss.length() - 4, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(clickableSpan, ss.length() - 11, ss.length() - 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(HY_Utils.getId(mActivity, "hy_text_color_green", "color"))), ss.length() - 11, ss.length() - 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		mAgreement.setText(ss);
		// Without LinkMovementMethod the ClickableSpans would not get taps; the transparent
		// highlight hides the press colour.
		mAgreement.setMovementMethod(LinkMovementMethod.getInstance());
		mAgreement.setHighlightColor(Color.TRANSPARENT);
		
		switch_register_common = (TextView)mActivity.findViewById(HY_Utils.getId(mActivity, "hy_switch_register_common_btn"));
		userNameEt = (EditText) mActivity.findViewById(HY_Utils.getId(mActivity, "hy_edit_user_name"));
		mSuperUserLayout = (LinearLayout) mActivity.findViewById(HY_Utils.getId(mActivity, "hy_super_phone_layout"));
		back_login = (TextView)mActivity.findViewById(HY_Utils.getId(mActivity, "hy_login_back"));
		title = (TextView)mActivity.findViewById(HY_Utils.getId(mActivity, "hy_login_title_text"));
		register_btn = (Button)mActivity.findViewById(HY_Utils.getId(mActivity, "hy_login_register_btn"));
		get_phone_key = (TextView) mActivity.findViewById(HY_Utils.getId(mActivity, "hy_get_phone_key"));
		switch_register_common.setOnClickListener(this);
		get_phone_key.setOnClickListener(this);
		back_login.setOnClickListener(this);
		register_btn.setOnClickListener(this);
		phoneNum = (EditText) mActivity.findViewById(HY_Utils.getId(mActivity, "hy_edit_user_phone"));
		if (!TextUtils.isEmpty(HY_SimResolve.phoneNum)) {
			phoneNum.setText(HY_SimResolve.phoneNum);
		}
		smsCode = (EditText)mActivity.findViewById(HY_Utils.getId(mActivity, "hy_edit_phone_key"));
		// Input is capped at 11 characters for the number and 6 for the code.
		phoneNum.setFilters(new InputFilter[] { new MaxTextLengthFilter(mActivity, 11, "") });
		smsCode.setFilters(new InputFilter[] { new MaxTextLengthFilter(mActivity, 6, "") });
		if (TextUtils.isEmpty(HY_SimResolve.phoneNum)) {
			phone=HY_SimResolve.phoneNum;
			phoneNum.setText(phone);
		}
		//修改密码入口
		if (type == 11) {
			mAgreementLayout.setVisibility(View.GONE);
			mContactCustomer.setVisibility(View.GONE);
			new_password = (EditText) mActivity.findViewById(HY_Utils.getId(mActivity, "hy_edit_password_phone"));
			mNewPsdLayout = (LinearLayout) mActivity.findViewById(HY_Utils.getId(mActivity, "hy_phone_password_layout"));
			mNewPsdLayout.setVisibility(View.VISIBLE);
			back_login.setVisibility(View.GONE);
			switch_register_common.setVisibility(View.GONE);
			phoneNum.setText(mobile);
			phoneNum.setFocusableInTouchMode(false);
			title.setText("修改密码");
			register_btn.setText("确认");
			tvTitleCenter.setText("修改密码");
		}
		//只能手机号入口
		else if("1".equals(com.mironia.utils.HY_Constants.OPEN_ONLY_MOBILE_REG)){
			back_login.setVisibility(View.GONE);
			switch_register_common.setVisibility(View.GONE);
		}
	}
	/**
	 * Opens the terms page activity with the chosen URL, and always passes the isAntiaddiction
	 * extra as true.
	 */
	private void toServiceTermActivity(String url) {
		Intent intent = new Intent(mActivity, ZalleRen_ServiceTermActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("isAntiaddiction",true);
		mActivity.startActivity(intent);
	}
	@Override
	public void onClick(View view) {
		// Rapid repeat taps are dropped before any branch, so one quick double tap cannot send two
		// requests.
		if(HY_Utils.isFastDoubleClick()){
			return;
		}
		// The branches are separate ifs, not else-ifs, but each compares against a different view,
		// so at most one runs per click.
		if (view == switch_register_common) {
			Intent intent = new Intent();
			intent.setClass(mActivity, ZalleRen_Login_Activity.class);
			// Type 1 asks the account login activity for its register view and type 0 for its
			// login view; the current activity is finished first in both cases.
			intent.putExtra("type",1);
			mActivity.finish();
			mActivity.startActivity(intent);
		}
		if (view == get_phone_key) {
			phone=phoneNum.getText().toString();
			if (TextUtils.isEmpty(phone)) {
				HY_ToastUtils.show(mActivity, "请输入手机号!");
			}else{
				// Kind 0 asks the server to send a code; the countdown starts only after the
				// server answers with success.
				Register(0);
			}
		}
		if (view == back_login) {
			if (type == 11) {
				mActivity.finish();
			}else{
				Intent intent = new Intent();
				intent.setClass(mActivity, ZalleRen_Login_Activity.class);
				intent.putExtra("type",0);
				mActivity.finish();
				mActivity.startActivity(intent);
			}
		}
		if (view == register_btn) {
			phone=phoneNum.getText().toString();
			String code = smsCode.getText().toString();
			userName = userNameEt.getText().toString().trim();
			if (TextUtils.isEmpty(phone)) {
				HY_ToastUtils.show(mActivity, "请输入手机号!");
			}else if (TextUtils.isEmpty(code)) {
				HY_ToastUtils.show(mActivity, "请输入验证码!");
			}else if (type == 11) {
				if (TextUtils.isEmpty(new_password.getText().toString())) {
					HY_ToastUtils.show(mActivity, "请输入新密码!");
				}else{
					this.Register(2);
				}
			}else if (isSuperAdmin){
				// An admin who leaves the username empty falls back to a normal phone login (kind
				// 1); a filled name sends an admin login for that username (kind 3).
				if (TextUtils.isEmpty(userName)) {
					this.Register(1);
					HY_ToastUtils.show(mActivity,"普通账号登录");
				}else{
					this.Register(3);
				}
			}else{
				// 同意协议才能继续
				if (isAgreementCheck) {
					this.Register(1);
					// The progress dialog is shown only on this path, after the request has
					// started; the first attempt is stored so that the box starts checked next
					// time.
					showProgressDig("正在注册中...");
					HY_Utils.storageData(mActivity, "isFirstRegister", true);
				} else {
					ToastUtils.showShort(mActivity,"请勾选并同意用户协议及隐私协议！");
				}
			}
		}
		if(view==mContactCustomer){
			// The device query parameter is appended to the configured service URL and passed to
			// the customer service web activity.
			String csUrl = com.mironia.utils.HY_Constants.URL_QYCS_HY + "?device=android";
			HyLog.d("登录页匿名访问客服系统url==" + csUrl);
			Intent intent = new Intent();
			intent.setClass(mActivity, ZalleRen_FloatCustomerService.class);
			intent.putExtra("url", csUrl);
			mActivity.startActivity(intent);
		}
		if (view == mAgreementImg) {
			// Tapping the box flips isAgreementCheck and swaps the image to match.
			if (!isAgreementCheck) {
				mAgreementImg.setImageResource(HY_Utils.getDrawableId(mActivity, "hy_login_argrement_selected"));
				isAgreementCheck = true;
			} else {
				mAgreementImg.setImageResource(HY_Utils.getDrawableId(mActivity, "hy_login_argrement_uncheck"));
				isAgreementCheck = false;
			}
		}
	}
	/**
	 * Re-applies the checkbox image for the current isAgreementCheck value without changing it, so
	 * image and flag stay in step after the flag is set from outside.
	 */
	protected void setPhoneAgreement() {
		if (isAgreementCheck) {
			mAgreementImg.setImageResource(HY_Utils.getDrawableId(mActivity, "hy_login_argrement_selected"));
			isAgreementCheck = true;
		} else {
			mAgreementImg.setImageResource(HY_Utils.getDrawableId(mActivity, "hy_login_argrement_uncheck"));
			isAgreementCheck = false;
		}
	}
	/**
	 * Runs on the main thread like any CountDownTimer, so it can update get_phone_key directly;
	 * the button cannot be clicked while ticks arrive and can be clicked again after onFinish.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			get_phone_key.setText("重新获取");
			get_phone_key.setClickable(true);  
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			get_phone_key.setClickable(false);
			// Integer division rounds the remainder down; for example, 29,500 ms left shows as 29
			// seconds.
			get_phone_key.setText(millisUntilFinished / 1000 + "秒");
		}
	}
	// 开启等待倒计时
	private void GetVerificationCode() {
		// A 30-second countdown with one-second ticks; a new timer is created on each successful
		// code request.
		new TimeCount(30000, 1000).start();// 发送验证码倒计时
	}
	private String privacy_url = "";
	private String user_agreement_url = "";
	/**
	 * Request kinds: 0 sends a code, 1 logs in or registers by code, 2 resets the password, and 3
	 * is the admin login. The request map is rebuilt from the common parameters on every call, so
	 * fields from an earlier kind do not carry over.
	 */
	protected void Register(final int requestType) {
		ZalleRen_PhoneHttp http=new ZalleRen_PhoneHttp();
		phoneInfo=ZalleRen_HttpUtils.getHYHttpRequest(mActivity);
		String url = "";
		switch (requestType) {
			case 0:
				url = com.mironia.utils.HY_Constants.URL_PHONE_GET;
				phoneInfo.put("action", "register");
				phoneInfo.put("mobile", phone);
				break;
			case 1:
				url = com.mironia.utils.HY_Constants.URL_PHONE_LOGIN;
				phoneInfo.put("mobile", phone);
				phoneInfo.put("code", smsCode.getText().toString().trim());
				break;
			case 2:
				url = com.mironia.utils.HY_Constants.URL_RESETPASS_PHONE;
				phoneInfo.put("mobile", phone);
				// The new password is sent as its MD5 hex digest, not as plain text.
				phoneInfo.put("password", HY_Utils.getMD5Hex(new_password.getText().toString()));
				phoneInfo.put("code", smsCode.getText().toString().trim());
				break;
			case 3:
				url = com.mironia.utils.HY_Constants.URL_SUPER_ADMIN;
				phoneInfo.put("username", userName);
				phoneInfo.put("mobile", phone);
				phoneInfo.put("code", smsCode.getText().toString().trim());
				break;
		}
		http.startWork(mActivity,url,phoneInfo,mLoginCallback, new ZalleRen_HttpCallback() {
			@Override
			public void onSuccess(ZalleRen_User user, String data) {
				// A code request returns no user session, so user data is stored only for kinds 1
				// to 3.
				if (requestType != 0) {
					setUserInfo(user);
				}
				HY_ProgressUtil.dismiss(prd);
				HY_Log.d("data:"+data);
				switch (requestType) {
					case 0:
						GetVerificationCode();
						try {
							JSONObject object = new JSONObject(data);
							// getString throws if is_admin_mobile is absent; the catch logs that
							// case and leaves the screen in normal mode.
							String is_admin = object.getString("is_admin_mobile");
							if (!TextUtils.isEmpty(is_admin)) {
								// Admin mode needs both the server flag "1" and screen type 4; it
								// then shows the username row and relabels the submit button.
								if (is_admin.equals("1") && type == 4){
									isSuperAdmin = true;
									title.setText("内部登录");
									mSuperUserLayout.setVisibility(View.VISIBLE);
									register_btn.setText("登录");
								}
							}else{
								HY_Log.d("超级权限字段值为空");
							}
						} catch (Exception e) {
							e.printStackTrace();
							HY_Log.e("超级权限异常"+e);
						}
						break;
					case 1:
						try {
							JSONObject object = new JSONObject(data);
							// If parsing fails here, the empty catch skips the new-account reports
							// and the login below still goes ahead; is_create then keeps its
							// earlier value.
							is_create=object.getInt("is_create");
			                 if(is_create==1){
                                //渠道曝光数据上报
                                HY_TouTiaoTrack.setTouTiaoCreate(user.getUserId());
                                //uc吉ginsm数据上报
                                HY_UcGismUtils.setUcGismRegister(true,"mobile");
                                //百度effect数据上报
                                HY_BaiduTrack.setBaiduCreate(user.getUserId());
                                //快手注册激活上报
                                HY_MonitorUtils.onRegister();
                                
                                //GDT平台注册成功数据通知
                    			GdtActionUpdataHelper.registerAction();
                                
                            }
						} catch (Exception e) {
						}
						// The server may return a username and password, with optString giving ""
						// when absent; they are saved as the last account and added to the saved
						// account map before the activity finishes and the caller is told of the
						// login.
						try {
							JSONObject object = new JSONObject(data);
							String userName = object.optString("username");
							String password = object.optString("password");
							mAccountInfo.setAccount(userName);
							mAccountInfo.setPassword(password);
							storageAccountInfo();
							HY_Utils.storageData(mActivity, "isLogin", true);
							mActivity.finish();
							mLoginCallback.onLoginSuccess(user);
						} catch (Exception e) {
							e.printStackTrace();
							HY_Log.e("注册异常:"+e);
						}
						break;
					case 2:
						try {
							JSONObject object = new JSONObject(data);
							String userName = object.optString("username");
							String password = object.optString("password");
							mAccountInfo.setAccount(userName);
							mAccountInfo.setPassword(password);
							storageAccountInfo();
							HY_Utils.storageData(mActivity, "isLogin", true);
							mActivity.finish();
							// In password change mode nothing is reported to the login callback;
							// the screen just closes with a success message.
							HY_ToastUtils.show(mActivity,"密码修改成功");
						} catch (Exception e) {
							e.printStackTrace();
							HY_Log.e("注册异常:"+e);
						}
						break;
					case 3:
						// An admin login saves only the user data from setUserInfo, not the
						// account and password map.
						mLoginCallback.onLoginSuccess(user);
						mActivity.finish();
						break;
					default:
						break;
				}
			}
			@Override
			public void onFailed(String error, String message) {
				// Every failure clears the progress dialog and shows the server message; the
				// countdown and the screen state stay unchanged.
				HY_ProgressUtil.dismiss(prd);
				HY_ToastUtils.show(mActivity,message);
			}
		});
	}
	/**
	 * The pattern \d* also matches empty strings at non-digit positions, so the loop skips those
	 * and keeps the first run of digits. For example, "code 482913, valid 5 min" gives 482913. The
	 * first run of digits in the text is used even if it is not the code, and with no digits the
	 * field is left as it is.
	 */
	public static void getSmsFromPhone(String content) {
		String res = "";
		String patternCoder = "\\d*";
		Pattern pattern = Pattern.compile(patternCoder);
		Matcher matcher = pattern.matcher(content);
		while (matcher.find()) {
			if (!"".equals(matcher.group())) {
				System.out.println("验证码:" + matcher.group());
				res = matcher.group();
				break;
			}
		}
		if (!TextUtils.isEmpty(res))
			smsCode.setText(res);
		HY_Log.d("验证码:"+res);
	}
	private void showProgressDig(String message) {
		prd = HY_ProgressUtil.showByString(mActivity,message, new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				HY_Log.i("进度条取消");
			}
		});
	}
	/*
	 * 存储帐号信息
	 */
	private void storageAccountInfo() {
		// The account name is also stored alone under the Account key, so the last used account
		// can be read back directly.
		if (!TextUtils.isEmpty(mAccountInfo.getAccount())) {
			HY_Utils.storageData(mActivity, "Account", mAccountInfo.getAccount());
		}
		if (!TextUtils.isEmpty(mAccountInfo.getAccount()) || !TextUtils.isEmpty(mAccountInfo.getPassword())) {
			try {
				JSONObject accountInfo;
				// Saved accounts are kept as one JSON object that maps each account to its
				// password; the existing object is loaded and merged, so other accounts survive
				// and the same account is overwritten.
				String accountStr = HY_Utils.getData(mActivity, "AccountInfo", "");
				if (!TextUtils.isEmpty(accountStr)) {
					accountInfo = new JSONObject(accountStr);
				} else {
					accountInfo = new JSONObject();
				}
				accountInfo.put(mAccountInfo.getAccount(), mAccountInfo.getPassword());
				HY_Utils.storageData(mActivity, "AccountInfo", accountInfo);
			} catch (JSONException e) {
				HY_Log.e("用户密码信息存储异常");
				e.printStackTrace();
			}
		}
	}
	/**
	 * Persists the session fields from the server user under fixed keys, so other parts of the
	 * program can read the signed-in state later.
	 */
	private void setUserInfo(ZalleRen_User mUser) {
		HY_Utils.storageData(mActivity, "uid", mUser.getUid());
		HY_Utils.storageData(mActivity, "userId", mUser.getUserId());
		HY_Utils.storageData(mActivity, "userName", mUser.getUserName());
		HY_Utils.storageData(mActivity, "token", mUser.getToken());
		HY_Utils.storageData(mActivity, "session_id", mUser.getSessionId());
		HY_Utils.storageData(mActivity, "mobile", mUser.getMobile());
		HY_Utils.storageData(mActivity, "bbs_url", mUser.getBBSUrl());
		HY_Utils.storageData(mActivity, "bbs_referer", mUser.getBBSReferer());
		HY_Utils.storageData(mActivity, "bbs_prc_url", mUser.getQuitImgUrl());
	}
}
