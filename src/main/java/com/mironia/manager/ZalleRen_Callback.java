/*
 * Result callback: success with a message, failure with a code and message, or cancel.
 */
package com.mironia.manager;

/**
 * 通用结果回调：初始化、退出界面、已存账号列表都用它。
 */
public interface ZalleRen_Callback {
	void onSuccess(String msg);

	void onFailed(int code, String msg);

	void onCancel();
}
