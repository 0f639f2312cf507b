package com.mrjh.tt;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Shared by the tests: the stand-in server, and waiting for work done on other threads. */
public final class TestSupport {
	private TestSupport() {
	}

	public static StubServer server() {
		return StubServer.start();
	}

	/** Runs the main looper until {@code done} holds (requests answer on a background thread), or fails after 10 s. */
	public static void until(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10_000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
