/*
 * Static role fields shared across the process; each starts as an empty string.
 */
package com.mironia.manager;

/**
 * 游戏最近一次上报的角色。
 */
public class ZalleRen_RoleInfo {
	public static String roleId = "";
	public static String zoneId = "";
	public static String roleLevel = "";
}
