// Small working replacement for ImmersionBar (com.gyf.barlibrary, not served): sets the status bar
// of one activity through the Window API, with only the members the app calls. With no colour given
// the bar is transparent and the content runs under it; with a colour the bar is painted with it.
// Dark (light-bar) text needs API 23; below that, autoDarkModeEnable darkens the bar instead, so
// light text stays readable.
package com.gyf.barlibrary;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class ImmersionBar {
    private Activity mActivity;
    private Integer mStatusBarColor;
    private boolean mDarkFont;
    private boolean mAutoDarkMode;

    private ImmersionBar(Activity activity) {
        mActivity = activity;
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    public ImmersionBar statusBarColor(@ColorRes int statusBarColor) {
        mStatusBarColor = ContextCompat.getColor(mActivity, statusBarColor);
        return this;
    }

    public ImmersionBar statusBarDarkFont(boolean isDarkFont) {
        mDarkFont = isDarkFont;
        return this;
    }

    public ImmersionBar autoDarkModeEnable(boolean isEnable) {
        mAutoDarkMode = isEnable;
        return this;
    }

    public void init() {
        if (mActivity == null) {
            return;
        }
        Window window = mActivity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        int flags = window.getDecorView().getSystemUiVisibility()
                & ~(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        int color = Color.TRANSPARENT;
        if (mStatusBarColor == null) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        } else {
            color = mStatusBarColor;
        }
        if (mDarkFont) {
            if (Build.VERSION.SDK_INT >= 23) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else if (mAutoDarkMode) {
                // No dark text here: a darker bar keeps the light text readable.
                color = Color.argb(Math.max(Color.alpha(color), 0x33), Color.red(color) * 6 / 10,
                        Color.green(color) * 6 / 10, Color.blue(color) * 6 / 10);
            }
        }
        window.getDecorView().setSystemUiVisibility(flags);
        window.setStatusBarColor(color);
    }

    public void destroy() {
        mActivity = null;
    }
}
