/*
 * The three languages a user can choose: English, Chinese, and Chinese for Taiwan.
 */
package com.syrifen.liblibrary.helper.language;

/**
 * 语言
 */
public enum Language {
    ENGLISH,
    CHINESE,
    CHINESE_TW
}
