/*
 * Starts the system camera or a content picker and keeps the pending callback, the camera file and
 * its Uri, and the gallery limit in static fields. onActivityResult reads that state, clears the
 * callback, and reports a Uri list and a File list. Starting a second request before the first one
 * returns replaces the first callback.
 */
package com.syrifen.liblibrary.photoPick.custom;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.syrifen.liblibrary.photoPick.PhotoCallback;
import com.syrifen.liblibrary.utils.file.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the camera or the gallery and, from the activity's onActivityResult, hands the result to
 * the callback of the pending request. One request is pending at a time.
 */
public class PhotoManager {
    /**
     * Request codes passed to startActivityForResult; onActivityResult uses them to tell this
     * class's results apart from other results.
     */
    static final int REQUEST_CAMERA = 0x2301;
    static final int REQUEST_GALLERY = 0x2302;

    private static PhotoCallback sCallback;
    private static File sCameraFile;
    private static Uri sCameraUri;
    /**
     * Used only to cap a multi-select gallery result; it keeps the last value given to
     * openGallery.
     */
    private static int sMaxCount = 1;

    /**
     * 拍照
     */
    public static void openCamera(Activity activity, PhotoCallback callback) {
        sCallback = callback;
        // External cache when there is one, so a camera app can also write a file:// Uri before Android 7.
        File dir = activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir();
        // The millisecond timestamp in the name gives each capture a new file.
        sCameraFile = new File(dir, "photo_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        sCameraUri = FileUtils.getFileUri(sCameraFile, intent, activity);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, sCameraUri);
        activity.startActivityForResult(intent, REQUEST_CAMERA);
    }

    /**
     * 从相册选择，最多 maxCount 张
     */
    public static void openGallery(Activity activity, int maxCount, PhotoCallback callback) {
        sCallback = callback;
        sMaxCount = maxCount;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // Multiple selection is requested only when more than one image is allowed; the picker may
        // still return a single item.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxCount > 1);
        activity.startActivityForResult(intent, REQUEST_GALLERY);
    }

    /**
     * 在 Activity 的 onActivityResult 中调用；不是本类发起的请求直接忽略
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CAMERA && requestCode != REQUEST_GALLERY) return;
        PhotoCallback callback = sCallback;
        // Cleared before reporting, so a repeated or late result for the same request is dropped.
        sCallback = null;
        if (callback == null) return;
        List<Uri> uris = new ArrayList<>();
        List<File> files = new ArrayList<>();
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CAMERA) {
                // A missing or zero-length file means the camera wrote nothing, so no photo is
                // reported.
                if (sCameraFile != null && sCameraFile.length() > 0) {
                    uris.add(sCameraUri);
                    files.add(sCameraFile);
                }
            } else if (data != null) {
                ClipData clipData = data.getClipData();
                if (clipData != null) {
                    // The loop stops at sMaxCount; picking 5 images with a limit of 3 keeps the
                    // first 3.
                    for (int i = 0; i < clipData.getItemCount() && uris.size() < sMaxCount; i++) {
                        uris.add(clipData.getItemAt(i).getUri());
                    }
                } else if (data.getData() != null) {
                    uris.add(data.getData());
                }
                for (Uri uri : uris) {
                    // A Uri that FileUtils cannot map to a path is left out of the file list, so
                    // the two lists can differ in length.
                    String path = FileUtils.getFilePathFromURI(activity, uri);
                    if (path != null) files.add(new File(path));
                }
            }
        }
        // Both lists are delivered on the thread that called onActivityResult, Uris first and then
        // files.
        callback.callBackUris(uris);
        callback.callBackFiles(files);
    }
}
