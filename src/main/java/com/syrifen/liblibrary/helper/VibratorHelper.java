/*
 * Vibrates the device once through the Activity's vibrator service, for 120 ms by default or for a
 * given number of milliseconds, and does nothing when the service is absent.
 */
package com.syrifen.liblibrary.helper;

import android.app.Activity;
import android.app.Service;
import android.os.Vibrator;

/**
 * 震动
 *
 */

public class VibratorHelper
{
    public static void vibrator(Activity act)
    {
        Vibrator vib = (Vibrator)act.getSystemService(Service.VIBRATOR_SERVICE);
        if (vib != null)
        {
            vib.vibrate(120);
        }
    }

    public static void vibrator(Activity act,long mis)
    {
        Vibrator vib = (Vibrator)act.getSystemService(Service.VIBRATOR_SERVICE);
        if (vib != null)
        {
            vib.vibrate(mis);
        }
    }
}
