/*
 * Launches activities through a fluent builder that collects extras, a request code and finish
 * options, then runs the launch on the main thread. Before launching, every registered UiInterface
 * may veto it; next, permissions read from the target class's annotations are requested through a
 * BaseActivity, or, when there are none or the caller isn't one, a global UiInterface2 may defer
 * the launch until it calls onNext. Listeners are static and shared by all builders, and failures
 * go to a crash helper and to the optional UiErreInterface.
 */
package com.syrifen.liblibrary.helper.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;

import com.syrifen.liblibrary.R;
import com.syrifen.liblibrary.anotate.AnotateHelper;
import com.syrifen.liblibrary.crash.LibCrashHelper;
import com.syrifen.liblibrary.ui.act.BaseActivity;
import com.syrifen.liblibrary.ui.permission.PermissionCallback;
import com.syrifen.liblibrary.utils.HanderUtils;
import com.syrifen.liblibrary.utils.ToastUtils;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 页面跳转的辅助类
 */
public class UiHelper {
    /**
     * Sentinel request code meaning no result is expected: while requestCode equals it, the launch
     * uses startActivity instead of startActivityForResult.
     */
    public static final int CODE = -9999;
    /** 跳转的错误监听 */
    private static UiErreInterface uiErreInterface;
    /** 主要监听是否能执行 跳转动作 */
    private static UiInterface2 uiInterface2;    //权限 使用
    /**
     * Keyed by the listener's runtime class, so adding a second instance of the same class
     * replaces the first instead of registering both.
     */
    private static Map<Class<? extends UiInterface>, UiInterface> uiInterfaceMap = new HashMap<>();


    public static void setUiErreInterface(UiErreInterface uiErreInterface) {
        UiHelper.uiErreInterface = uiErreInterface;
    }

    public static void setUiInterface2(UiInterface2 uiInterface2) {
        UiHelper.uiInterface2 = uiInterface2;
    }

    /**
     * 添加{@link UiInterface }
     * 一般是 这里的跳转 基本上是 用于登录时候监听，如果没有登录 就禁止页面的跳转
     */
    public static void addUiInterface(UiInterface uiInterface) {
        change();
        uiInterfaceMap.put(uiInterface.getClass(), uiInterface);
    }

    private static void change(){
        if (uiInterfaceMap == null) {
            uiInterfaceMap = new HashMap<>();
        }
    }

    /**
     * Without a fragment the launch and any result go through the activity itself.
     */
    public static Bulder with(Activity activity) {
        return new Bulder(null, activity);
    }

    /**
     * The fragment's activity is captured now; if it isn't attached yet that reference is null and
     * later launches return without effect.
     */
    public static Bulder with(Fragment fragment) {
        return new Bulder(fragment, fragment.getActivity());
    }

    public static class Bulder {
        /**
         * Both references are weak so a builder kept by a delayed callback doesn't hold the screen
         * alive; every path re-reads the activity and stops once it is cleared.
         */
        private WeakReference<Activity> uiWeakReference;
        private WeakReference<Fragment> fmtWeakReference;

        private int requestCode = CODE;
        private Bundle bundle = new Bundle();
        private boolean canFinish;
        /**
         * Zero or negative means finish right after the launch; only used when finish() was
         * called.
         */
        private long finishDelayMillis;  //延迟多少毫秒后销毁

        Bulder(Fragment fmt, Activity ui) {
            uiWeakReference = new WeakReference<>(ui);
            fmtWeakReference = new WeakReference<>(fmt);
        }

