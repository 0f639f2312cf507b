/*
 * Hosts the SDK's login-related screens in a single activity. onCreate reads an integer "type" and
 * an "isPhone" flag from the launching intent, remaps the type from stored preferences, and then
 * one of two switch tables creates a layout helper that takes over the activity's content. The
 * type field stays shared state: onBackPressed reads it to decide whether to cancel, finish, or
 * reopen the type 0 screen. onActivityResult calls back into whichever helper field the build
 * switch created. Type 5 runs a logout with no layout, and orientation is requested from
 * ZalleRen_SDK.mIsLandscape before super.onCreate.
 */
package com.mironia.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;

import com.mironia.manager.ZalleRen_CheckAfter;
import com.mironia.manager.ZalleRen_LoginCallBack;
import com.mironia.manager.ZalleRen_Logout;
import com.mironia.manager.ZalleRen_SDK;
import com.mironia.manager.ZalleRen_User;
import com.mironia.utils.HY_Constants;
import com.mironia.utils.HY_Log;
import com.mironia.utils.HY_ToastUtils;
import com.mironia.utils.HY_Utils;

import java.lang.reflect.Method;

public class ZalleRen_Login_Activity extends Activity{
	private Activity mActivity;
	private int type = 0;
	private ZalleRen_Login_Common commonLayout;
	private ZalleRen_Login_Phone phoneLayout;
	private ZalleRen_Login_Password passwordLayout;
	private ZalleRen_Login_Show showLayout;
	private ZalleRen_Login_Register registerLayout;
	private ZalleRen_LoginCallBack mLoginCallback;
	private ZalleRen_Login_Product_Information productInformation;
	private ZalleRen_Quit_Game  quitGame;
	private ZalleRen_Login_Authentication authentication;
	private ZalleRen_Bind_Phone bindPhone;
    protected String mobile;
	private ZalleRen_User userInfo;
	@Override
	public void setRequestedOrientation(int requestedOrientation) {
		// API level 26 is Android 8.0, where a translucent or floating activity that requests a
		// fixed orientation throws, so the request is dropped in that case.
		if (Build.VERSION.SDK_INT == 26 && isTranslucentOrFloating()) {
			HY_Log.i("HY", "avoid calling setRequestedOrientation when Oreo.");
			return;
		}
		super.setRequestedOrientation(requestedOrientation);
	}

	/**
	 * Reads the window style attributes through reflection on the internal styleable array and the
	 * hidden ActivityInfo.isTranslucentOrFloating. Any reflection failure is printed and yields
	 * false, which lets the orientation request go through. The TypedArray is recycled in finally
	 * even when reflection fails partway.
	 */
	private boolean isTranslucentOrFloating(){
		boolean isTranslucentOrFloating = false;
		TypedArray ta = null;
		try {
			int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable").getField("Window").get(null);
			ta = obtainStyledAttributes(styleableRes);
			Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
			m.setAccessible(true);
			isTranslucentOrFloating = (boolean)m.invoke(null, ta);
			m.setAccessible(false);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (ta != null) {
				ta.recycle();
			}
		}
		return isTranslucentOrFloating;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set; the layout helpers call
		// setContentView later, from the build switch.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		if (ZalleRen_SDK.mIsLandscape) {
			HY_Log.i("当前界面:横屏");
			ZalleRen_Login_Activity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			HY_Log.i("当前界面:竖屏");
			ZalleRen_Login_Activity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}



		super.onCreate(savedInstanceState);
		
		mActivity = this;
		userInfo = ZalleRen_SDK.mUser;
		mLoginCallback = ZalleRen_SDK.loginCallback;
		Intent intent = getIntent();
		type = intent.getIntExtra("type", 0);
		
		boolean isPhone = intent.getBooleanExtra("isPhone", false);
		
		
		setFinishOnTouchOutside(false);
				
