package com.syrifen.liblibrary.utils.file;

import java.io.File;

/**
 * 文件读写进度回调
 */
public interface FileStreamCallback {
    void success(File file);

    /**
     * @param current 已写入的字节数
     * @param total   总字节数，未知时为 -1
     */
    void currentLenth(long current, long total);
}
