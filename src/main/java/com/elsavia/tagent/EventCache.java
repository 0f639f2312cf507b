package com.elsavia.tagent;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/** Counts events by their fields: the key is "ev_nm=<name>`" and then "k=v`" per parameter, sorted. */
public class EventCache {
    final HashMap<String, Integer> events = new HashMap<>();

    public void add(String eventName, HashMap<String, String> params) {
        StringBuilder key = new StringBuilder("ev_nm=").append(eventName).append('`');
        if (params != null) {
            for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
                key.append(e.getKey()).append('=').append(e.getValue()).append('`');
            }
        }
        Integer n = events.get(key.toString());
        events.put(key.toString(), n == null ? 1 : n + 1);
    }

    /** Events held, counting repeats. */
    public int count() {
        int n = 0;
        for (int c : events.values()) {
            n += c;
        }
        return n;
    }

    public HashMap<String, Integer> getEvents() {
        return events;
    }
}
