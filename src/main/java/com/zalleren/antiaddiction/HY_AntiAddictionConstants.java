package com.zalleren.antiaddiction;

/**
 * 防沉迷最近一次返回的数据（登录检查与在线时长上报写入）
 */
public class HY_AntiAddictionConstants {
	/** 服务器记录的今日已在线时长(秒)，在线时长上报从这里开始 */
	public static int time_start = 0;
	/** 用户年龄，0 表示未实名 */
	public static int age = 0;
}
