/*
 * Opens the private shared preferences file "elsavia_prefs" of the given context.
 */
package com.elsavia.tool;

import android.content.Context;
import android.content.SharedPreferences;

/** The agent's own preferences file. */
public class PrefsUtils {
    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("elsavia_prefs", Context.MODE_PRIVATE);
    }
}
