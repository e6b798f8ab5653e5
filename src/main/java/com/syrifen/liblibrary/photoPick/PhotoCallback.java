/*
 * Result callback with two methods; PhotoManager calls callBackUris first, then callBackFiles.
 */
package com.syrifen.liblibrary.photoPick;

import android.net.Uri;

import java.io.File;
import java.util.List;

/**
 * 拍照或选图的结果，取消时两个列表都为空
 */
public interface PhotoCallback {
    void callBackUris(List<Uri> list);

    void callBackFiles(List<File> list);
}
