package com.syrifen.liblibrary.utils.file;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.syrifen.liblibrary.run.RxJavaAsync;
import com.syrifen.liblibrary.utils.HanderUtils;

import java.io.File;
import java.io.InputStream;

/**
 * 文件工具类
 */

public class FileUtils {

    /**
     * 获取某个文件夹的大小
     *
     * @param path
     * @return
     */
    public static long getFileSize(File path) {
        // A plain file or a null argument yields 0, not the file's length, because only directory
        // listings are summed.
        return FileUtils1.getFileSize(path);
    }

    /**
     * 删除文件
     *
     * @param filePath
     */
    public static void delete(File filePath) {
        delete(filePath, null);
    }

    /**
     * 删除文件
     *
     * @param filePath
     */
    public static void delete(File filePath, FileDeleteCallback FileDeleteCallback) {
        FileUtils1.delete(filePath, FileDeleteCallback);
    }

    /***
     * 子线程删除文件，删除后在主线程回调
     * @param file
     */
    public static void deleteToThread(final File file, final FileDeleteCallback deleteCallback) {
        // The delete runs inside RxJavaAsync.run, so this method returns before anything is
        // removed.
        RxJavaAsync.run(new RxJavaAsync.OnRxAndroidAbsListener() {
            @Override
            public Object doInBackground() throws Throwable {
                // With a null deleteCallback no wrapper is built and nothing is posted.
                // deleteSuccess can fire once per removed file, so one directory may produce many
                // posts.
                FileUtils.delete(file, deleteCallback == null ? null : new FileDeleteCallback() {
                    @Override
                    public void deleteSuccess(final File file) {
                        // The caller's callback is handed to HanderUtils.post rather than called
                        // on the worker thread.
                        HanderUtils.post(new Runnable() {
                            @Override
                            public void run() {
                                deleteCallback.deleteSuccess(file);
                            }
                        });
                    }
                });
                return null;
            }
        });
    }

    /**
     * 判断内存是否足够
     */
    public static boolean isEnoughMem(long needMem) {
        return FileUtils1.isEnoughMem(needMem);
    }

    public static long getEnoughMem() {
        return FileUtils1.getEnoughMem();
    }

    /****
     * 根据系统 版本返回 Uri
     * ***/
    public static Intent getFileIntent(File file, Context context) {
        return FileUriUtils.getFileIntent(file, context);
    }

    public static Uri getFileUri(File file, Intent intent, Context context) {
        return FileUriUtils.getFileUri(file, intent, context);
    }

    public static String getFilePathFromURI(Context context, Uri contentUri) {
        return FileUriUtils.getFilePathFromURI(context, contentUri);
    }


    /**
     * 刷新保存图片到system库，让外界看到图片
     ***/
    public static boolean fileIsExist(String path) {
        return FileInsertUtils.fileIsExist(path);
    }

    public static void insertVideoToMediaStore(Context context, String path, long size, int width, int height, long duration) {
        FileInsertUtils.insertVideoToMediaStore(context, path, size, width, height, duration);
    }

    public static void deleteVideoToMediaStore(Context context, String filePath) {
        FileInsertUtils.deleteVideoToMediaStore(context, filePath);
    }

    /**
     * 复制一个inputstream到对应的路径上
     *
     * @param inputStream 输入流
     * @param outPath     输出路径
     */
    public static File inputStreamToFile(InputStream inputStream, String outPath, FileStreamCallback callback) {
        // The copy also closes inputStream, on an IOException too; then it returns null and never
        // calls success.
        return FileUtils1.inputStreamToFile(inputStream, outPath, callback);
    }

    public static File inputStreamToFile(InputStream inputStream, String outPath) {
        return inputStreamToFile(inputStream, outPath, null);
    }

    /**
     * 复制文件
     *
     * @param source
     * @param dest
     */
    public static void copyFile(File source, File dest) {
        copyFile(source, dest, null);
    }

    public static void copyFile(File source, File dest, FileStreamCallback callback) {
        FileUtils1.copyFile(source, dest, callback);
    }

