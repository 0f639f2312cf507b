/*
 * Drives a repeating tick on the given looper: once running is set and a first message 1 is sent,
 * each handled message calls onTimerTick and then queues the next one interval milliseconds later,
 * 60000 by default.
 */
package com.elsavia.service.detect;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Ticks every interval (message 1) while running. */
public class TimerHandler extends Handler {
    public interface Callback {
        void onTimerTick();
    }

    public boolean running;
    public long interval = 60000L;
    private final Callback callback;

    public TimerHandler(Looper looper, Callback callback) {
        super(looper);
        this.callback = callback;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1 && running) {
            callback.onTimerTick();
            // Checked again because the tick itself may call stop.
            if (running) {
                sendEmptyMessageDelayed(1, interval);
            }
        }
    }

    public void stop() {
        running = false;
        removeMessages(1);
    }
}
