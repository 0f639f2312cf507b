/*
 * Holds the channel's process-wide static state and opens its screens. init stores the orientation
 * and the init callback, then starts the init request. login and exit store their callback, then
 * start ZalleRen_Login_Activity with a type extra. Callbacks live in static fields, so a second
 * login or exit call replaces the earlier callback.
 */
package com.mironia.manager;

import android.app.Activity;
import android.content.Intent;

import com.hy.gametools.manager.HY_GameRoleInfo;
import com.hy.gametools.manager.HY_RoleActionReportInfo;
import com.mironia.activity.login.ZalleRen_Login_Activity;
import com.mironia.activity.login.ZalleRen_Login_Init;

/**
 * 自有渠道的入口与全局状态：初始化、打开登录流程的各个界面（type 见 ZalleRen_Login_Activity）。
 */
public class ZalleRen_SDK {
	public static ZalleRen_User mUser;
	public static ZalleRen_LoginCallBack loginCallback;
	public static ZalleRen_Callback initCallback;
	/** 退出界面（type 13）点“退出游戏”时回调 onSuccess */
	public static ZalleRen_Callback quitCallback;
	public static boolean mIsLandscape = false;
	public static HY_RoleActionReportInfo roleActionReportInfo;
	public static HY_GameRoleInfo gameRoleInfo;

	/** 初始化：结果经 callback 的 onSuccess / onFailed 返回 */
	public static void init(Activity activity, boolean isLandscape, ZalleRen_Callback callback) {
		mIsLandscape = isLandscape;
		initCallback = callback;
		new ZalleRen_Login_Init(activity).Init_Web();
	}

	/** 首次登录：type 4，界面按已存数据改成账号登录(0)或自动登录(3) */
	public static void login(Activity activity, ZalleRen_LoginCallBack callback) {
		// The callback is stored before the activity starts, so it is in place when a result comes
		// back.
		loginCallback = callback;
		startLoginActivity(activity, 4);
	}

	/** 退出界面（type 13） */
	public static void exit(Activity activity, ZalleRen_Callback callback) {
		quitCallback = callback;
		startLoginActivity(activity, 13);
	}

	/** 打开登录流程的某个界面，如 15/16 实名认证，12 产品信息 */
	public static void startLoginActivity(Activity activity, int type) {
		// This method sets no callback, so a screen opened directly uses whatever callbacks
		// earlier calls left in the static fields.
		Intent intent = new Intent(activity, ZalleRen_Login_Activity.class);
		intent.putExtra("type", type);
		activity.startActivity(intent);
	}
}
