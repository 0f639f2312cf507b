/*
 * Replacement for the permissions library's manager (outside library, not served): checks permissions, asks
 * for the missing ones through ActivityCompat and hands the results to the waiting actions.
 */
package com.anthonycr.grant;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PermissionsManager {
	private static PermissionsManager instance;
	private final List<PermissionsResultAction> pending = new ArrayList<PermissionsResultAction>();

	public static synchronized PermissionsManager getInstance() {
		if (instance == null) {
			instance = new PermissionsManager();
		}
		return instance;
	}

	public boolean hasAllPermissions(Context context, String[] permissions) {
		for (String permission : permissions) {
			if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	/** Asks for the permissions not yet granted; the action (may be null) hears the outcome. */
	public synchronized void requestPermissionsIfNecessaryForResult(Activity activity, String[] permissions, PermissionsResultAction action) {
		List<String> missing = new ArrayList<String>();
		for (String permission : permissions) {
			if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
				missing.add(permission);
			}
		}
		if (missing.isEmpty()) {
			if (action != null) {
				action.onGranted();
			}
			return;
		}
		if (action != null) {
			action.waiting.addAll(missing);
			pending.add(action);
		}
		ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), 1);
	}

	/** The system's answer, handed on from the activity's onRequestPermissionsResult. */
	public void notifyPermissionsChange(String[] permissions, int[] results) {
		List<Runnable> outcomes = new ArrayList<Runnable>();
		synchronized (this) {
			Iterator<PermissionsResultAction> it = pending.iterator();
			while (it.hasNext()) {
				final PermissionsResultAction action = it.next();
				for (int i = 0; i < permissions.length && i < results.length; i++) {
					final String permission = permissions[i];
					if (!action.waiting.remove(permission)) {
						continue;
					}
					if (results[i] != PackageManager.PERMISSION_GRANTED) {
						it.remove();
						outcomes.add(() -> action.onDenied(permission));
						break;
					}
					if (action.waiting.isEmpty()) {
						it.remove();
						outcomes.add(action::onGranted);
						break;
					}
				}
			}
		}
		for (Runnable outcome : outcomes) {
			outcome.run();
		}
	}
}
