/*
 * Receives a request's outcome: server text, or a code and message.
 */
package com.hy.gametool.other;

/**
 * 网络请求结果：成功时给出服务端返回的字符串（消息或数据），失败时给出错误码与提示。
 */
public interface HY_HttpCallback {
	void onSuccess(String data);

	void onFailed(String code, String msg);
}
