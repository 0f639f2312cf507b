/*
 * Reads the outer reply object. A missing or non-integer status throws. message and data become
 * empty strings when absent, and an object or array in data comes back as its JSON text.
 */
package com.mironia.net;

import org.json.JSONObject;

/**
 * 解析 {status,message,data} 外层为 ResponseResultVO；不是 JSON 对象的原文抛出异常。
 */
public class HY_UserInfoParser implements ResultJsonParse {
	@Override
	public ResponseResultVO parse(String body) throws Exception {
		JSONObject json = new JSONObject(body);
		ResponseResultVO vo = new ResponseResultVO();
		vo.status = json.getInt("status");
		vo.message = json.optString("message");
		vo.data = json.optString("data");
		return vo;
	}
}
