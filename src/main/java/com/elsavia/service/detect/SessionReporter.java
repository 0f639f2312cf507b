package com.elsavia.service.detect;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;
import android.telephony.TelephonyManager;

/** At a session's start, checks the phone state: whether it may be read, and whether a SIM is ready. */
public class SessionReporter {
    public interface Callback {
        void onDetectResult(long time, boolean result, boolean extra);
    }

    private final Context context;

    public SessionReporter(Context context) {
        this.context = context;
    }

    public void start(long sessionStart, Callback callback) {
        boolean granted = context.checkPermission("android.permission.READ_PHONE_STATE", Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        callback.onDetectResult(sessionStart, granted, tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY);
    }
}
