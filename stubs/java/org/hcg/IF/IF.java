/*
 * Stand-in for the game engine's main activity (outside code, native game engine not rebuilt here):
 * keeps the live game activity, runs "GL thread" work on the UI thread, and records what the game shows.
 */
package org.hcg.IF;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import org.hcg.stac.empire.pay.Payment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class IF extends Activity {
	static {
		System.loadLibrary("game");
	}

	/** Voice statuses the game library handed over (GVoiceController.setNativeCurrentStatus). */
	public static final List<Integer> voiceStatuses = Collections.synchronizedList(new ArrayList<Integer>());
	/** Texts the game showed with showToast. */
	public static final List<String> toasts = new ArrayList<String>();

	private static IF instance;
	private int startFromPlatformCode;
	public Payment m_payment;

	public static IF getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		m_payment = new Payment();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (instance == this) {
			instance = null;
		}
	}

	/** There is no GL thread here: the task runs on the UI thread. */
	public void runOnGLThread(Runnable task) {
		runOnUiThread(task);
	}

	public void showToast(String msg) {
		toasts.add(msg);
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	public void startFromPlatform(int code) {
		startFromPlatformCode = code;
	}

	public int getStartFromPlatformCode() {
		return startFromPlatformCode;
	}

	/** Called by the game library (stubs/c) with a voice status. */
	public static void onNativeVoiceStatus(int status) {
		voiceStatuses.add(status);
	}
}
