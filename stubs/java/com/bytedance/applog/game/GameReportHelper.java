/* Stand-in for the ByteDance game event helper (outside code): records each event in AppLog.events. */
package com.bytedance.applog.game;

import com.bytedance.applog.AppLog;

public class GameReportHelper {
	public static void onEventLogin(String method, boolean success) {
		AppLog.events.add("login " + method + " " + success);
	}

	public static void onEventRegister(String method, boolean success) {
		AppLog.events.add("register " + method + " " + success);
	}

	public static void onEventPurchase(String type, String name, String id, int num, String payChannel, String currency, boolean success, int amount) {
		AppLog.events.add("purchase " + type + " " + name + " " + id + " " + num + " " + payChannel + " " + currency + " " + success + " " + amount);
	}
}
