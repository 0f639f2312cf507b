/*
 * Runs the phone-binding screens inside a host Activity: a prompt screen, a bind form with an SMS
 * code, and a two-step flow for changing the bound phone. init picks a layout by type code and
 * registers this object as the click listener. onClick checks the inputs, stores the target number
 * in mPhoneNumStr and calls Bind with an operation code. Bind builds the request map, sends it
 * through ZalleRen_PhoneHttp and, on success, starts a 60-second resend countdown, updates the SDK
 * user's mobile, or relaunches ZalleRen_Login_Activity with the next "type" extra. The static
 * smsCode field lets getSmsFromPhone fill the code box from an incoming SMS.
 */
package com.mironia.activity.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hy.gametools.manager.HY_Constants;
import com.hy.gametools.utils.EventCenter;
import com.hy.gametools.utils.HY_SimResolve;
import com.mironia.manager.ZalleRen_HttpCallback;
import com.mironia.manager.ZalleRen_LoginCallBack;
import com.mironia.manager.ZalleRen_SDK;
import com.mironia.manager.ZalleRen_User;
import com.mironia.net.ZalleRen_HttpUtils;
import com.mironia.utils.HY_Log;
import com.mironia.utils.HY_ProgressUtil;
import com.mironia.utils.HY_ToastUtils;
import com.mironia.utils.HY_Utils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Each init variant looks up only its own views, so the fields for the other modes stay null and
 * never match the identity checks in onClick.
 */
public class ZalleRen_Bind_Phone implements View.OnClickListener{

	private TextView    hy_bindphone_toast, get_phone_key, hy_bindphone_title;
	private EditText    phoneNum;
	/**
	 * Static so the static getSmsFromPhone can reach it; it only points to a view after
	 * initBindPhone has run.
	 */
	private static EditText smsCode;
	private RelativeLayout switch_login_common_rv, titleLayout;
	private RelativeLayout mUserAgreementRv;
	private Button register_btn;
	private ImageView mCSImg, mHyLogo;
	/**
	 * The currently bound number used by change step 1; nothing in this class assigns it, so an
	 * empty value leaves the old-number line unset.
	 */
	protected String mUserMobileStr;
	/**
	 * Set to 1 or 2 by initChangeBindPhone and left at 0 in the other modes; Bind and its success
	 * callback both branch on it.
	 */
	private int mStep;
	private LinearLayout mMobileLayout;
	private TextView mOldPhoneNumTv;
	private EditText mInputCodeEt;
	private TextView mGetCodeTv;
	private Button mNextBtn;
	private TextView mTitleTv;
	private EditText mInputNewMobile;

