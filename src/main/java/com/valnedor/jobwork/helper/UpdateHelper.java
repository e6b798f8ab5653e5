/*
 * Turns server update info into dialogs and a download. Status "2" shows an optional update the
 * user may dismiss; status "3" forces it, and refusing closes every activity through AppManager.
 * Choosing to update builds a download config for the APK. A forced update also shows a blocking
 * progress dialog. If install permission is missing, a dialog offers the settings screen, and
 * refusing it in forced mode again ends the app.
 */
package com.valnedor.jobwork.helper;

import android.text.TextUtils;

import com.valnedor.jobwork.R;
import com.valnedor.jobwork.ui.dialog.EnsureDialog;
import com.valnedor.jobwork.ui.mvvm.api.bean.UpdateBean;
import com.valnedor.jobwork.utils.FilePathUtils;
import com.syrifen.liblibrary.ui.AppManager;
import com.syrifen.liblibrary.ui.act.BaseActivity;
import com.syrifen.liblibrary.ui.loading.DialogHelper;
import com.syrifen.liblibrary.update.Build;
import com.syrifen.liblibrary.update.Update8NoPermission;
import com.syrifen.liblibrary.update.UpdateProcessListener;

public class UpdateHelper {

    private BaseActivity baseActivity;

    public UpdateHelper(BaseActivity baseActivity) {
        this.baseActivity = baseActivity;
    }

    public void uodate(final UpdateBean updateBean) {
        // Any other status code, including null, shows nothing.
        if (TextUtils.equals(updateBean.statusCode, "2") || TextUtils.equals(updateBean.statusCode, "3")) {
            EnsureDialog dialog = new EnsureDialog(baseActivity);
            dialog.setTitle("更新");
            dialog.setContent(updateBean.content);
            dialog.setCancelText("取消");
            dialog.setEnsureText("更新");
            if (TextUtils.equals(updateBean.statusCode, "2")) {
                dialog.setCanDiss(true);
                dialog.setSelectedListener(new EnsureDialog.OnEnsureListener() {
                    @Override
                    public void selected(boolean selected) {
                        // Only 更新 starts the non-forced download; 取消 just closes the dialog.
                        if (selected) {
                            update(false, updateBean);
                        }
                    }
                });
            } else if (TextUtils.equals(updateBean.statusCode, "3")) {
                // Forced mode: neither back nor an outside tap can close the dialog, so the user
                // must pick update or quit.
                dialog.setCanDiss(false);
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setSelectedListener(new EnsureDialog.OnEnsureListener() {
                    @Override
                    public void selected(boolean selected) {
                        if (selected) {
                            update(true, updateBean);
                        } else {
                            AppManager.get().killAll();
                        }
                    }
                });
            }
            dialog.show();
        }
    }

    private void update(final boolean isQz, final UpdateBean bean) {
        Build build = new Build();
        // itemExt3 carries the download URL; the APK is written to apk_update.apk under
        // FilePathUtils.getAttesPath.
        build.setDownloadUrl(bean.itemExt3);
        build.setNotifiIcon(R.mipmap.ic_launcher);
        build.setFilePath(FilePathUtils.getAttesPath("apk_update.apk"));
        if (isQz) {
            baseActivity.getLoading().showProcessDialog(DialogHelper.getUpdateBundle());
            build.setProcessListener(new UpdateProcessListener() {
                @Override
                public void uodateProgress(int i) {
                    baseActivity.getLoading().setProcessToDialog(null, i);
                    // The progress dialog closes itself only at exactly 100.
                    if (i == 100) {
                        baseActivity.getLoading().hideProcessDialog(null);
                    }
                }
            });
        }
        // A one-element array lets the anonymous handlers below create the dialog and reach it
        // later, since captured locals must be effectively final.
        final EnsureDialog[] permissionDialog = new EnsureDialog[1];
        build.setUpdate8NoPermission(new Update8NoPermission() {
            @Override
            public void noPermission(final Update8NoPermission.UpdateToPermussionSetting permussionSetting) {
                permissionDialog[0] = new EnsureDialog(baseActivity);
                permissionDialog[0].setContent("无安装权限，是否开启权限设置？");
                permissionDialog[0].setSelectedListener(new EnsureDialog.OnEnsureListener() {
                    @Override
                    public void selected(boolean selected) {
                        if (selected) {
                            permussionSetting.toSetting(baseActivity);
                        } else {
                            // Refusing outside forced mode does nothing here.
                            if (isQz) {
                                permissionDialog[0].dismiss();
                                AppManager.get().killAll();
                            }
                        }
                    }
                });
                if (isQz) {
                    // Forced mode keeps this dialog from being cancelled or dismissed, so the only
                    // ways out are the settings screen or quitting.
                    permissionDialog[0].cancelable(false);
                    permissionDialog[0].setCanDiss(false);
                }
                permissionDialog[0].show();
            }

            @Override
            public void noPermission2() {
                // Only a forced update reacts here: it closes the permission dialog if one was
                // shown and shuts the app down.
                if (isQz) {
                    if (permissionDialog[0] != null) {
                        permissionDialog[0].dismiss();
                    }
                    AppManager.get().killAll();
                }
            }
        });
        build.start(baseActivity);
    }

}