    /***
     * 子线程中复制文件并在主线程回调
     * @param from
     * @param to
     * @param callback
     */
    public static void copyFileToThread(final File from, final File to, final FileStreamCallback callback) {
        // Only progress and success are forwarded. A failed copy or a null argument gives the
        // caller no callback at all.
        RxJavaAsync.run(new RxJavaAsync.OnRxAndroidAbsListener() {
            @Override
            public Object doInBackground() throws Throwable {
                FileUtils.copyFile(from, to, callback == null ? null : new FileStreamCallback() {
                    @Override
                    public void currentLenth(final long currentlenth, final long contentLength) {
                        // One post per 1024-byte chunk, so a 1 MB file queues 1024 progress
                        // runnables. contentLength is the source's length in bytes.
                        HanderUtils.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.currentLenth(currentlenth, contentLength);
                            }
                        });
                    }

                    @Override
                    public void success(final File t) {
                        HanderUtils.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.success(t);
                            }
                        });
                    }
                });
                return null;
            }
        });
    }


    /***
     * 去除文件拓展名
     *
     * @param filePath
     * @return
     */
    public static String getFileNameNoEx(String filePath) {
        return FileUtils1.getFileNameNoEx(filePath);
    }

    /**
     * 获取文件拓展名
     *
     * @param filePath
     * @return
     */
    public static String getExtensionName(String filePath) {
        return FileUtils1.getExtensionName(filePath);
    }

    /**
     * 转换文件大小
     *
     * @param fileSize 字节大小
     * @return
     */
    public static String renderFileSize(long fileSize) {
        return FileUtils1.renderFileSize(fileSize);
    }

    /**************** 文件读写*********************************/

    /**
     * 保存字符串到文件
     *
     * @param string        要转化的字符串
     * @param filePath      文件路径
     */
    public static void saveStringToFile(String string, String filePath) {
        // new File(null) throws NullPointerException, so filePath must not be null.
        saveStringToFile(string, new File(filePath));
    }

    /**
     * 保存字符串到指定文件
     *
     * @param string
     * @param file
     */
    public static void saveStringToFile(String string, File file) {
        FileStream.saveStringToFile(string, file);
    }

    /**
     * 将文件内容转换成字符串
     *
     * @param pathname 文件路径
     * @return
     */
    public static String getStringToFile(String pathname) {
        // new File(null) throws NullPointerException, so pathname must not be null.
        return getStringToFile(new File(pathname));
    }

    /**
     * 将文件内容转换成字符串
     *
     * @param file 文件对象
     * @return
     */
    public static String getStringToFile(File file) {
        return FileStream.getStringToFile(file);
    }

    /**
     * 将文件内容转换成字符串
     *
     * @param fileanme 文件名
     * @return
     */
    public static String getStringToAssets(String fileanme) {
        return FileStream.getStringToAssets(fileanme);
    }

    /**
     * 子线程中保存图片并返回回调
     *
     * @param bitmap 要保存的Bitmap对象
     */
    public static void saveBitmapToFile(Bitmap bitmap, String fileName, FileSaveCallback saveCallback) {
        // Defaults to JPEG. The save is asynchronous, so the outcome arrives only through
        // saveCallback.
        saveBitmapToFile(bitmap, fileName, Bitmap.CompressFormat.JPEG, saveCallback);
    }

    /**
     * 保存bitmap到文件
     *
     * @param bitmap
     * @param fileName
     * @param compressFormat
     * @param saveCallback
     */
    public static void saveBitmapToFile(final Bitmap bitmap, final String fileName, final Bitmap.CompressFormat compressFormat, final FileSaveCallback saveCallback) {
        RxJavaAsync.run(new RxJavaAsync.OnRxAndroidAbsListener() {
            @Override
            public Object doInBackground() throws Throwable {
                // Unlike the delete and copy wrappers, a wrapper is always passed here, and
                // saveCallback is null-checked when the result comes back. The boolean FileStream
                // returns is dropped.
                FileStream.saveBitmapToFile(bitmap, fileName, compressFormat, new FileSaveCallback() {
                    @Override
                    public void saveSuccess(final String path) {
                        if (saveCallback != null) {
                            HanderUtils.post(new Runnable() {
                                @Override
                                public void run() {
                                    saveCallback.saveSuccess(path);
                                }
                            });
                        }

                    }

                    @Override
                    public void saveErre(final FileCode fileCode) {
                        if (saveCallback != null) {
                            HanderUtils.post(new Runnable() {
                                @Override
                                public void run() {
                                    saveCallback.saveErre(fileCode);
                                }
                            });
                        }
                    }
                });
                return null;
            }
        });
    }

    /**
     * 保存图片到到SD卡
     *
     * @param bitmap 要保存的Bitmap对象
     * @param fName  要保存的文件名
     * @return 是否保存成功
     */
    public static boolean saveBitmapToFile(Bitmap bitmap, String fName, Bitmap.CompressFormat compressFormat) {
        // Runs on the calling thread with no callback. Only the return value reports the outcome.
        return FileStream.saveBitmapToFile(bitmap, fName, compressFormat, null);
    }

    /**
     * 保存图片到到SD卡
     *
     * @param bitmap 要保存的Bitmap对象
     * @param fName  要保存的文件名
     * @return 是否保存成功
     */
    public static boolean saveBitmapToFile(Bitmap bitmap, String fName) {
        return saveBitmapToFile(bitmap, fName, Bitmap.CompressFormat.JPEG);
    }

    /**
     * 创建上级目录
     *
     * @param path
     */
    public static void createParentFile(String path) {
        // A path with no parent part, such as a bare "a.txt", makes this throw
        // NullPointerException.
        FileUtils1.createParentFile(path);
    }
}
