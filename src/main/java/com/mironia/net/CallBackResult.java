package com.mironia.net;

/**
 * 一次网络请求的结果：地址、参数、返回的原文，以及解析器得到的对象（ResponseResultVO）。
 */
public class CallBackResult {
	public String url;
	/** The form-encoded parameters sent. */
	public String param;
	/** The body the server answered, or null when none came. */
	public String backString;
	/** What the request's parser made of the body, or null. */
	public Object obj;

	@Override
	public String toString() {
		return "CallBackResult{url=" + url + ", param=" + param + ", backString=" + backString + ", obj=" + obj + "}";
	}
}
