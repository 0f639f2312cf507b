/*
 * Adds event counts to MonitorLog's counters: saved events as the sum of a cache's per-key counts,
 * read-back events from each line's ev_vl field.
 */
package com.elsavia.tagent.monitor;

import com.elsavia.tool.LogUtils;

import java.util.HashMap;
import java.util.List;

/** Debug: adds the events saved and read back to MonitorLog's counters. */
public class Recorder {
    public static void logSavedEvents(HashMap<String, Integer> events) {
        int n = 0;
        for (int c : events.values()) {
            n += c;
        }
        MonitorLog.writeCount("save_file.log", MonitorLog.getSaveCount() + n);
        LogUtils.logWithTag("Recorder", "saved " + n + " events");
    }

    /** Each line ends "ev_vl=<count>`stm=<time>`". */
    public static void logUploadList(List<String> lines) {
        int n = 0;
        for (String line : lines) {
            int at = line.lastIndexOf("ev_vl=");
            // For example "ev_nm=a`ev_vl=3`stm=9`" adds 3, the digits between "ev_vl=" and the
            // next backtick; a line without it adds 0.
            n += at < 0 ? 0 : Integer.parseInt(line.substring(at + 6, line.indexOf('`', at)));
        }
        MonitorLog.writeCount("get_file.log", MonitorLog.getGetCount() + n);
        LogUtils.logWithTag("Recorder", "read back " + n + " events");
    }
}
