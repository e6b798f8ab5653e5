/*
 * Returns the default display's width in pixels, or 0 when there is no context or window service;
 * the week page subtracts its time column from this width.
 */
package com.alamkanak.calendar;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class CalendarUtils {
    public static int width(Context context) {
        if (context == null) {
            return 0;
        }

        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(dm);
            return dm.widthPixels;
        } else {
            return 0;
        }
    }
}