		// Unless the caller forces the phone flow, type is remapped from stored state. Type 4 with
		// a saved "Account" becomes 0, and a stored "isLogin" of true turns 0 or 4 into 3. So a
		// caller passing 4 while logged in with a saved account ends on 3.
		if (!isPhone ) {
			if(type == 4){
				String id = HY_Utils.getData(mActivity, "Account", "");
				if(!TextUtils.isEmpty(id)){
					type = 0;
				}
			}
			if (isLogin()) {
				if (type == 0 || type == 4) {
					type = 3;
				}
			}
		}
		HY_Log.d("类型:" + type);
		// Only types 11 and 17 read a "mobile" extra, which is handed to the phone or bind helper;
		// for every other type mobile stays null.
		if (type == 11) {
			mobile = intent.getStringExtra("mobile");
		}
		if (type == 17) {
			mobile = intent.getStringExtra("mobile");
		}
		// "1" selects the phone-only flow, where types 0, 1 and 4 all open the phone layout; any
		// other value uses buildScreen.
		if("1".equals(HY_Constants.OPEN_ONLY_MOBILE_REG)){
			HY_Log.d("0");
			buildPhoneOnlyScreen();
		}else {
			HY_Log.d("1");
			buildScreen();
		}
	}

	/**
	 * Differs from buildScreen only for types 0 and 1, which here open the phone layout in mode 4
	 * with an empty number instead of the common or register layouts. Types with no case, such as
	 * 6, 8 or 14, create no helper.
	 */
	private void buildPhoneOnlyScreen(){
		switch (type) {
			case 0:
				phoneLayout = new ZalleRen_Login_Phone(mActivity,mLoginCallback);
				phoneLayout.init("",4);
				break;
		
			case 1:
				phoneLayout = new ZalleRen_Login_Phone(mActivity,mLoginCallback);
				phoneLayout.init("",4);
				break;
			case 2:
				passwordLayout = new ZalleRen_Login_Password(mActivity);
				passwordLayout.init();
				break;
			case 3:
				commonLayout = new ZalleRen_Login_Common(mActivity,mLoginCallback);
				commonLayout.initIsLogin(mActivity);
				break;
			case 5:
				doLogout();
				break;
			case 7:
				showLayout = new ZalleRen_Login_Show(mActivity);
				showLayout.init();
				break;
			case 10:
				bindPhone = new ZalleRen_Bind_Phone(mActivity,ZalleRen_SDK.loginCallback);
				bindPhone.init(10);
				break;
			case 11:
				phoneLayout = new ZalleRen_Login_Phone(mActivity,mLoginCallback);
				phoneLayout.init(mobile,11);
				break;
			case 12:
				productInformation = new ZalleRen_Login_Product_Information(mActivity);
				productInformation.init();
				break;
			case 13:
				quitGame = new ZalleRen_Quit_Game(mActivity);
				quitGame.init();
				break;
			case 15:
				authentication = new ZalleRen_Login_Authentication(mActivity,mLoginCallback);
				authentication.init(1);
				break;
			case 16:
				authentication = new ZalleRen_Login_Authentication(mActivity,mLoginCallback);
				authentication.init(2);
				break;
			case 17:
				bindPhone = new ZalleRen_Bind_Phone(mActivity,ZalleRen_SDK.loginCallback);
				bindPhone.mUserMobileStr = mobile;
				bindPhone.init(17);
				break;
			case 18:
				bindPhone = new ZalleRen_Bind_Phone(mActivity,ZalleRen_SDK.loginCallback);
				bindPhone.init(18);
				break;
			case 4:
				phoneLayout = new ZalleRen_Login_Phone(mActivity,mLoginCallback);
				phoneLayout.init("",4);
				break;
			default:
				break;
		}
	}

	/**
	 * Types 15 and 16 share the authentication helper in modes 1 and 2, while 10, 17 and 18 share
	 * the bind-phone helper with the type passed through as its mode.
	 */
	private void buildScreen(){
		switch (type) {
		case 0:
			commonLayout = new ZalleRen_Login_Common(mActivity,mLoginCallback);
			commonLayout.init(0);
			break;
		case 1:
			registerLayout  = new ZalleRen_Login_Register(mActivity,mLoginCallback);
			registerLayout .init();
			break;
		case 2:
			passwordLayout = new ZalleRen_Login_Password(mActivity);
			passwordLayout.init();
			break;
		case 3:
			commonLayout = new ZalleRen_Login_Common(mActivity,mLoginCallback);
			commonLayout.initIsLogin(mActivity);
			break;
		case 5:
			doLogout();
			break;
		case 7:
			showLayout = new ZalleRen_Login_Show(mActivity);
			showLayout.init();
			break;
		case 10:
			bindPhone = new ZalleRen_Bind_Phone(mActivity,ZalleRen_SDK.loginCallback);
			bindPhone.init(10);
			break;
		case 11:
			phoneLayout = new ZalleRen_Login_Phone(mActivity,mLoginCallback);
			phoneLayout.init(mobile,11);
			break;
		case 12:
			productInformation = new ZalleRen_Login_Product_Information(mActivity);
			productInformation.init();
			break;
		case 13:
			quitGame = new ZalleRen_Quit_Game(mActivity);
			quitGame.init();
			break;
		case 15:
			authentication = new ZalleRen_Login_Authentication(mActivity,mLoginCallback);
			authentication.init(1);
			break;
		case 16:
			authentication = new ZalleRen_Login_Authentication(mActivity,mLoginCallback);
			authentication.init(2);
			break;
		case 17:
			bindPhone = new ZalleRen_Bind_Phone(mActivity,ZalleRen_SDK.loginCallback);
			bindPhone.mUserMobileStr = mobile;
			bindPhone.init(17);
			break;
		case 18:
			bindPhone = new ZalleRen_Bind_Phone(mActivity,ZalleRen_SDK.loginCallback);
			bindPhone.init(18);
			break;
		case 4:
			phoneLayout = new ZalleRen_Login_Phone(mActivity,mLoginCallback);
			phoneLayout.init("",4);
			break;
		default:
			break;
		}
	}

	/**
	 * Request codes 1 and 4 go to commonLayout, 2 to phoneLayout and 3 to registerLayout. Each
	 * branch requires that helper to have been created for the current type. When "isLoginStr" is
	 * true, the helper continues login or registration and "isFirstRegister" is stored; otherwise
	 * only the agreement checkbox state is copied back.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled child activity may return no data
		if (data == null) {
			return;
		}
		
		// Both extras default to false, so a result carrying neither just clears the agreement
		// check.
		boolean isAgree = data.getBooleanExtra("isAgree", false);
		boolean isLoginCome = data.getBooleanExtra("isLoginStr", false);
		
		if (requestCode == 1) {
			if (resultCode == Activity.RESULT_OK) {
				if (isLoginCome) {
					commonLayout.loginHandle(0,"");
					HY_Utils.storageData(mActivity, "isFirstRegister", true);
				} else {
					commonLayout.isUserAgreementCheck = isAgree;
					commonLayout.setUserAgreement();
				}
			}

		} else if (requestCode == 2) {
			if (resultCode == Activity.RESULT_OK) {
				if (isLoginCome) {
					phoneLayout.Register(1);
					HY_Utils.storageData(mActivity, "isFirstRegister", true);
					
				} else {
					phoneLayout.isAgreementCheck = isAgree;
					phoneLayout.setPhoneAgreement();
				}
			}

		}else if (requestCode == 3) {
			if (resultCode == Activity.RESULT_OK) {
				if (isLoginCome) {
					registerLayout.registerHandle();
					HY_Utils.storageData(mActivity, "isFirstRegister", true);
				} else {
					registerLayout.isAgreementCheck = isAgree;
					registerLayout.setPhoneAgreement();
				}
			}

		}else if (requestCode == 4) {
			// Code 4 acts only on a login continuation; an agreement-only result is ignored here.
			if (resultCode == Activity.RESULT_OK) {
				if (isLoginCome) {
					commonLayout.loginHandle(2,"");
					HY_Utils.storageData(mActivity, "isFirstRegister", true);
				} 
			}

		}
	}
	
	/**
	 * Reads the stored "isLogin" flag, defaulting to false when it was never written.
	 */
	private boolean isLogin() {
		return HY_Utils.getData(mActivity, "isLogin", false);
	}

	/**
	 * On back, type 0 cancels login through the callback, while 1, 4 and 8 reopen this activity as
	 * type 0. Type 7 reports success with the current user before finishing. Unlisted types such
	 * as 16 ignore the back key.
	 */
	@Override
	public void onBackPressed() {

		switch (type) {
		case 0:
			back();
			break;
		case 1:
			backCommon();
			break;
		case 2:
			mActivity.finish();
			break;
		case 3:
			mActivity.finish();
			break;
		case 4:
			backCommon();
			break;
		case 5:
			mActivity.finish();
			break;
		case 7:
			ZalleRen_SDK.loginCallback.onLoginSuccess(ZalleRen_SDK.mUser);
			mActivity.finish();
			break;
		case 8:
			backCommon();
			break;
		case 10:
			mActivity.finish();
			break;
		case 11:
			mActivity.finish();
			break;
		case 12:
			mActivity.finish();
			break;
		case 13:
			mActivity.finish();
			break;
		case 15:
			mActivity.finish();
			break;
		case 17:
			mActivity.finish();
			break;
		case 18:
			mActivity.finish();
			break;
		default:
			break;
		}
	}

	
	/**
	 * finish runs before startActivity. The new instance goes through onCreate again, so its type
	 * 0 can still be remapped to 3 when "isLogin" is stored.
	 */
	private void backCommon() {
		Intent intent = new Intent();
		intent.setClass(mActivity, ZalleRen_Login_Activity.class);
		intent.putExtra("type", 0);
		mActivity.finish();
		mActivity.startActivity(intent);
	}
	
	/**
	 * Reports code 2 with a cancel message after finishing. Any exception from the callback,
	 * including a null callback, is caught and logged.
	 */
	private void back(){
		this.finish();
		try {
			mLoginCallback.onLoginFailed(2, "取消登录" );
		} catch (Exception e) {
			e.printStackTrace();
			HY_Log.e("login_back_error:"+e.toString());
		}
		
	}
	
	/**
	 * Success clears the stored "isLogin" flag, finishes and notifies onLogout if a callback
	 * exists. Failure only shows a toast and finishes, leaving the flag set. A synchronous
	 * exception clears the flag and finishes without notifying the callback.
	 */
	private void doLogout(){
		try {
		    ZalleRen_Logout logout = new ZalleRen_Logout(mActivity);

			logout.doLogout(userInfo, new ZalleRen_CheckAfter<String>() {
				@Override
				public void afterSuccess(String result) {
					HY_Utils.storageData(mActivity, "isLogin", false);
					mActivity.finish();
					if (null != mLoginCallback) {
						mLoginCallback.onLogout();
					}
				}
				
				@Override
				public void afterFailed(String message, Exception e) {
					HY_ToastUtils.show(mActivity, "注销失败");
					mActivity.finish();
				}
			});
		} catch (Exception e) {
			HY_Log.e("注销异常:" + e.toString());
			HY_Utils.storageData(mActivity, "isLogin", false);
			mActivity.finish();
		}
		
		
	}
	
	
}
