package com.elsavia.service.detect;

/** Told of each session report and of the session's phone-state check. */
public interface DetectListener {
    void onSessionReport(long duration, long sessionStart, String log);

    void onDetectResult(long time, boolean result, boolean extra);
}
