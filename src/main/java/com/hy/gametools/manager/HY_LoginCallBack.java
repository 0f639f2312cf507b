/*
 * A login ends in exactly one of two calls: a user or a code.
 */
package com.hy.gametools.manager;

/**
 * 登录结果回调。失败 code 2 表示取消登录。
 */
public interface HY_LoginCallBack {
	void onLoginSuccess(HY_User user);

	void onLoginFailed(int code, String message);
}
