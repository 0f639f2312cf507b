package com.elsavia.tagent;

/** Debug switch: logs the agent's work and keeps its counters (monitor.MonitorLog). */
public class TagentDebug {
    public static boolean enabled = false;
}
