package com.mironia.manager;

/**
 * 自有渠道登录结果回调，由游戏实现。onLoginFailed 的 code：1 登录出错，2 取消登录。
 */
public interface ZalleRen_LoginCallBack {
	void onLoginSuccess(ZalleRen_User user);

	void onLoginFailed(int code, String msg);

	void onLogout();
}
