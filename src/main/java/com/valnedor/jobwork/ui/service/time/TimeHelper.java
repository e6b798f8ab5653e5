/*
 * Passes TimeService's one-second ticks on to listeners: the single instance is itself a
 * TimeCallback, and timeChange calls every registered listener in hashCode key order on the
 * caller's thread, which is the main looper when TimeService drives it.
 */
package com.valnedor.jobwork.ui.service.time;

import android.util.SparseArray;

public class TimeHelper implements TimeCallback {

    private static TimeHelper timeHelper;
    /**
     * Keyed by hashCode, so the same listener added twice is stored once.
     */
    private SparseArray<TimeCallback> timeCallbacks;

    public static TimeHelper get() {
        if (timeHelper == null) {
            synchronized (TimeHelper.class) {
                if (timeHelper == null) {
                    timeHelper = new TimeHelper();
                }
            }
        }
        return timeHelper;
    }

    private TimeHelper() {
        timeCallbacks = new SparseArray<>();
    }

    public void addCallback(TimeCallback callback) {
        timeCallbacks.append(callback.hashCode(), callback);
    }

    public void removeCallback(TimeCallback callback) {
        timeCallbacks.remove(callback.hashCode());
    }

    @Override
    public void timeChange() {
        for (int i = 0; i < timeCallbacks.size(); i++) {
            TimeCallback timeCallback = timeCallbacks.valueAt(i);
            timeCallback.timeChange();
        }
    }
}
