/*
 * Measures how long each activity stays in the foreground and passes the accumulated time to a
 * listener as session reports. Lifecycle callbacks drive it. Creating the first activity starts a
 * session through the reporter. Resuming records the activity under its hash code and arms the
 * timer. Pausing adds the activity's elapsed time to the totals. Destroying the last activity
 * stops the timer, reports and resets. Each timer tick adds the current activity's time since its
 * last mark and reports it, so every report covers only the time since the previous one. The
 * activity map, the created-activity counter and the accumulators are shared state that reset()
 * clears.
 */
package com.elsavia.service.detect;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.util.SparseArray;

public final class ActivityTimeTracker implements Application.ActivityLifecycleCallbacks, SessionReporter.Callback, TimerHandler.Callback {
    public DetectListener listener;
    /**
     * Activities created minus activities destroyed; a session starts when this leaves 0 and ends
     * when it returns to 0.
     */
    public int startedCount = 0;
    /**
     * Holds one "name:elapsed:startTime|" entry per closed interval since the last report.
     */
    private StringBuffer activityLog;
    private long totalDuration;
    private Context context;
    private SessionReporter reporter;
    private long sessionStart = 0L;
    /**
     * Hash code of the most recently resumed activity; timer ticks extend only this activity's
     * record.
     */
    public volatile int currentActivityId;
    /**
     * Keyed by activity hash code; an entry lives from resume until pause, or until the next tick
     * replaces it.
     */
    private SparseArray<ActivityRecord> activities;
    /**
     * Set once the reporter has been started, so tryStart starts it at most once per session.
     */
    private volatile boolean started;
    public TimerHandler timerHandler;

    public ActivityTimeTracker(Application application) {
        this.currentActivityId = 0;
        this.started = false;
        this.activities = new SparseArray<>();
        this.context = application.getApplicationContext();
        this.reporter = new SessionReporter(this.context);
        this.timerHandler = new TimerHandler(Looper.getMainLooper(), this);
        application.registerActivityLifecycleCallbacks(this);
        this.reset();
    }

    private void reset() {
        this.currentActivityId = 0;
        this.activities.clear();
        this.resetAccumulators();
        this.started = false;
        this.sessionStart = 0L;
    }

    private void resetAccumulators() {
        this.totalDuration = 0L;
        // A new buffer rather than a cleared one, so each report carries only intervals not sent
        // before.
        this.activityLog = new StringBuffer();
    }

    private void reportSession() {
        // An empty period (total 0) sends nothing, but the accumulators are cleared either way.
        if (this.listener != null && this.totalDuration > 0L) {
            this.listener.onSessionReport(this.totalDuration, this.sessionStart, this.activityLog.toString());
        }

        this.resetAccumulators();
    }

    /**
     * Adds the time since the activity's last mark to the session; when keepTracking is set
     * the activity stays recorded with a new mark at the current time.
     */
    public final boolean endActivity(int activityId, boolean keepTracking) {
        long now = System.currentTimeMillis();
        ActivityRecord record = this.activities.get(activityId);
        // A missing record or no elapsed time returns false and leaves the map unchanged; two
        // calls in the same millisecond count only the first.
        if (record != null && record.lastTime < now) {
            this.activities.remove(activityId);
            if (keepTracking) {
                // The record is replaced instead of edited, keeping the original start time and
                // setting the new mark to now, so the next call measures only from here.
                this.activities.append(activityId, new ActivityRecord(record.activityName, record.resumeCount + 1, record.startTime, now));
            }

            // Example: mark 10000, now 25000 gives elapsed 15000, which is added to the total and
            // logged as "name:15000:startTime|".
            long elapsed = now - record.lastTime;
            this.totalDuration += elapsed;
            this.activityLog.append(record.activityName).append(":").append(elapsed).append(":").append(record.startTime).append("|");
            return true;
        } else {
            return false;
        }
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Only the first created activity attempts the start, and that attempt requires the
        // phone-state permission.
        if (this.startedCount == 0) {
            this.tryStart(true);
        }

        ++this.startedCount;
        com.elsavia.tool.LogUtils.log("onActivityCreated: " + this.startedCount);
    }

    @Override
    public final void onActivityStarted(Activity activity) {
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        long now = System.currentTimeMillis();
        this.currentActivityId = activity.hashCode();
        // Start and mark are both now, so the first tick or pause measures from the moment of
        // resume.
        this.activities.append(this.currentActivityId, new ActivityRecord(activity.getClass().getName(), 0, now, now));
        TimerHandler handler = this.timerHandler;
        // Arms the timer only when it is idle, so repeated resumes do not queue extra tick
        // messages.
        if (!handler.running) {
            com.elsavia.tool.LogUtils.logWithTag("TimerHandler", "start");
            handler.running = true;
            handler.sendEmptyMessageDelayed(1, handler.interval);
        }

        com.elsavia.tool.LogUtils.log("onActivityResumed: " + this.activities.size());
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        // Closing with keepTracking false drops the record, so later ticks on this id return false
        // and stop the timer.
        this.endActivity(activity.hashCode(), false);
        com.elsavia.tool.LogUtils.log("onActivityPaused: " + this.activities.size());
    }

    @Override
    public final void onActivityStopped(Activity activity) {
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        --this.startedCount;
        if (this.startedCount == 0) {
            this.finishTracking();
        }

        com.elsavia.tool.LogUtils.log("onActivityDestroyed: " + this.startedCount);
    }

    @Override
    public final void onDetectResult(long time, boolean result, boolean extra) {
        if (this.listener != null) {
            this.listener.onDetectResult(time, result, extra);
        }

    }

    @Override
    public final void onTimerTick() {
        // False means the current activity was already paused or no time passed; the timer stops,
        // but the interval closed by the pause is still reported below.
        if (!this.endActivity(this.currentActivityId, true)) {
            this.timerHandler.stop();
        }

        this.reportSession();
    }

    public final void finishTracking() {
        this.timerHandler.stop();
        // Reporting must come before reset, because reset clears the totals, the log and the
        // session start time.
        this.reportSession();
        this.reset();
    }

    final void tryStart(boolean requirePermission) {
        if (!this.started) {
            // Keeps the first attempt's time, so a permission retry does not move the session
            // start.
            if (this.sessionStart == 0L) {
                this.sessionStart = System.currentTimeMillis();
            }

            if (!requirePermission || this.hasPhoneStatePermission()) {
                this.started = true;
                // The reporter calls back through onDetectResult, which forwards to the listener.
                this.reporter.start(this.sessionStart, this);
            } else {
                // Without the permission the session starts on a retry that skips the check.
                this.timerHandler.post(new StartWithoutPermissionCheck(this));
            }
        }
    }

    private boolean hasPhoneStatePermission() {
        // Below API 23 permissions are granted at install.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || this.context.checkSelfPermission("android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Posted to the main-looper timer handler, so the retry runs after the current lifecycle
     * callback returns.
     */
    private static final class StartWithoutPermissionCheck implements Runnable {
        final ActivityTimeTracker tracker;

        public StartWithoutPermissionCheck(ActivityTimeTracker tracker) {
            this.tracker = tracker;
        }

        @Override
        public final void run() {
            this.tracker.tryStart(false);
        }
    }

    /**
     * One foreground interval: the activity class name, the tick count, the resume time and the
     * last time already counted.
     */
    final class ActivityRecord {
        String activityName;
        int resumeCount;
        long startTime;
        long lastTime;

        public ActivityRecord(String name, int count, long start, long last) {
            this.activityName = name;
            this.resumeCount = count;
            this.startTime = start;
            this.lastTime = last;
        }
    }
}
