package com.mironia.activity.floats;

/**
 * 悬浮球状态：isGetXinYaoVipInfo 为 0 表示会员信息已刷新，1 表示待刷新（打开会员中心后，游戏回到前台时刷新）。
 */
public class ZalleRen_FloatConfig {
	public static int isGetXinYaoVipInfo;
}
