package com.hy.gametools.manager;

/**
 * 账号状态监听：SDK 自己切换或注销账号时通知游戏。state 0 成功，2 取消，其他失败。
 */
public interface HY_UserListener {
	void onSwitchUser(HY_User user, int state);

	void onLogout(int state, Object extra);
}
