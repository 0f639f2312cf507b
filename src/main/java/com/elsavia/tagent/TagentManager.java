/*
 * Collects analytics events on a dedicated worker thread, batches them in an in-memory cache,
 * writes encrypted batches to storage and uploads the stored data. Nothing is accepted until
 * onConfigLoaded has applied the configuration. After that, onEvent queues each event on the
 * worker handler, and once the cache reaches flushLevel it posts flushTask, which calls
 * runAction(1). runAction(2) reads every stored batch and sends it through the uploader, guarded
 * by the uploader's uploading flag. Both actions lock on the class object. The pendingCheck flag,
 * persisted in preferences, picks out the first upload ever made.
 */
package com.elsavia.tagent;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.List;

public class TagentManager implements EventTracker, EventStorage.Callback, EventUploader.Callback, EventUploader.ResultListener {
    /**
     * Bound to the worker thread's looper, so every posted task runs in order on that one thread.
     */
    Handler handler;
    EventCache cache;
    private boolean initialized = false;
    private HandlerThread workerThread;
    private EventStorage storage;
    private EventUploader uploader;
    /**
     * Cache size that triggers a flush; because the check is ">=", a value of 0 or less flushes
     * after every event.
     */
    int flushLevel;
    long timeInterval;
    private Context context;
    /**
     * Starts true on a fresh install; the first upload writes false to preferences, so later
     * process starts load false.
     */
    private volatile boolean pendingCheck = true;
    /**
     * Calls runAction, which posts again, so the flush runs behind any event tasks already queued.
     */
    Runnable flushTask = new Runnable() {
        @Override
        public final void run() {
            TagentManager.this.runAction(1);
        }
    };

    public TagentManager(Context context, TagentEnvironment environment) {
        this.context = context;
        this.workerThread = new HandlerThread("TagentManager", 0);
        this.workerThread.start();
        this.handler = new Handler(this.workerThread.getLooper());
        this.cache = new EventCache();
        this.storage = new EventStorage(context, environment);
        this.uploader = new EventUploader(environment);
        this.uploader.setResultListener(this);
        this.uploader.setStorage(this.storage);
        // Storage and uploader report back to this manager through their callback interfaces.
        this.storage.callback = this;
        this.uploader.callback = this;
        // Absent key defaults to true, which marks a first run.
        this.pendingCheck = com.elsavia.tool.PrefsUtils.getPreferences(this.context).getBoolean("cf79c465b621", true);
    }

    @Override
    public final void onConfigLoaded(Context appContext, TagentConfig config) {
        // Applies the configuration only once; later calls are ignored, as are calls without a
        // handler.
        if (this.handler != null && !this.initialized) {
            if (TagentDebug.enabled) {
                Log.d("TagentManager", config.toString());
            }

            this.storage.config = config.storageConfig;
            this.uploader.config = config.uploadConfig;
            this.uploader.context = appContext;
            CommonParams.init(appContext);
            CommonParams.setAppKey(config.appKey);
            CommonParams.setAppVersion(config.appVersion);
            CommonParams.setChannel(config.channel);
            CommonParams.setSubChannel(config.subChannel);
            CommonParams.setUserId(config.userId);
            this.flushLevel = config.flushLevel;
            this.timeInterval = config.timeInterval;
            if (TagentDebug.enabled) {
                com.elsavia.tagent.monitor.MonitorLog.init(appContext);
            }

            this.initialized = true;
        }
    }

    @Override
    public final void onEvent(final String eventName, final HashMap<String, String> params) {
        // Events arriving before the configuration is loaded are dropped, not queued.
        if (this.handler != null && this.initialized) {
            this.handler.post(new Runnable() {
                @Override
                public final void run() {
                    if (TagentDebug.enabled) {
                        Log.d("TagentManager", "action event {} " + eventName);
                    }

                    if (params == null) {
                        TagentManager.this.cache.add(eventName, null);
                    } else {
                        // Caches a shallow copy, so later changes to the caller's map do not reach
                        // the cache.
                        TagentManager.this.cache.add(eventName, new HashMap<>(params));
                    }

                    // Example: with flushLevel 20, the 20th cached event posts a flush, and each
                    // later event does too until a successful save clears the cache.
                    if (TagentManager.this.cache.count() >= TagentManager.this.flushLevel) {
                        TagentManager.this.handler.post(TagentManager.this.flushTask);
                    }

                    if (TagentDebug.enabled) {
                        com.elsavia.tagent.monitor.MonitorLog.increment("on_event.log");
                    }

                }
            });
        }
    }

    @Override
    public final void onUploadFailed() {
    }

    @Override
    public final void onUploadSuccess(int size) {
        // "rst" set to "1" marks success and "size" carries the count passed by the uploader.
        HashMap statParams = new HashMap();
        statParams.put("rst", "1");
        statParams.put("size", String.valueOf(size));
        if (TagentDebug.enabled) {
            int eventCount = com.elsavia.tagent.monitor.MonitorLog.getEventCount();
            int saveCount = com.elsavia.tagent.monitor.MonitorLog.getSaveCount();
            int getCount = com.elsavia.tagent.monitor.MonitorLog.getGetCount();
            int cacheCount = this.cache.count();
            Log.d("TagentManager", "event count " + eventCount + " save count " + saveCount + " get count " + getCount + "cache count " + cacheCount);
            // The debug counters are attached only when saves are at least as many as reads.
            if (saveCount >= getCount) {
                statParams.put("ev_cnt", String.valueOf(eventCount));
                statParams.put("sv_cnt", String.valueOf(saveCount));
                statParams.put("get_cnt", String.valueOf(getCount));
                statParams.put("cch_cnt", String.valueOf(cacheCount));
                com.elsavia.tagent.monitor.MonitorLog.writeLine("upl_suc.log", String.valueOf(eventCount) + "," + saveCount + "," + getCount + "," + cacheCount);
            }

            com.elsavia.tagent.monitor.MonitorLog.writeCount("on_event.log", cacheCount);
            com.elsavia.tagent.monitor.MonitorLog.writeCount("save_file.log", 0);
            com.elsavia.tagent.monitor.MonitorLog.writeCount("get_file.log", 0);
        }

        statParams.put("ev_ct", "monitor");
        statParams.put("ev_ac", "upSuc");
    }

