/*
 * Connects callers, UpdateService and the install step through one shared instance. start records
 * the Build and either starts UpdateService or, once the service has registered, hands the Build
 * to it directly. Registering replays the stored Build, which is how a newly created service
 * begins downloading. installApk launches the package installer. On Android O and later it first
 * checks the install-unknown-apps permission and sends the user to that settings screen when it is
 * missing.
 */
package com.syrifen.liblibrary.update;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.syrifen.liblibrary.helper.lifecycle.LifecycleCallback;
import com.syrifen.liblibrary.helper.lifecycle.LifecycleHelper;
import com.syrifen.liblibrary.utils.file.FileUtils;

import java.io.File;

/**
 * desc: 作用,桥接;
 */

class UpdateManager {
    /**
     * Most recent request; UpdateService reads its listener, icon and permission callback from
     * here.
     */
    private Build build;
    private UpdateCallback updateCallback;
    private static UpdateManager manager;

    public static UpdateManager get() {
        if (manager == null) {
            synchronized (UpdateManager.class) {
                if (manager == null) {
                    manager = new UpdateManager();
                }
            }
        }
        return manager;
    }

    /**
     * 设置回调,回调添加时 马上回调
     *
     * @param callback 回调
     */
    void setUpdateCallback(UpdateCallback callback) {
        this.updateCallback = callback;
        // Registering replays the stored Build at once, so a service that registers after start
        // still downloads it; null only unregisters.
        if (updateCallback != null) {
            updateCallback.startUpdate(build);
        }
    }


    /**
     * 开始下载
     *
     * @param build   build
     * @param context context
     */
    void startUpdate(Build build, Context context) {
        start(build, context);
    }

    private void start(Build build, Context context) {
        // Stored first, since the service reads it through getBuild while starting.
        this.build = build;
        if (updateCallback == null) {
            // No registered service yet: starting it leads to onCreate registering, which replays
            // this Build.
            context.startService(new Intent(context, UpdateService.class));
        } else {
            updateCallback.startUpdate(build);
        }
    }

    public Build getBuild() {
        return build;
    }

    public void installApk(Context context, File file) {
        // A missing file ends the install with no callback.
        if (!file.exists()) {
            return;
        }
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            if (context.getPackageManager().canRequestPackageInstalls()) {
                context.startActivity(FileUtils.getFileIntent(file, context));
            } else {
                // Read from the stored Build; without it the settings screen opens straight away.
                if (UpdateManager.get().getBuild().update8NoPermission != null) {
                    UpdateManager.get().getBuild().update8NoPermission.noPermission(new Update8NoPermission.UpdateToPermussionSetting() {
                        @Override
                        public void toSetting(Activity activity) {
                            // Lifecycle watching is set up before the settings screen opens, so
                            // the return to the activity can be caught.
                            toApkSetting(activity, file);
                            Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivityForResult(intent, 10086);
                        }
                    });
                } else {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                    // NEW_TASK lets a non-activity context such as the service start the screen.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }
        } else {
            context.startActivity(FileUtils.getFileIntent(file, context));
        }
    }

    /**
     * Watches the activity's lifecycle. The first onResume is ignored, and the next one checks the
     * permission once, installing if granted and otherwise calling noPermission2. canInstallApk
     * keeps later resumes from repeating the check.
     */
    private void toApkSetting(final Activity activity, final File file) {
        LifecycleHelper helper = new LifecycleHelper(activity);
        helper.setCallback(new LifecycleCallback() {

            boolean isFirst = true;
            boolean canInstallApk = true;

            @Override
            public void onCreate() {

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onResume() {
                if (isFirst) {
                    isFirst = false;
                    return;
                }
                if (canInstallApk) {
                    canInstallApk = false;
                    if (!file.exists()) {
                        return;
                    }
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                        boolean isCanInstall = activity.getPackageManager().canRequestPackageInstalls();
                        if (isCanInstall) {
                            Intent fileIntent = FileUtils.getFileIntent(file, activity);
                            activity.startActivity(fileIntent);
                        } else {
                            // Reached only through toSetting, which exists only when
                            // update8NoPermission is set.
                            UpdateManager.get().getBuild().update8NoPermission.noPermission2();
                        }
                    }
                }
            }

            @Override
            public void onPause() {

            }

            @Override
            public void onStop() {

            }

            @Override
            public void onDestroy() {

            }
        });
    }
}
