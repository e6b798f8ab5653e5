/*
 * Callback that reports either a saved file's path or the FileCode for why saving failed.
 */
package com.syrifen.liblibrary.utils.file;

/**
 * 文件保存回调
 */
public interface FileSaveCallback {
    void saveSuccess(String path);

    void saveErre(FileCode code);
}
