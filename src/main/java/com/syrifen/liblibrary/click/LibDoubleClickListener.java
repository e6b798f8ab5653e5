/*
 * Wraps a click listener so each click first reaches the global interceptors in LibClickHelper and
 * then the wrapped listener, which is skipped when Utils.isFastClick reports a rapid repeat.
 * Interceptor failures are ignored; failures in the wrapped listener are rethrown or passed to
 * LibCrashHelper and crash, depending on LibUtils.isCanThrowException.
 */
package com.syrifen.liblibrary.click;

import android.view.View;

import com.syrifen.liblibrary.crash.LibCrashHelper;
import com.syrifen.liblibrary.utils.LibUtils;
import com.syrifen.liblibrary.utils.Utils;

import java.util.Calendar;

public class LibDoubleClickListener implements View.OnClickListener{

    private View.OnClickListener clickListener;

    public LibDoubleClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(View view) {
        try {
            // Kept in its own try so a failing interceptor never blocks the real click.
            LibClickHelper.onClick(view);
        }catch (Exception e){

        }
        try {
            if (clickListener != null && !Utils.isFastClick()) {
                clickListener.onClick(view);
            }
        } catch (Exception e) {
            if (LibUtils.isCanThrowException()) {
                throw e;
            } else {
                LibCrashHelper.crash(e);
                try {
                    crash(e);
                } catch (Exception e1) {

                }
            }
        }
    }

    private boolean isDoubleClick(View view) {
        Object tag = view.getTag(view.getId());
        long timeL = 0;
        if (tag != null) {
            timeL = (long) tag;
        }
        long currentTimeL = Calendar.getInstance().getTimeInMillis();
        view.setTag(view.getId(), currentTimeL);
        return currentTimeL - timeL < 250;
    }


    public void crash(Exception e) {
        //上报错误
    }

}
