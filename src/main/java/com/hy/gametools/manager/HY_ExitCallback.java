/*
 * HY_GameProxy.exit calls at most one of these, chosen by isChannelQuitUI.
 */
package com.hy.gametools.manager;

/**
 * 退出回调：onGameExit 由游戏自己弹退出框，onChannelExit 渠道退出框已确认。
 */
public interface HY_ExitCallback {
	void onGameExit();

	void onChannelExit();
}
