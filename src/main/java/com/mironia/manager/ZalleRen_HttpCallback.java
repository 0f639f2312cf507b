package com.mironia.manager;

/**
 * 网络请求结果：成功时给出解析出的用户（没有则为 null）与服务端 data 原文。
 */
public interface ZalleRen_HttpCallback {
	void onSuccess(ZalleRen_User user, String data);

	void onFailed(String code, String msg);
}
