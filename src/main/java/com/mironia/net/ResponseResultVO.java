/*
 * Plain holder filled by HY_UserInfoParser; toString prints all three fields for logging.
 */
package com.mironia.net;

/**
 * 服务器返回的外层：{"status":0,"message":"...","data":...}；status 0 为成功，data 为 JSON 原文。
 */
public class ResponseResultVO {
	public int status;
	public String message;
	public String data;

	@Override
	public String toString() {
		return "ResponseResultVO{status=" + status + ", message=" + message + ", data=" + data + "}";
	}
}
