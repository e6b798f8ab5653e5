package com.syrifen.liblibrary.utils.file;

/**
 * 文件保存失败的原因
 */
public enum FileCode {
    /**
     * 没有可保存的内容
     */
    EMPTY,
    /**
     * 写文件出错
     */
    WRITE_ERRE
}
