package com.hy.gametools.utils;

/**
 * 当前登录用户的 u9 uid（登录成功后设置）。
 */
public class HY_UserInfoVo {
	public static String userId = "";
}
