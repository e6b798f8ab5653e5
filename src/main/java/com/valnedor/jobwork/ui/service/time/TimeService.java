/*
 * Started service that runs a one-second clock on the main thread: the runnable re-posts itself
 * and then notifies TimeHelper, so each TimeCallback gets timeChange about once a second until the
 * service is destroyed.
 */
package com.valnedor.jobwork.ui.service.time;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.annotation.Nullable;

public class TimeService extends Service {

    private Handler handler;
    private Runnable runnable;

    public TimeService() {
        handler = new Handler(Looper.getMainLooper());
        runnable = new Runnable() {
            @Override
            public void run() {
                // Re-posting before notifying puts the next tick one second after this one starts,
                // however long the listeners take.
                handler.postDelayed(runnable, 1000);
                TimeHelper.get().timeChange();
            }
        };
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A second start keeps the one loop running.
        handler.removeCallbacks(runnable);
        handler.post(runnable);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
