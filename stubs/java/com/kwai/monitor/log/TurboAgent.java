/* Stand-in for the Kuaishou monitor SDK (outside code, ad service not reachable here): records what it gets. */
package com.kwai.monitor.log;

import android.app.Activity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TurboAgent {
	/** Every call, oldest first, e.g. "init appId=1 appName=a channel=0", "pay 6.48". */
	public static final List<String> events = new CopyOnWriteArrayList<>();

	public static void init(TurboConfig c) {
		events.add("init appId=" + c.appId + " appName=" + c.appName + " channel=" + c.appChannel + " oaid=" + c.oaidProxy.getOAID());
	}

	public static void onRegister() {
		events.add("register");
	}

	public static void onGameCreateRole(String roleName) {
		events.add("createRole " + roleName);
	}

	public static void onGameUpgradeRole(int level) {
		events.add("upgradeRole " + level);
	}

	public static void onPay(double amount) {
		events.add("pay " + amount);
	}

	public static void onPageResume(Activity activity) {
		events.add("pageResume " + activity.getClass().getSimpleName());
	}

	public static void onPagePause(Activity activity) {
		events.add("pagePause " + activity.getClass().getSimpleName());
	}
}
