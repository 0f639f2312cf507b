package com.mironia.activity.floats;

/**
 * 悬浮球状态：isGetXinYaoVipInfo 为 0 表示会员信息已刷新。
 */
public class ZalleRen_FloatConfig {
	public static int isGetXinYaoVipInfo;
}
