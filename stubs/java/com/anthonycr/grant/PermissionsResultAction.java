/*
 * Replacement for the permissions library's result action (outside library, not served): told once when every
 * permission it waits for is granted, or at the first one denied.
 */
package com.anthonycr.grant;

import java.util.HashSet;
import java.util.Set;

public abstract class PermissionsResultAction {
	final Set<String> waiting = new HashSet<String>();

	public abstract void onGranted();

	public abstract void onDenied(String permission);
}
