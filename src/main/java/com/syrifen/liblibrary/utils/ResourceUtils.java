/*
 * Resolves resource values, screen size and resource IDs by name through the application Context
 * that LibUtils passes to init. Before init, the guarded lookups return fallbacks instead of
 * throwing: an empty string, Color.WHITE or 0. The dp conversions read the system display metrics
 * and need no context. Most lookups log their result through LogUtils.d, which prints only when
 * LibUtils enables logging.
 */
package com.syrifen.liblibrary.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.DimenRes;
import android.support.annotation.StringRes;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class ResourceUtils {

    @SuppressLint("StaticFieldLeak")
    private static Context mContext;

    static void init(Context context) {
        // The application context is kept so the static field does not hold an Activity.
        mContext = context.getApplicationContext();
    }

    public static String getString(@StringRes int res) {
        if (mContext == null) return "";
        String value = mContext.getResources().getString(res);
        LogUtils.d("getString : " + value);
        return value;
    }

    @ColorInt
    public static int getColor(@ColorRes int res) {
        if (mContext == null) return Color.WHITE;
        // The theme-less Resources.getColor returns the packed ARGB value of the color.
        int value = mContext.getResources().getColor(res);
        LogUtils.d("getColor : " + value);
        return value;
    }

    public static float getDimension(@DimenRes int res) {
        if (mContext == null) return 0;
        float value = mContext.getResources().getDimension(res);
        LogUtils.d("getDimension : " + value);
        return value;
    }


    /**
     * Pixel width of the default display. Returns 0 with no context or no window service.
     */
    public static int width() {
        if (mContext == null) return 0;
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) return 0;
        windowManager.getDefaultDisplay().getMetrics(dm);
        LogUtils.d("width : " + dm.widthPixels);
        return dm.widthPixels;
    }

    public static int height() {
        if (mContext == null) return 0;
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) return 0;
        windowManager.getDefaultDisplay().getMetrics(dm);
        LogUtils.d("height : " + dm.heightPixels);
        return dm.heightPixels;
    }


    /**
     * 获取状态栏高度
     */
    public static int statusBarHeight() {
        int statusBarHeight = 0;
        //获取status_bar_height资源的ID
        Resources resources = mContext.getResources();
        // Looks up the platform dimension named status_bar_height in the android package. An
        // identifier of 0 means it was not found, and the method then returns 0.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            //根据资源ID获取响应的尺寸值
            statusBarHeight = resources.getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    public static int getDimensionPixelSize(@DimenRes int res) {
        if (mContext == null) return 0;
        int value = mContext.getResources().getDimensionPixelSize(res);
        LogUtils.d("getDimensionPixelSize : " + value);
        return value;
    }

    public static int dp2px(float dpVal) {
        // The cast truncates toward zero: at density 2.75, 1.7 dp gives 4.675, which becomes 4.
        int value = (int) (Resources.getSystem().getDisplayMetrics().density * dpVal);
        LogUtils.d("dp2px : from =>" + dpVal + "  to=>" + value);
        return value;
    }

    public static int dip2px(float dipValue) {
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds positive values to the nearest pixel: at density 2.75,
        // 1.7 dp gives 4.675 + 0.5 = 5.175, which becomes 5, where dp2px gives 4.
        int value = (int) (dipValue * scale + 0.5f);
        LogUtils.d("dip2px : from =>" + dipValue + "  to=>" + value);
        return value;
    }

    /*获取Id*/
    public static int getId(String id) {
        // This getter and the typed getters after it all delegate to getIdentifierByType, each
        // with a fixed resource type name.
        return getIdentifierByType(id, "id");
    }

    public static int getLayoutId(String id) {
        return getIdentifierByType(id, "layout");
    }

    public static int getStringId(String id) {
        return getIdentifierByType(id, "string");
    }

    public static int getDrawableId(String id) {
        return getIdentifierByType(id, "drawable");
    }

    public static int getMipmapId(String id) {
        return getIdentifierByType(id, "mipmap");
    }

    public static int getColorId(String id) {
        return getIdentifierByType(id, "color");
    }

    public static int getDimenId(String id) {
        return getIdentifierByType(id, "dimen");
    }

    public static int getAttrId(String id) {
        return getIdentifierByType(id, "attr");
    }

    public static int getStyleId(String id) {
        return getIdentifierByType(id, "style");
    }

    public static int getAnimId(String id) {
        return getIdentifierByType(id, "anim");
    }

    public static int getArrayId(String id) {
        return getIdentifierByType(id, "array");
    }

    public static int getIntegerId(String id) {
        return getIdentifierByType(id, "integer");
    }

    public static int getBoolId(String id) {
        return getIdentifierByType(id, "bool");
    }

    /**
     * Looks up a resource by name and type in the app's own package. Returns 0 when no such
     * resource exists or before init.
     */
    private static int getIdentifierByType(String id, String type) {
        if (mContext == null) return 0;
        LogUtils.d("getIdentifierByType ==> " + id);
       return mContext.getResources().getIdentifier(id, type, mContext.getPackageName());
    }
}
