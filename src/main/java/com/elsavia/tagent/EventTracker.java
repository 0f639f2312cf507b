package com.elsavia.tagent;

import android.content.Context;

import java.util.HashMap;

/** What the event agent is handed: its config, then events with their parameters. */
public interface EventTracker {
    void onConfigLoaded(Context appContext, TagentConfig config);

    void onEvent(String eventName, HashMap<String, String> params);
}
