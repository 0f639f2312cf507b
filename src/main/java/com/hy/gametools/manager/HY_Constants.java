package com.hy.gametools.manager;

/**
 * com.mironia.utils.HY_Constants under the SDK's name, plus its own flag.
 */
public class HY_Constants extends com.mironia.utils.HY_Constants {
	/** true: 登录界面隐藏 logo 标题，只显示居中的普通标题 */
	public static boolean isHideHyInfo = false;
}