        /**
         * 如果需要跳转到页面带参数
         *
         * @param value 要保存的 跳转值
         */
        public Bulder put(String key, Object value) {
            // Type order matters: an ArrayList is stored as a parcelable list before the
            // Parcelable and Serializable checks, so any ArrayList takes this branch; a null value
            // matches no instanceof and throws.
            if (value instanceof String) {
                bundle.putString(key, (String) value);
            } else if (value instanceof Boolean) {
                bundle.putBoolean(key, (boolean) value);
            } else if (value instanceof Integer) {
                bundle.putInt(key, (int) value);
            } else if (value instanceof ArrayList) {
                bundle.putParcelableArrayList(key, (ArrayList) value);
            } else if (value instanceof Parcelable) {
                bundle.putParcelable(key, (Parcelable) value);
            } else if (value instanceof Long) {
                bundle.putLong(key, (long) value);
            } else if (value instanceof Serializable) {
                bundle.putSerializable(key, (Serializable) value);
            } else {
                throw new NullPointerException("value is can not put");
            }
            return this;
        }

        /**
         * 向原来的 bundle 加入新的值
         */
        public Bulder putAll(Bundle bundle) {
            // Keys already present are overwritten by the incoming bundle; null is ignored.
            if (bundle != null) {
                this.bundle.putAll(bundle);
            }
            return this;
        }

        /**
         * 用于跳转到页面后的返回值
         *
         * @param code 随便写的 数值
         * @return 如果不设置 则默认是不需要返回值
         */
        public Bulder setCode(int code) {
            // Any value other than CODE, including 0, makes the launch use startActivityForResult.
            requestCode = code;
            return this;
        }

        /**
         * Sets the flag read both after a launch and after setResult(); it is the builder's own
         * activity that finishes, not the target.
         */
        public Bulder finish() {
            this.canFinish = true;
            return this;
        }

        /**
         * 用于延迟多少毫秒后销毁当前页面
         *
         * @param finishDelayMillis 毫秒
         */
        public Bulder setFinishDelayMillis(long finishDelayMillis) {
            this.finishDelayMillis = finishDelayMillis;

            return this;
        }

        /**
         * 跳转到指定的地址
         */

        public void startActivity(String className) {
            try {
                // Loads the class by its fully qualified name; a missing class is reported through
                // onErre with no target class.
                Class clz = Class.forName(className);
                if (clz == null) {
                    onErre(new NullPointerException("activity clz is null"), null, "");
                }
                else {
                    startActivity(clz);
                }
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                onErre(e, null, "");
            }
        }

        public void startActivity(final Class<? extends Activity> clz) {
            startActivity(clz, "");
        }

