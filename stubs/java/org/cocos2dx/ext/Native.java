/*
 * Stand-in for the game's native entry points (outside code, in the game library): plain Java that records
 * what the game receives (platform identity, login/auth results, notifications, config) so a run can print it.
 */
package org.cocos2dx.ext;

import org.hcg.IF.Net;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Native {
	public static String platformUid;
	public static String platformGuid;
	public static String platformUidList;
	public static String platformToken;
	public static int platformAge;
	/** Login finish statuses, oldest first (0 ok, 1 cancel, 2 fail). */
	public static final List<Integer> loginFinishes = new ArrayList<Integer>();
	/** Auth dictionaries the game got (e.g. {status=2} on logout). */
	public static final List<Map<String, String>> authFinishes = new ArrayList<Map<String, String>>();
	public static final List<String> notifications = new ArrayList<String>();
	/** The game's config; absent keys read as "". */
	public static final Map<String, String> config = new HashMap<String, String>();
	public static int quitDialogs;
	public static int paymentFails;

	public static void nativeSetPlatformUID(String uid) {
		platformUid = uid;
	}

	public static void nativeSetPlatformGUID(String guid) {
		platformGuid = guid;
	}

	public static void nativeSetPlatformUIDList(String list) {
		platformUidList = list;
	}

	public static void nativeSetPlatformToken(String token) {
		platformToken = token;
	}

	public static void nativeSetPlatformAge(int age) {
		platformAge = age;
	}

	public static void nativeOnPlatformLoginFinish(int status) {
		loginFinishes.add(status);
	}

	public static void nativeOnPlatformAuthFinish(long dict) {
		authFinishes.add(Net.dictionaries.get((int) dict));
	}

	public static void nativeShowQuitGameDialog() {
		quitDialogs++;
	}

	public static String nativeGetConfig(String key) {
		String value = config.get(key);
		return value == null ? "" : value;
	}

	public static void nativeSetConfig(String key, String value) {
		config.put(key, value);
	}

	public static void nativeAndroidPaymentFail() {
		paymentFails++;
	}

	public static void nativePostNotification(String name) {
		notifications.add(name);
	}
}
