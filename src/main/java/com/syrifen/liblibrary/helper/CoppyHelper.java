/*
 * Puts the given text on the system clipboard as plain text, replacing the current primary clip,
 * using the application context from LibUtils; nothing happens if the clipboard service is
 * unavailable.
 */
package com.syrifen.liblibrary.helper;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.syrifen.liblibrary.utils.LibUtils;

/**
 * 复制
 *
 */

public class CoppyHelper
{
    public static void copyTxt(String text)
    {
        //获取剪贴板管理器：
        ClipboardManager cm = (ClipboardManager) LibUtils.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
// 创建普通字符型ClipData
        ClipData mClipData = ClipData.newPlainText("Label", text);
// 将ClipData内容放到系统剪贴板里。
        if (cm != null)
        {
            cm.setPrimaryClip(mClipData);
        }
    }
}