    /** Action 1 flushes the cached events to file, action 2 uploads the saved events. */
    public final void runAction(final int action) {
        // Posting hands the action to the worker thread whichever thread calls this.
        if (this.handler != null && this.initialized) {
            this.handler.post(new Runnable() {
                @Override
                public final void run() {
                    switch(action) {
                        case 1:
                            if (TagentDebug.enabled) {
                                Log.d("TagentManager", "action flush");
                            }

                            synchronized(TagentManager.class) {
                                boolean saved = false;
                                EventStorage currentStorage = TagentManager.this.storage;
                                // Example line for key "k" with count 3: "kev_vl=3`stm=<time>`"
                                // followed by a newline; all keys share one save time.
                                HashMap<String, Integer> events = TagentManager.this.cache.getEvents();
                                if (events.isEmpty()) {
                                    com.elsavia.tool.LogUtils.logWithTag("TagentModel", "begin save to file but cache empty, quit");
                                } else {
                                    String saveTime = TagentUtils.currentTime();
                                    StringBuilder builder = new StringBuilder();
                                    for (String event : events.keySet()) {
                                        builder.append(event);
                                        builder.append("ev_vl=");
                                        builder.append(events.get(event));
                                        builder.append("`stm=");
                                        builder.append(saveTime);
                                        builder.append("`\n");
                                    }

                                    if (TagentDebug.enabled) {
                                        Log.d("TagentModel", "save to file " + builder.toString());
                                    }

                                    // An empty encryption result skips the save, so saved stays
                                    // false and the cache is kept.
                                    String encrypted = currentStorage.encryptor.encrypt(builder.toString());
                                    com.elsavia.tool.LogUtils.logWithTag("TagentModel", "encrypted upload content: ".concat(String.valueOf(encrypted)));
                                    if (!TextUtils.isEmpty(encrypted)) {
                                        saved = currentStorage.save(encrypted.getBytes());
                                        com.elsavia.tool.LogUtils.logWithTag("TagentModel", "save file result : ".concat(String.valueOf(saved)));
                                        if (saved && TagentDebug.enabled) {
                                            com.elsavia.tagent.monitor.Recorder.logSavedEvents(events);
                                        }
                                    }
                                }

                                // The cache is cleared only after a successful save, so a failed
                                // flush retries the same events next time.
                                if (saved) {
                                    TagentManager.this.cache.events.clear();
                                } else {
                                    if (TagentDebug.enabled) {
                                        Log.e("TagentManager", "save to file fail!!!");
                                    }
                                }
                            }
                            break;
                        case 2:
                            if (TagentDebug.enabled) {
                                Log.d("TagentManager", "action upload");
                            }

                            synchronized(TagentManager.class) {
                                TagentUtils.prepare(TagentManager.this.uploader.context);
                                // Returns while another upload holds the flag, leaving the flag
                                // set.
                                if (TagentManager.this.uploader.uploading) {
                                    if (TagentDebug.enabled) {
                                        Log.d("TagentManager", "limit by time or uploading now");
                                    }

                                    return;
                                }

                                TagentManager.this.uploader.uploading = true;
                                // Only the first upload on Android 10+ without a device id waits before reading the files.
                                boolean shouldWait = false;
                                // The flag is cleared in memory and in preferences before the
                                // check, so at most one upload ever waits.
                                if (TagentManager.this.pendingCheck) {
                                    TagentManager.this.pendingCheck = false;
                                    com.elsavia.tool.PrefsUtils.getPreferences(TagentManager.this.context).edit().putBoolean("cf79c465b621", false).apply();
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && TextUtils.isEmpty(TagentUtils.getDeviceId(TagentManager.this.context))) {
                                        shouldWait = true;
                                    }
                                }

                                if (shouldWait) {
                                    com.elsavia.tool.LogUtils.logWithTag("TagentManager", "upload checking...");

                                    try {
                                        // Sleeps on the worker thread while holding the class
                                        // lock, so queued events and flushes wait too.
                                        Thread.sleep(2000L);
                                    } catch (Throwable ignored) {
                                    }
                                }

                                // A null or empty list means nothing is stored, and no request is
                                // sent.
                                List<String> uploadList = TagentManager.this.storage.readAll();
                                if (uploadList != null && !uploadList.isEmpty()) {
                                    if (TagentDebug.enabled) {
                                        com.elsavia.tagent.monitor.Recorder.logUploadList(uploadList);
                                    }

                                    EventUploader currentUploader = TagentManager.this.uploader;

                                    try {
                                        CommonParams.refresh();
                                        // Exceptions from refreshing, building or sending are
                                        // swallowed so that the flag below is always reset.
                                        currentUploader.send(currentUploader.buildRequest(uploadList));
                                    } catch (Throwable ignored) {
                                    }
                                } else if (TagentDebug.enabled) {
                                    Log.d("TagentManager", "upload list from file is empty");
                                }

                                // Clears the flag set above once the send call has returned or
                                // failed.
                                TagentManager.this.uploader.uploading = false;
                            }
                    }

                }
            });
        }
    }
}
