/*
 * One parse step; an exception thrown here makes ZalleRen_HttpUtils.doPost report
 * urlRequestException.
 */
package com.mironia.net;

/**
 * 把服务器返回的原文解析成对象，结果放在 CallBackResult.obj。
 */
public interface ResultJsonParse {
	Object parse(String body) throws Exception;
}
