/*
 * Checks ActivityTimeTracker under Robolectric. Each test creates a tracker on the test
 * application and gives it a listener that records detection results and checks the layout of
 * every session log. With phone-state permission, an activity kept open for a minute of looper
 * time and then destroyed yields one detection and two reports. Without that permission, only a
 * failed detection is heard and the start count stays at one.
 */
package com.elsavia.service.detect;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Foreground time per activity: reported on each tick and when the last activity goes. */
@RunWith(RobolectricTestRunner.class)
public class ActivityTimeTrackerTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * JUnit creates a new test instance for each test method, so this list starts empty in every
	 * test.
	 */
	private final List<String> heard = new ArrayList<>();

	private ActivityTimeTracker tracker() {
		ActivityTimeTracker tracker = new ActivityTimeTracker(app);
		tracker.listener = new DetectListener() {
			@Override
			public void onSessionReport(long duration, long sessionStart, String log) {
				// A log passes only if it has the form activity class, reported duration and a
				// third colon-separated part, for example android.app.Activity:60000:<start>| for
				// a 60000 ms report. Any other log is recorded as bad together with its text, so
				// the assertion shows it.
				heard.add(log.equals("android.app.Activity:" + duration + ":" + log.split(":")[2]) ? "report" : "bad " + log);
			}

			@Override
			public void onDetectResult(long time, boolean result, boolean extra) {
				heard.add("detect " + result);
			}
		};
		return tracker;
	}

	@Test
	public void ticksAndTheLastDestroyReportTheSession() throws Exception {
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		tracker();
		ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
		// One minute of main-looper time produces exactly one tick report after the detection
		// result.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60000));
		assertEquals(List.of("detect true", "report"), heard); // "name:ms:start|", times are the wall clock's
		// The logged times come from the wall clock, not from the looper, so real time is allowed
		// to pass here.
		Thread.sleep(20);
		// Destroying the only activity adds the closing report.
		screen.pause().stop().destroy();
		assertEquals(List.of("detect true", "report", "report"), heard);
	}

	@Test
	public void withoutPhoneStateTheSessionStartsOnTheRetry() {
		ActivityTimeTracker tracker = tracker();
		Robolectric.buildActivity(Activity.class).create();
		// Without READ_PHONE_STATE the detection reports false and no session report follows,
		// while the start has still been entered once.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of("detect false"), heard);
		assertEquals(1, tracker.startedCount);
	}
}
