/*
 * Runtime permission requests on API 23 and up. requestPermission finds the first permission that
 * is not granted and keeps the whole array in requestedPermissions. It then hands that one name to
 * requestSinglePermission, which asks checkPermissionTipsDialog whether a rationale should be
 * shown. Both callback branches request the kept array again. When no rationale applies, a boolean
 * in the private "sysfile" preferences records that such a request already happened, and from the
 * next such time on a toast and a dialog leading to the app's settings page appear. The singleton
 * instance carries requestedPermissions and isShowingDialog between calls.
 */
package com.hy.gametools.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;

import com.mironia.utils.HY_Utils;

public class AndroidPermissionHelp {
	/**
	 * Shared instance, created on the first getInstance call.
	 */
	private static AndroidPermissionHelp androidPermissionHelp;
	/**
	 * Set by requestPermission before it calls requestSinglePermission; the callbacks there
	 * request this whole array, not only the single name passed in.
	 */
	private String[] requestedPermissions;
	/**
	 * Preferences key that becomes true after the first request made while no rationale was to be
	 * shown.
	 */
	private String requestTag = "requestTag";
	/**
	 * Stops showNormalDialog from opening a second dialog; cleared by either button or by cancel.
	 */
	boolean isShowingDialog = false;
	public String fileName = "sysfile";
	public static AndroidPermissionHelp getInstance(){
		if(androidPermissionHelp == null){
			androidPermissionHelp = new AndroidPermissionHelp();
		}
		return androidPermissionHelp;
	}
	/**
	 * Returns true below API 23 or when every name passes both checks, so an empty array returns
	 * true. Example: with CAMERA granted and STORAGE denied, it keeps both names, starts a request
	 * through STORAGE and returns false.
	 */
	public boolean requestPermission(Activity mActivity,String[] permissions) {
		// 6.0 才用动态权限
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			
			for(String permissionName: permissions){
				// A permission counts as missing if either the ContextCompat check or the
				// PermissionChecker check does not report granted.
				if (ContextCompat.checkSelfPermission(mActivity.getApplicationContext(), permissionName) != PackageManager.PERMISSION_GRANTED || PermissionChecker.checkSelfPermission(mActivity.getApplicationContext(), permissionName) != PackageManager.PERMISSION_GRANTED) {  // 没有权限
					requestedPermissions = permissions;
					requestSinglePermission(mActivity,permissionName);
					return false;
				}
			}
		}
		return true;
	}
	/**
	 * 检查并申请权限；用户已选择不再提醒时，提示前往手机设置打开权限
	 * @param mActivity
	 * @param permissionName
	 */
	public void requestSinglePermission(final Activity mActivity,final String permissionName) {
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {  // 6.0才用动态权限
			checkPermissionTipsDialog(mActivity, permissionName, new CheckPermissionDialogCallBack() {

				@Override
				public void canShowDialog() {
					HY_Log.d("HY", "可以显示权限弹窗");
					if (ContextCompat.checkSelfPermission(mActivity.getApplicationContext(), permissionName) != PackageManager.PERMISSION_GRANTED || PermissionChecker.checkSelfPermission(mActivity.getApplicationContext(), permissionName) != PackageManager.PERMISSION_GRANTED) {  // 没有权限
						//申请权限
						ActivityCompat.requestPermissions(mActivity, requestedPermissions, 0);
					} else {  //用户已经拥有此权限
						HY_Log.d("HY", "用户已经拥有此权限!");
					}
				}

				@Override
				public void canNotShowDialog() {
					HY_Log.d("HY", "不能显示权限申请弹窗");
					if (ContextCompat.checkSelfPermission(mActivity.getApplicationContext(), permissionName) != PackageManager.PERMISSION_GRANTED || PermissionChecker.checkSelfPermission(mActivity.getApplicationContext(), permissionName) != PackageManager.PERMISSION_GRANTED) {  // 没有权限
						//申请权限
						ActivityCompat.requestPermissions(mActivity, requestedPermissions, 0);
						// Defaults to false, so the first request without a rationale shows
						// nothing extra; the flag is set just below, so every later one shows the
						// toast and the settings dialog.
						Boolean tag = getValueByKey(mActivity, requestTag, false);
						if(tag){
							ToastUtils.show(mActivity, "请前往手机设置打开游戏权限");
							showNormalDialog(mActivity);
						}
						setValueByKey(mActivity, requestTag, true);
					} else {  //用户已经拥有此权限
						HY_Log.d("HY", "用户已经拥有此权限!");
					}
				}
			});

		}
	}
	/**
	 * 检查是否需要向用户解释权限
	 * @param mActivity
	 * @param permissionName
	 * @param checkPermissionDialogCallBack {@link CheckPermissionDialogCallBack#canNotShowDialog()} 不需要解释时回调
	 */
	public static void checkPermissionTipsDialog(Activity mActivity,String permissionName, CheckPermissionDialogCallBack checkPermissionDialogCallBack) {
		// The platform returns false before any request and after "don't ask again", and true
		// after a plain denial, so canNotShowDialog covers both the first request and a permanent
		// denial.
		if (!ActivityCompat.shouldShowRequestPermissionRationale(mActivity, permissionName)) {

		        checkPermissionDialogCallBack.canNotShowDialog();

		} else {
				checkPermissionDialogCallBack.canShowDialog();
		}
	}

	interface CheckPermissionDialogCallBack {

		void canShowDialog();

		void canNotShowDialog();
	}
	public void showNormalDialog(final Activity mActivity){
		if(isShowingDialog){
			return;
		}
		// The message and button texts are looked up by resource name through
		// HY_Utils.getStringId.
		AlertDialog.Builder normalDialog = new AlertDialog.Builder(mActivity);
		String confirmStr = HY_Utils.getStringId(mActivity, "u9pay_confirm_btn");
		String closeStr = HY_Utils.getStringId(mActivity, "u9pay_close_btn");
		String permissionTitle = HY_Utils.getStringId(mActivity, "zalleren_to_setting_permission");
		normalDialog.setMessage(permissionTitle);
		// The dialog is not cancelable, so the user must choose a button; each choice clears
		// isShowingDialog.
		normalDialog.setCancelable(false);
		normalDialog.setPositiveButton(confirmStr,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						getAppDetailSettingIntent(mActivity);
						isShowingDialog = false;
					}
				});
		normalDialog.setNegativeButton(closeStr,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						isShowingDialog = false;
					}
				});
		normalDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialogInterface) {
				isShowingDialog = false;
			}
		});
		normalDialog.show();
		// Set after show() so that later calls return early while this dialog is open.
		isShowingDialog = true;
	}
	/**
	 * Opens the details screen for this package and returns the intent it started;
	 * FLAG_ACTIVITY_NEW_TASK is added before the version branch.
	 */
	public Intent getAppDetailSettingIntent(Activity mActivity) {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// 2.3（ApiLevel 9）以上，使用SDK提供的接口
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
			intent.setData(Uri.fromParts("package", mActivity.getPackageName(), null));
			// 2.3以下，使用非公开的接口
		} else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
			intent.setAction(Intent.ACTION_VIEW);
			intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
			intent.putExtra("com.android.settings.ApplicationPkgName", mActivity.getPackageName());
		}

		mActivity.startActivity(intent);
		return intent;
	}
	public Boolean getValueByKey(Context context, String key, Boolean defaults){
		SharedPreferences sp = context.getSharedPreferences(fileName,  Context.MODE_PRIVATE);
		return sp.getBoolean(key, defaults);    //第二个参数为缺省值，如果preference中不存在该key，将返回默认值
	}
	public void setValueByKey(Context context, String key, Boolean value){
		SharedPreferences sp = context.getSharedPreferences(fileName,  Context.MODE_PRIVATE);
		// commit() writes synchronously, so the flag is stored before the caller goes on.
		sp.edit().putBoolean(key, value).commit();
	}
}
