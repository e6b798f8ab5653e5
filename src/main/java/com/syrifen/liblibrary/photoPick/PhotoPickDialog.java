/*
 * Dialog with camera, gallery and cancel buttons. It passes the chosen source to PhotoManager
 * together with the stored activity, limit and callback, and places itself at the bottom of the
 * screen.
 */
package com.syrifen.liblibrary.photoPick;

import android.app.Activity;
import android.view.View;

import com.syrifen.liblibrary.R;
import com.syrifen.liblibrary.anotate.BindLayout;
import com.syrifen.liblibrary.photoPick.custom.PhotoManager;
import com.syrifen.liblibrary.ui.dialog.BaseDialog;

/**
 * Bottom sheet offering the camera or the gallery. The activity must pass its onActivityResult to
 * PhotoManager.onActivityResult, which returns the photos through the callback.
 */
@BindLayout(R.layout.lib_dlg_photo_pick)
public class PhotoPickDialog extends BaseDialog {
    private final Activity mActivity;
    private final int mMaxCount;
    private final boolean mShowCamera;
    private final PhotoCallback mCallback;

    /**
     * @param maxCount   相册最多选择几张
     * @param showCamera 是否提供拍照
     */
    public PhotoPickDialog(Activity activity, int maxCount, boolean showCamera, PhotoCallback callback) {
        super(activity);
        mActivity = activity;
        mMaxCount = maxCount;
        mShowCamera = showCamera;
        mCallback = callback;
    }

    @Override
    protected void init() {
        setBottom();
        setBottomIn();
        if (!mShowCamera) {
            // This only hides the camera button; its click listener is still attached below.
            findViewById(R.id.lib_photo_camera).setVisibility(View.GONE);
        }
        setOnClickListener(R.id.lib_photo_camera);
        setOnClickListener(R.id.lib_photo_gallery);
        setOnClickListener(R.id.lib_photo_cancel);
    }

    @Override
    public void onClick(View view) {
        // The dialog is dismissed first for every button, so cancel needs no branch of its own and
        // never calls the callback.
        dismiss();
        int id = view.getId();
        if (id == R.id.lib_photo_camera) {
            PhotoManager.openCamera(mActivity, mCallback);
        } else if (id == R.id.lib_photo_gallery) {
            // mMaxCount decides whether the picker may allow several images; a value of 1 or less
            // allows only one.
            PhotoManager.openGallery(mActivity, mMaxCount, mCallback);
        }
    }
}