	/**
	 * Set only by showProgressDig; both HTTP callbacks pass it to HY_ProgressUtil.dismiss.
	 */
	private ProgressDialog prd;
	/**
	 * The number the latest request targets; onClick sets it before every Bind, and the success
	 * callback reads it again to update the SDK user.
	 */
	private String mPhoneNumStr;
	private Activity mActivity;
	private Map<String, String> phoneInfo;
	private ZalleRen_LoginCallBack mLoginCallback;
	private ZalleRen_User userInfo;
	private TextView tvTitleCenter;
	/**
	 * Only stores the host Activity and the callback; init must be called before any view or
	 * listener exists.
	 */
	public ZalleRen_Bind_Phone(Activity mActivity, ZalleRen_LoginCallBack mLoginCallback) {
		this.mActivity = mActivity;
		this.mLoginCallback = mLoginCallback;
	}
	/**
	 * Type codes match the "type" extra given to ZalleRen_Login_Activity: 9 is the prompt, 10 binds,
	 * and 17 and 18 are change-phone steps 1 and 2.
	 */
	public void init(int Type){
		switch (Type) {
		case 9:
			initToast();
			break;
		case 10:
			initBindPhone();
			break;
		case 17:
			initChangeBindPhone(1);
			break;
		case 18:
			initChangeBindPhone(2);
			break;

		default:
			break;
		}
	}
	private void initToast() {

		mActivity.setContentView(HY_Utils.getLayoutId(mActivity, "zalleren_login_bindphone_toast"));
		hy_bindphone_toast = (TextView) mActivity.findViewById(HY_Utils.getId(mActivity, "hy_dilog_layout_toast"));
		// Reads the user name from ZalleRen_SDK.mUser, so this screen expects a logged-in user.
		hy_bindphone_toast.setText("尊敬的用户:  "+ZalleRen_SDK.mUser.getUserName()+"\n为了您的账号安全,请绑定手机号");
		Button confirm_btn = (Button) mActivity.findViewById(HY_Utils.getId(mActivity, "hy_confirm_btn"));
		confirm_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Confirm reopens the login activity in bind mode (type 10) and finishes this one,
				// so the prompt does not stay on the back stack.
				Intent intent=new Intent();
				intent.setClass(mActivity, ZalleRen_Login_Activity.class);
				intent.putExtra("type", 10);
				mActivity.startActivity(intent);
				mActivity.finish();
			}
		});
		TextView cannel_btn = (TextView) mActivity.findViewById(HY_Utils.getId(mActivity, "hy_cannel_btn"));
		cannel_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mActivity.finish();
			}
		});

	}
	private void initBindPhone() {
		
		mActivity.setContentView(HY_Utils.getLayoutId(mActivity, "zalleren_login_activity_phone"));
		mUserAgreementRv = (RelativeLayout) mActivity.findViewById(HY_Utils.getId(mActivity, "hy_phone_login_agree_layout"));
		// The agreement row, bottom switch and service image of the shared phone layout are hidden
		// so only the number, code and confirm button remain.
		mUserAgreementRv.setVisibility(View.GONE);
		switch_login_common_rv = (RelativeLayout) mActivity.findViewById(HY_Utils.getId(mActivity, "hy_login_bind_phone_bottom"));
		switch_login_common_rv.setVisibility(View.GONE);
		register_btn = (Button) mActivity.findViewById(HY_Utils.getId(mActivity, "hy_login_register_btn"));
		mCSImg = (ImageView) mActivity.findViewById(HY_Utils.getId(mActivity, "hy_customer_service_img"));
		mCSImg.setVisibility(View.GONE);
		mHyLogo = (ImageView) mActivity.findViewById(HY_Utils.getId(mActivity, "hy_dialog_title_logo_img"));
		titleLayout = (RelativeLayout) mActivity.findViewById(HY_Utils.getId(mActivity, "hy_dialog_title_phone_layout"));
		tvTitleCenter = (TextView) mActivity.findViewById(HY_Utils.getId(mActivity, "hy_dialog_title_center"));		
		// With isHideHyInfo set, the logo title bar is hidden and a plain centered text title is
		// shown instead.
		if(HY_Constants.isHideHyInfo){
			titleLayout.setVisibility(View.INVISIBLE);
			tvTitleCenter.setVisibility(View.VISIBLE);
			tvTitleCenter.setText("绑定手机号");
		}else{
			mHyLogo.setImageResource(HY_Utils.getDrawableId(mActivity, "zalleren_login_logo"));	
		}
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) register_btn.getLayoutParams();
		// dip2px converts 15 dp to pixels for the current screen density before the margin is
		// applied.
		params.topMargin = HY_Utils.dip2px(mActivity, 15);
		register_btn.setLayoutParams(params);
		
		get_phone_key = (TextView) mActivity.findViewById(HY_Utils.getId(mActivity, "hy_get_phone_key"));
		hy_bindphone_title = (TextView) mActivity.findViewById(HY_Utils.getId(mActivity, "hy_login_title_text"));
		hy_bindphone_title.setText("绑定手机号");
		get_phone_key.setOnClickListener(this);
		register_btn.setOnClickListener(this);
		register_btn.setText("确认");
		phoneNum = (EditText) mActivity.findViewById(HY_Utils.getId(mActivity, "hy_edit_user_phone"));
		if(!TextUtils.isEmpty(HY_SimResolve.phoneNum)){
			phoneNum.setText(HY_SimResolve.phoneNum);
		}
		smsCode = (EditText) mActivity.findViewById(HY_Utils.getId(mActivity, "hy_edit_phone_key"));
		// Caps input at 11 characters for the number and 6 for the code.
		phoneNum.setFilters(new InputFilter[] {new MaxTextLengthFilter(mActivity, 11, "")});
		smsCode.setFilters(new InputFilter[] {new MaxTextLengthFilter(mActivity, 6, "")});
		
		if(TextUtils.isEmpty(HY_SimResolve.phoneNum)){
			mPhoneNumStr = HY_SimResolve.phoneNum;
			phoneNum.setText(mPhoneNumStr);
		}
	}
	
	private void initChangeBindPhone(int step){
		// Stored before the views are wired because onClick and Bind read it later to choose what
		// to send.
		mStep = step;
		mActivity.setContentView(HY_Utils.getLayoutId(mActivity, "zalleren_login_change_phone_layout"));
		mTitleTv = (TextView) mActivity.findViewById(HY_Utils.getId(mActivity, "u9pay_change_phone_title"));		
		mOldPhoneNumTv = (TextView) mActivity.findViewById(HY_Utils.getId(mActivity, "u9pay_change_phone_old"));		
		mInputCodeEt = (EditText) mActivity.findViewById(HY_Utils.getId(mActivity, "u9pay_change_phone_input_code"));
		mGetCodeTv = (TextView) mActivity.findViewById(HY_Utils.getId(mActivity, "u9pay_change_phone_get_code"));		
		mNextBtn = (Button) mActivity.findViewById(HY_Utils.getId(mActivity, "u9pay_change_phone_next"));
		titleLayout = (RelativeLayout) mActivity.findViewById(HY_Utils.getId(mActivity, "u9pay_change_phone_title_rv"));
		tvTitleCenter = (TextView) mActivity.findViewById(HY_Utils.getId(mActivity, "hy_dialog_title_center"));
		mHyLogo = (ImageView) mActivity.findViewById(HY_Utils.getId(mActivity, "u9pay_change_phone_logo"));		
		if(HY_Constants.isHideHyInfo){
			titleLayout.setVisibility(View.INVISIBLE);
			tvTitleCenter.setVisibility(View.VISIBLE);
			tvTitleCenter.setText("绑定新手机号");
		}else{
			mHyLogo.setImageResource(HY_Utils.getDrawableId(mActivity, "zalleren_login_logo"));	
		}
		if(step == 1){
			if(!TextUtils.isEmpty(mUserMobileStr)){
				String mOldPhone = HY_Utils.getStringId(mActivity, "zalleren_login_change_phone_old");
				// Shows only the last four digits: for "13812345678", substring(7) gives "5678",
				// which is inserted into the string resource's format slot.
				String mResultStr = String.format(mOldPhone, mUserMobileStr.substring(mUserMobileStr.length()-4));
				mOldPhoneNumTv.setText(mResultStr);
			}
		}else if(step == 2){
			// Step 2 hides the old-number line and shows the new-number input, so the code and the
			// confirm button apply to the new number.
			mOldPhoneNumTv.setVisibility(View.GONE);
			mMobileLayout = (LinearLayout) mActivity.findViewById(HY_Utils.getId(mActivity, "u9pay_change_phone_account_layout"));
			mMobileLayout.setVisibility(View.VISIBLE);
			mTitleTv.setText("绑定新手机号");
			mNextBtn.setText("确认修改");
			mInputNewMobile = (EditText) mActivity.findViewById(HY_Utils.getId(mActivity, "u9pay_change_phone_input_mobile"));
		}		
		mGetCodeTv.setOnClickListener(this);
		mNextBtn.setOnClickListener(this);
	}
	

	public void onClick(View v) {
		// Drops rapid repeat taps so one click cannot send two requests.
		if (HY_Utils.isFastDoubleClick()) {
			return;
		}
		if (v == get_phone_key) {
			// The bind form's get-code button sends operation 0, which asks for a code for the
			// typed number.
			mPhoneNumStr = phoneNum.getText().toString().trim();
			if(TextUtils.isEmpty(mPhoneNumStr)){
				HY_ToastUtils.show(mActivity, "请输入手机号!");
			}else{
				Bind(0);
			}
		}
		if (v == register_btn) {
			mPhoneNumStr = phoneNum.getText().toString().trim();
			String code = smsCode.getText().toString();
			if(TextUtils.isEmpty(mPhoneNumStr)){
				HY_ToastUtils.show(mActivity, "请输入手机号!");
			}else if(TextUtils.isEmpty(code)){
				HY_ToastUtils.show(mActivity, "请输入验证码!");
			}else{
				// The dialog is shown after the bind request is handed to Bind; either callback
				// dismisses it through prd.
				Bind(1);
				showProgressDig("正在绑定中...");
			}
		}
		if(v == mGetCodeTv){
			if(mStep == 1){
				// Step 1 sends the code to the currently bound number, and step 2 sends it to the
				// number typed in the new-mobile field.
				mPhoneNumStr = mUserMobileStr;
				Bind(3);
			}else if(mStep == 2){
				mPhoneNumStr = mInputNewMobile.getText().toString().trim();
				if(!TextUtils.isEmpty(mPhoneNumStr)){
					Bind(3);
				}else{
					HY_ToastUtils.show(mActivity, "请先输入手机号码");
				}
			}
		}
		if(v == mNextBtn){
			if(TextUtils.isEmpty(mInputCodeEt.getText().toString().trim())){
				HY_ToastUtils.show(mActivity, "验证码不能为空");
			}else{
				if(mStep == 1){
					mPhoneNumStr = mUserMobileStr;
				}else if(mStep == 2){
					String newMobile = mInputNewMobile.getText().toString().trim();
					if(TextUtils.isEmpty(newMobile)){
						HY_ToastUtils.show(mActivity, "手机号码不能为空");
						// Returns early so no change request is built with an empty number.
						return;
					}
					mPhoneNumStr = newMobile;
				}
				Bind(2);
			}
		}
	}
	
	private void GetVerificationCode(){
		// Counts down 60 × 1 × 1000 = 60000 ms in 1000 ms ticks, so the label runs through about
		// 59 to 0 seconds.
		TimeCount time = new TimeCount((60*1) * 1000, 1000);
		time.start();
	}
	// type: 0 = get bind code, 1 = bind phone, 2 = change phone, 3 = get change-phone code
	private void Bind(final int type){
		ZalleRen_PhoneHttp http = new ZalleRen_PhoneHttp();
		String url = "";
		switch (type) {
		case 1:
			phoneInfo = ZalleRen_HttpUtils.getHYHttpRequest(mActivity);
			url = com.mironia.utils.HY_Constants.URL_BIND_PHONE;
			phoneInfo.put("guid", ZalleRen_SDK.mUser.getUserId());
			phoneInfo.put("token", ZalleRen_SDK.mUser.getToken());
			phoneInfo.put("mobile", mPhoneNumStr);
			phoneInfo.put("code", smsCode.getText().toString().trim());
			break;
		case 0:
			phoneInfo = ZalleRen_HttpUtils.getHYHttpRequest(mActivity);
			url = com.mironia.utils.HY_Constants.URL_PHONE_GET;
			// The "bind_mobile" action is sent for the bind form's code and for change step 2; the
			// step 1 code request sends no action.
			phoneInfo.put("action", "bind_mobile");
			phoneInfo.put("mobile", mPhoneNumStr);
			break;
		case 3:
			phoneInfo = new HashMap<String, String>();
			url = com.mironia.utils.HY_Constants.URL_PHONE_GET;
			phoneInfo.put("mobile", mPhoneNumStr);
			if(mStep == 2){
				phoneInfo.put("action", "bind_mobile");
			}
			break;
		case 2:
			phoneInfo = new HashMap<String, String>();
			url = com.mironia.utils.HY_Constants.URL_CHANGE_MOBILE;
			userInfo = ZalleRen_SDK.mUser;
			phoneInfo.put("mobile", mPhoneNumStr);
			phoneInfo.put("code", mInputCodeEt.getText().toString().trim());
			// The server receives the step number, so the same URL serves both the old-number
			// check and the new-number confirmation.
			phoneInfo.put("step", String.valueOf(mStep));
			if(userInfo != null){
				phoneInfo.put("guid", userInfo.getUserId());
				phoneInfo.put("token", userInfo.getToken());
				HY_Log.d("HY", "guid="+userInfo.getUserId());
			}else{
				HY_ToastUtils.show(mActivity, "账号信息异常,请重新登录后再试");
			}
			break;
		default:
			break;
		}
		http.startWork(mActivity, url, phoneInfo, mLoginCallback, new ZalleRen_HttpCallback() {
			// type is final so this callback can tell which operation finished.
			public void onSuccess(ZalleRen_User user, String data) {
				HY_ProgressUtil.dismiss(prd);
				HY_Log.d("data:" + data);
				switch (type) {
				case 1:
					try {
						HY_ToastUtils.show(mActivity, "手机号绑定成功");
						// The mobile is written to the shared SDK user and an event is fired
						// before finishing, so other screens can see that the phone is now bound.
						ZalleRen_SDK.mUser.setMobile(mPhoneNumStr);
						EventCenter.get().notifyBindPhoneChange(true);
						mActivity.finish();
					} catch (Exception e) {
						HY_Log.e("注册异常:"+e);
					}
					break;
				case 0:
					GetVerificationCode();
					break;
				case 3:
					HY_Log.d("HY", "验证码发送成功");
					GetChangePhoneCode();
					break;
				case 2:
					// A successful step 1 finishes this screen and starts a new one with type 18,
					// which runs init and enters step 2 with fresh views.
					if(mStep == 1){
						Intent mIntent = new Intent(mActivity, ZalleRen_Login_Activity.class);
						mIntent.putExtra("type", 18);
						mActivity.finish();
						mActivity.startActivity(mIntent);
					}else if(mStep == 2){						
						HY_ToastUtils.show(mActivity, "修改成功");
						ZalleRen_SDK.mUser.setMobile(mPhoneNumStr);
					}
					break;
				default:
					break;
				}
			}
			// On any failure the dialog is closed and the server message is shown as a toast; no
			// field or countdown is changed.
			public void onFailed(String code, String msg) {
				HY_ProgressUtil.dismiss(prd);
				HY_ToastUtils.show(mActivity, msg);
			}
		});
	}
	/** 
	* Description:  获取短信中的验证码，赋给smsCode
	* @param body 短信的具体内容
	*/
	public static void getSmsFromPhone(String body){
		// Takes the first non-empty run of digits: "\d*" also matches the empty string between
		// other characters, so those matches are skipped. For "Code 482913, valid 5 min" the
		// result is "482913".
		String res = "";
		String regex = "\\d*"; 
		Pattern pattern = Pattern.compile(regex);  
		Matcher matcher = pattern.matcher(body);
		while (matcher.find()) {// 利用编译后的表达式将接收到的数据进行查询匹配
		if(!"".equals(matcher.group())){
		System.out.println("验证码:"+matcher.group());
		res = matcher.group();
		break;
		}
		}
		// Writes into the code box only when digits were found, so an SMS with no digits leaves
		// the field as it is.
		if(!TextUtils.isEmpty(res)){
			smsCode.setText(res);
		}
		HY_Log.d("验证码:"+res);
		return;
	}
	/**
	 * The cancel listener only logs, so cancelling the dialog does not stop the request.
	 */
	private void showProgressDig(String message) {
		prd = HY_ProgressUtil.showByString(mActivity, message, new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						HY_Log.i("进度条取消");
					}
				});
	}

	private void GetChangePhoneCode(){
		TimeCountChangePhone time = new TimeCountChangePhone((60*1) * 1000, 1000);
		time.start();
	}
	
	/**
	 * Drives the change-phone get-code label; it is kept separate from TimeCount because that
	 * screen uses mGetCodeTv rather than get_phone_key.
	 */
	class TimeCountChangePhone extends CountDownTimer {

		TimeCountChangePhone(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}
		@Override
		public void onTick(long millisUntilFinished) {
			mGetCodeTv.setClickable(false);
			// Integer division drops the fraction: 59999 ms shows "59秒".
			mGetCodeTv.setText(millisUntilFinished / 1000 + "秒");
		}

		@Override
		public void onFinish() {
			mGetCodeTv.setText("重新获取");
			// Clicks are blocked on every tick and allowed again only when the countdown ends.
			mGetCodeTv.setClickable(true);
		}
	}
	
	/**
	 * Drives the bind form's get-code label; it is started only after the server accepts a code
	 * request.
	 */
	class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {
			get_phone_key.setText("重新获取");
			get_phone_key.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			get_phone_key.setClickable(false);
			get_phone_key.setText(millisUntilFinished / 1000 + "秒");
		}
	}	
}