        public void startActivity(final Class<? extends Activity> clz, final String methdName) {
            // Launch work touches the activity, so calls from other threads are posted to the main
            // thread rather than run in place.
            if(HanderUtils.isMainThread()){
                start(clz, methdName);
            }
            else{
                HanderUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        start(clz, methdName);
                    }
                });
            }
        }

        /**
         * Returns RESULT_OK with the collected bundle to whichever activity started this one, then
         * finishes it if finish() was set.
         */
        public void setResult(){
            if(HanderUtils.isMainThread()){
                result();
            }
            else{
                HanderUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        result();
                    }
                });
            }
        }

            private void result() {
            try {
                Activity activity = uiWeakReference.get();
                if (activity == null) {
                    return;
                }
                Intent intent = new Intent();
                intent.putExtras(bundle);
                activity.setResult(Activity.RESULT_OK, intent);
                if (canFinish) {
                    activity.finish();
                }

            } catch (Exception e) {
                onErre(e, null, null);
            }
        }

        private void start(final Class<? extends Activity> clz, final String methodName) {
            try {
                Activity activity = uiWeakReference.get();
                // A cleared or finishing activity silently cancels the launch before any listener
                // runs.
                if(activity == null || activity.isFinishing()){
                    return;
                }

                change();
                // Each registered UiInterface is asked in map order; the first that returns false
                // stops the launch with no error callback.
                if (!uiInterfaceMap.isEmpty()) {
                    for (Map.Entry<Class<? extends UiInterface>, UiInterface> classUiInterfaceEntry : uiInterfaceMap.entrySet()) {
                        if (!classUiInterfaceEntry.getValue().canStartActivity(clz, activity, methodName)) {
                            return;
                        }//如果返回false， 表示不能跳转
                    }
                }

                //权限管理
                final String[] permissions = AnotateHelper.getPermissionMenifest(clz);

                // With no annotated permissions, UiInterface2, when set, decides asynchronously
                // and the launch happens only if it calls onNext.
                if(permissions == null || permissions.length == 0){
                    if (uiInterface2 != null) {
                        uiInterface2.canStartActivity(clz, activity, methodName, new UiInterface2.UiInterface2Re() {
                            @Override
                            public void onNext() {
                                // The callback may arrive later, so the activity is fetched and
                                // checked again instead of reusing the captured one.
                                Activity activity = uiWeakReference.get();
                                if(activity == null || activity.isFinishing()){
                                    return;
                                }

                                start(activity, clz);
                            }
                        });
                    } else {
                        //不需要权限验证 则 直接跳转
                        start(activity, clz);
                    }
                    return;
                }

                // Permission requests go through a BaseActivity; a denial shows a toast and
                // cancels the launch.
                if(activity instanceof BaseActivity){
                    ((BaseActivity) activity).getPermision().subscribe(permissions, new PermissionCallback() {
                        @Override
                        public void callback(boolean granted) {
                            Activity activity = uiWeakReference.get();
                            if(activity == null || activity.isFinishing()){
                                return;
                            }

                            if(granted) {
                                start(activity, clz);
                            }
                            else{
                                //选择了拒绝 应该不能跳转
                                ToastUtils.showShortToast(R.string.lib_permision_err);
                            }
                        }
                    });
                }
                else if (uiInterface2 != null) {
                    // For activities that aren't a BaseActivity the permissions are not requested;
                    // the same UiInterface2 gate as above applies.
                    uiInterface2.canStartActivity(clz, activity, methodName, new UiInterface2.UiInterface2Re() {
                        @Override
                        public void onNext() {
                            Activity activity = uiWeakReference.get();
                            if(activity == null || activity.isFinishing()){
                                return;
                            }

                            start(activity, clz);
                        }
                    });
                } else {
                    //不需要权限验证 则 直接跳转
                    start(activity, clz);
                }
            } catch (Exception e) {
                // Any exception thrown while checking or launching, including from listeners, is
                // routed to onErre with the target and caller name.
                onErre(e, clz, methodName);
            }
        }

        /**
         * Performs the actual launch once every check has passed; a live fragment takes precedence
         * so results are delivered to its onActivityResult.
         */
        private void start(final Activity activity, final Class<? extends Activity> clz) {
            final Fragment fragment = fmtWeakReference.get();

            Intent intent = new Intent(activity, clz);
            intent.putExtras(bundle);
            if (fragment != null) {
                if (requestCode != CODE) {
                    fragment.startActivityForResult(intent, requestCode);
                } else {
                    fragment.startActivity(intent);
                }
            } else {
                if (requestCode != CODE)
                    activity.startActivityForResult(intent, requestCode);
                else
                    activity.startActivity(intent);
            }

            if (canFinish) {
                if(finishDelayMillis > 0){
                    // The delayed task holds the activity strongly until it runs.
                    HanderUtils.postDelay(new Runnable() {
                        @Override
                        public void run() {
                            activity.finish();
                        }
                    }, finishDelayMillis);
                }
                else {
                    activity.finish();
                }
            }
        }

        private void onErre(Exception e, Class<? extends Activity> clz, String methodName) {
            // Every failure goes to the crash helper first; the UiErreInterface is only told while
            // the activity is still reachable, and clz is null for name lookups and setResult.
            LibCrashHelper.crash(e);
            Activity activity = uiWeakReference.get();
            if (activity == null) {
                return;
            }
            change();
            if (uiErreInterface != null) {
                uiErreInterface.startActivityErre(clz, activity, methodName);
            }
        }

    }

}
