package com.hy.gametools.manager;

import android.content.Context;

/**
 * com.mironia.utils.HY_Utils under the name the SDK's own files import (same members, same store).
 */
public class HY_Utils extends com.mironia.utils.HY_Utils {
	/** getId with the arguments in the order the login dialog passes them. */
	public static int getId(String name, String defType, Context context) {
		return getId(context, name, defType);
	}
}
