/* Stand-in for the ByteDance AppLog SDK (outside code, ad service not reachable here): records what it gets. */
package com.bytedance.applog;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppLog {
	/** Every call, oldest first; GameReportHelper's events land here too. */
	public static final List<String> events = new CopyOnWriteArrayList<>();
	public static InitConfig config;
	public static boolean encryptAndCompress;
	public static String userUniqueId;
	private static final AppLog instance = new AppLog();

	public static AppLog getInstance() {
		return instance;
	}

	public static void setEncryptAndCompress(boolean enable) {
		encryptAndCompress = enable;
	}

	public static void init(Context context, InitConfig c) {
		config = c;
		events.add("init appId=" + c.appId + " channel=" + c.channel);
	}

	public static void setUserUniqueID(String id) {
		userUniqueId = id;
		events.add("user " + id);
	}
}
