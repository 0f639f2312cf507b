package com.elsavia.service.detect;

/**
 * Starts the tracker's session without the phone-state permission check.
 */
public final class ActivityTimeTracker$1 implements Runnable {
    final ActivityTimeTracker tracker;

    public ActivityTimeTracker$1(ActivityTimeTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public final void run() {
        this.tracker.tryStart(false);
    }
}
