/* Stand-in for the engine's file log (outside code): logs the line and keeps it so a run can print it. */
package org.hcg.stac.empire.core.util;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Log2F {
	public static final List<String> lines = Collections.synchronizedList(new ArrayList<String>());

	public static void i(String msg) {
		lines.add(msg);
		Log.i("Log2F", msg);
	}
}
