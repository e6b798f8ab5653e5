/*
 * Collects unrelated static helpers: click throttling, device and app info queries, phone-number
 * and empty-text checks, image-to-Base64 encoding, a locale check, and a time-of-day window test.
 * Helpers without a Context parameter get it from LibUtils.getContext, which throws if
 * LibUtils.init has not run. getIMEI catches that exception; isBackground does not.
 */
package com.syrifen.liblibrary.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Base64;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Utils {
    private static final int MIN_DELAY_TIME = 500;  // 两次点击间隔不能少于500ms

    /**
     * Shared by every caller of isFastClick, so clicks on different views count as one sequence.
     */
    private static long lastClickTime;

    /**
     * 是否快速点击（如果连续 两次点击间隔小于0.5秒，返回true）
     */
    public static boolean isFastClick() {
        // Each call records its time even when it reports a fast click. For example, calls at 0,
        // 400 and 800 ms after a long pause return false, true and true, since each gap is 400 ms.
        long time = System.currentTimeMillis();
        boolean flag = (time - lastClickTime) < MIN_DELAY_TIME;
        lastClickTime = time;
        return flag;
    }

    /**
     * 获取IMEI
     */
    public static String getIMEI() {
        String imei = "";
        try {
            // Returns the empty string when READ_PHONE_STATE is not granted or when any step
            // throws.
            int result = ContextCompat.checkSelfPermission(LibUtils.getContext(),
                    Manifest.permission.READ_PHONE_STATE);
            if (result == PackageManager.PERMISSION_GRANTED) {
                TelephonyManager telephonyManager = (TelephonyManager)
                        LibUtils.getContext().getSystemService(Context.TELEPHONY_SERVICE);
                imei = telephonyManager.getDeviceId();
            }
        } catch (Exception ignored) {
        }
        return imei;
    }

    /**
     * 判断是否手机号
     */
    public static boolean isMobile(String mobile) {
        // Strings shorter than 11 characters are rejected before the regex runs; a null argument
        // throws NullPointerException.
        if (mobile.length() < 11) return false;
        // Each alternative is a three-digit prefix followed by exactly eight digits, so only
        // 11-digit strings can match, e.g. 166 plus eight digits.
        String testmobile = "^((13[0-9])|(14[57])|(15[0-35-9])|(17[035-8])|(18[0-9])|166|198|199|(147))\\d{8}$";
        Pattern p = Pattern.compile(testmobile, Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(mobile);
        return m.matches();
    }

    /**
     * 判断程序是否在后台
     */
    public static boolean isBackground() {
        ActivityManager activityManager = (ActivityManager) LibUtils.getContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = LibUtils.getContext().getPackageName();
        @SuppressLint("MissingPermission") List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        // A null process list is treated as being in the background.
        if (appProcesses == null) return true;
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // Only the process named like the package is checked. Any importance other than
            // IMPORTANCE_FOREGROUND counts as background, and so does finding no such process.
            if (appProcess.processName.equals(packageName)) {
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) return false;
            }
        }
        return true;
    }


    public static boolean isEmpty(String text) {
        // Null, the empty string, and the texts "null", "NULL" and "Null" count as empty; other
        // casings such as "nULL" do not.
        return TextUtils.isEmpty(text) || TextUtils.equals("null", text) || TextUtils.equals("NULL", text) || TextUtils.equals("Null", text);
    }

    /**
     * 获取应用程序名称
     */
    public static synchronized String getAppName(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            // The label is read as a string resource. Any failure during lookup is printed, and
            // the fixed fallback name is returned.
            int labelRes = packageInfo.applicationInfo.labelRes;
            return context.getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "升级产品";
    }

    public static String getUniqueid() {
        // Builds thirteen digits, each the length of a Build field modulo 10, followed by
        // Build.SERIAL; for example, a 12-character MODEL contributes 2.
        return "" + (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10) + (Build.CPU_ABI.length() % 10)
                + (Build.DEVICE.length() % 10) + (Build.DISPLAY.length() % 10) + (Build.HOST.length() % 10)
                + (Build.ID.length() % 10) + (Build.MANUFACTURER.length() % 10)
                + (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10)
                + (Build.TAGS.length() % 10) + (Build.TYPE.length() % 10)
                + (Build.USER.length() % 10) + Build.SERIAL;
    }

    /**
     * 将改图片地址装换成base64字节码
     */
    public static String imageToBase64(String path) {
        byte[] data = null;
        try {
            InputStream in = new FileInputStream(path);
            // The buffer is sized with available() and filled by a single read call. On
            // IOException, data stays null and the method returns null.
            data = new byte[in.available()];
            in.read(data);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Null when the file could not be read.
        return data == null ? null : Base64.encodeToString(data, Base64.DEFAULT);
    }

    public static boolean isChineseLanguage() {
        String language = Locale.getDefault().getLanguage();
        // Compares only the language code, so every Chinese region matches.
        return TextUtils.equals("zh", language);
    }

    /**
     * 判断当前时间是否在 [startHour,endHour] 区间，注意时间格式要为24小时,可以精确到分
     */
    public static boolean isCurrentInTimeScope(int startHour, int startMin, int endHour, int endMin) {
        // All three Time values start from the current moment, so start and end keep today's date
        // and seconds, with only hour and minute replaced.
        long currentTime = System.currentTimeMillis();
        Time currentT = new Time();
        currentT.set(currentTime);
        Time startT = new Time();
        startT.set(currentTime);
        startT.hour = startHour;
        startT.minute = startMin;

        Time endT = new Time();
        endT.set(currentTime);
        endT.hour = endHour;
        endT.minute = endMin;
        boolean result = false;
        // A same-day window such as 08:00–18:00 is inclusive at both ends.
        if (startT.before(endT)) {
            result = !currentT.before(startT) && !currentT.after(endT);
        } else {
            // A window crossing midnight, e.g. 22:00–06:00, moves the start back to yesterday
            // 22:00, so 05:00 falls before today's 06:00 end and matches. Equal start and end also
            // take this branch, and then every time matches.
            startT.set(startT.toMillis(true) - 24 * 3600 * 1000);
            result = !currentT.before(startT) && !currentT.after(endT);

            Time startD = new Time();
            // startD is today's start time again, so any time from it until midnight also matches,
            // e.g. 23:30 in a 22:00–06:00 window.
            startD.set(startT.toMillis(true) + 24 * 3600 * 1000);
            if (!currentT.before(startD)) {
                result = true;
            }
        }
        return result;
    }

    public static String getAndroidId(Context context) {
        // Returns the ANDROID_ID value from Settings.Secure for the given context's content
        // resolver.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
