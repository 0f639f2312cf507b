/*
 * Stand-in for the engine's network bridge (outside code): the native CCDictionary calls build plain maps
 * that a run can print; getIP is the game server's address.
 */
package org.hcg.IF;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Net {
	/** Every dictionary the game built, its handle is the index. */
	public static final List<Map<String, String>> dictionaries = new ArrayList<Map<String, String>>();
	/** The game server host. */
	public static String ip = "127.0.0.1";

	public static synchronized long nativeCCDictionary() {
		dictionaries.add(new LinkedHashMap<String, String>());
		return dictionaries.size() - 1;
	}

	public static synchronized void nativeAddStringToCCDictionary(long dict, String key, String value) {
		dictionaries.get((int) dict).put(key, value);
	}

	public static String getIP() {
		return ip;
	}
}
