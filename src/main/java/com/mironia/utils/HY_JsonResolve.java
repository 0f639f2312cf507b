package com.mironia.utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * JSON 解析辅助。
 */
public class HY_JsonResolve {
	/** The object's keys (e.g. the saved account names of "AccountInfo"). */
	public static String[] getKeyString(JSONObject json) {
		List<String> keys = new ArrayList<>();
		for (Iterator<String> it = json.keys(); it.hasNext();) {
			keys.add(it.next());
		}
		return keys.toArray(new String[0]);
	}
}
