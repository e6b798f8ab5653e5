/*
 * Callback that receives each File as it is deleted.
 */
package com.syrifen.liblibrary.utils.file;

import java.io.File;

/**
 * 文件删除回调，每删除一个文件回调一次
 */
public interface FileDeleteCallback {
    void deleteSuccess(File file);
}
