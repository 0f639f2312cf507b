/* Stand-in for the GDT user-action SDK (outside code, ad service not reachable here): records what it gets. */
package com.qq.gdt.action;

import android.content.Context;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GDTAction {
	/** Every call, oldest first, e.g. "init 1100 key", "PURCHASE {"name":"x","value":"6"}". */
	public static final List<String> events = new CopyOnWriteArrayList<>();

	public static void init(Context context, String userActionSetId, String appSecretKey) {
		events.add("init " + userActionSetId + " " + appSecretKey);
	}

	public static void logAction(String action) {
		events.add(action);
	}

	public static void logAction(String action, JSONObject params) {
		events.add(action + " " + params);
	}
}
