/*
 * Static file helpers for Android: recursive sizing and deletion of directory trees, copying
 * streams and files with progress callbacks, free-space checks on external storage, filename
 * splitting and readable size text. Uri, MediaStore, text and bitmap work is passed straight on to
 * FileUriUtils, FileInsertUtils and FileStream. The ...ToThread methods and the callback form of
 * saveBitmapToFile run the synchronous helper inside RxJavaAsync.run's doInBackground. They wrap
 * the caller's callback so each event is handed to HanderUtils.post rather than invoked on the
 * worker thread. The helpers keep no state between calls.
 */
package com.syrifen.liblibrary.utils.file;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.syrifen.liblibrary.run.RxJavaAsync;
import com.syrifen.liblibrary.utils.HanderUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 文件工具类
 */

public class FileUtils {

    /**
     * 获取某个文件夹的大小
     *
     * @param f
     * @return
     */
    public static long getFileSize(File f) {
        // Only regular files add their length; directories add nothing themselves and are summed
        // recursively, so a tree with a.txt (100 bytes) and sub/b.txt (50 bytes) gives 150.
        long size = 0;
        if (f == null) {
            return 0;
        }
        // listFiles() returns null for a plain file or an unreadable entry, so passing a single
        // file yields 0, not its length.
        File flist[] = f.listFiles();
        if (flist == null) {
            return 0;
        }
        for (File ftemp : flist) {
            if (ftemp.isFile()) {
                size = size + ftemp.length();
            } else {
                size = size + getFileSize(ftemp);
            }
        }
        return size;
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
     * @param file
     */
    public static void delete(File file, FileDeleteCallback deleteCallback) {
        // file must not be null, since exists() is called on it directly; a missing path does
        // nothing and reports nothing.
        if (!file.exists()) return;

        if (file.isFile()) {
            // The callback hears only about deletions that returned true.
            if (file.delete() && deleteCallback != null) {
                deleteCallback.deleteSuccess(file);
            }
            return;
        }

        File[] files = file.listFiles();
        // If the entry cannot be listed, it is deleted alone and reported only when that worked.
        if (files == null) {
            if (file.delete() && deleteCallback != null) {
                deleteCallback.deleteSuccess(file);
            }
            return;
        }
        // Files are deleted and reported here; subdirectories recurse, which reports their files
        // and then removes the emptied subdirectory unreported. For dir/x.txt and dir/b/y.txt the
        // callback gets x.txt and y.txt, in listFiles order, and never b or dir.
        for (File existfile : files) {
            if (existfile.isFile()) {
                if (existfile.delete()) {
                    if (deleteCallback != null) {
                        deleteCallback.deleteSuccess(existfile);
                    }
                }
            } else {
                delete(existfile, deleteCallback);
            }
        }
        // The emptied directory goes last; it is not reported to the callback.
        file.delete();
    }

    /***
     * 子线程删除文件，删除后在主线程回调
     * @param file
     */
    public static void deleteToThread(final File file, final FileDeleteCallback deleteCallback) {
        RxJavaAsync.run(new RxJavaAsync.OnRxAndroidAbsListener() {
            @Override
            public Object doInBackground() throws Throwable {
                // With no caller callback, null goes down so nothing is posted. Otherwise the
                // wrapper's own file parameter, not the outer one, is handed to the posted
                // Runnable, so each report names the deleted entry.
                FileUtils.delete(file, deleteCallback == null ? null : new FileDeleteCallback() {
                    @Override
                    public void deleteSuccess(final File file) {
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
        // 外部存储路径，一般默认为sdcard
        File path = Environment.getExternalStorageDirectory();
        // Free space is measured on the external storage directory's file system, whatever volume
        // the needed bytes are meant for.
        StatFs statfs = new StatFs(path.getPath());
        // 块大小
        long blocSize = statfs.getBlockSize();
        // 空闲块数据
        long availaBlock;
        // getAvailableBlocksLong exists only from API 18; older devices use the int-returning
        // getAvailableBlocks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            //用于检索此文件系统可用数据块数；适用于当前的非特权应用程序
            availaBlock = statfs.getAvailableBlocksLong();
        } else {
            availaBlock = statfs.getAvailableBlocks();
        }
        /**可用内存 =文件系统中可用数据块数量 * 块大小**/
        long availROMSize = availaBlock * blocSize;
        // Equality counts as enough. With 1,000,000 free blocks of 4096 bytes, 4,096,000,000 is
        // available, so a need of 5,000,000,000 returns false.
        return needMem <= availROMSize;
    }

    /**
     * 获取可用内存大小
     */
    public static long getEnoughMem() {
        // 外部存储路径，一般默认为sdcard
        File path = Environment.getExternalStorageDirectory();
        // Same block count times block size as isEnoughMem, returned as a byte count instead of
        // compared.
        StatFs statfs = new StatFs(path.getPath());
        // 块大小
        long blocSize = statfs.getBlockSize();
        // 空闲块数据
        long availaBlock;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            //用于检索此文件系统可用数据块数；适用于当前的非特权应用程序
            availaBlock = statfs.getAvailableBlocksLong();
        } else {
            availaBlock = statfs.getAvailableBlocks();
        }
        /**可用内存 =文件系统中可用数据块数量 * 块大小**/
        long availROMSize = availaBlock * blocSize;
        // 可用大小
        return availROMSize;
    }

    /****
     * 根据系统 版本返回 Uri
     * ***/
    public static Intent getFileIntent(File file, Context context) {
        // Passed on unchanged to FileUriUtils, as are the two methods below.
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
        // Passed on unchanged to FileInsertUtils, as are the two MediaStore methods below.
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
        FileOutputStream fos = null;
        try {
            File file = new File(outPath);
            // outPath must contain a parent directory, because getParentFile() is dereferenced
            // without a null check.
            File pfile = file.getParentFile();
            if (!pfile.exists()) {
                pfile.mkdirs();
            }
            // Any earlier file at outPath is removed before writing starts.
            if (file.exists()) {
                file.delete();
            }
            fos = new FileOutputStream(file);      //输出流
            BufferedInputStream bis = new BufferedInputStream(inputStream);  //输入流
            byte[] bt = new byte[1024];                             //缓冲
            int len;
            long inputlenth = 0;
            // The callback only receives currentLenth; success is not called by this method. The
            // total is -1 because a stream's length is unknown. A 2500-byte stream reports 1024,
            // 2048, then 2500.
            while ((len = bis.read(bt)) != -1) {
                fos.write(bt, 0, len);
                if (callback != null) {
                    inputlenth += len;
                    callback.currentLenth(inputlenth, -1);
                }
            }
            fos.flush();
            // Closes happen in the try on success; the catch below repeats them only for the
            // failure path.
            fos.close();
            bis.close();
            inputStream.close();
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            // The streams are closed on failure too.
            try {
                if (fos != null) fos.close();
                inputStream.close();
            } catch (IOException ignored) {
            }
            return null;
        }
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

    /**
     * 复制文件，读写出错时不回调成功
     *
     * @param source
     * @param dest
     */
    public static void copyFile(File source, File dest, FileStreamCallback callback) {
        // A null source or dest returns silently, with no callback at all.
        if (source == null || dest == null) return;

        // The destination's parent directories are created first so FileOutputStream can open
        // dest.
        createParentFile(dest.getAbsolutePath());

        FileInputStream is = null;
        FileOutputStream os = null;
        long inputlenth = 0;
        boolean failed = false;
        try {
            is = new FileInputStream(source);
            os = new FileOutputStream(dest);
            byte[] buffer = new byte[1024];
            int length = -1;

            // Ends at end of stream, where read returns -1; with a 1024-byte buffer it never
            // returns 0.
            while ((length = is.read(buffer)) > 0) {
                os.write(buffer, 0, length);
                if (callback != null){
                    inputlenth += length;
                    // source.length() is read again for every chunk. A 3000-byte source reports
                    // 1024/3000, 2048/3000 and 3000/3000.
                    callback.currentLenth(inputlenth, source.length());
                }
            }
        } catch (FileNotFoundException e) {
            failed = true;
            e.printStackTrace();
        } catch (IOException e) {
            failed = true;
            e.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }

                if (os != null) {
                    os.close();
                }
                // Success comes only after both streams closed without error. An empty source
                // still succeeds, with no progress calls. A close that throws jumps to the catch,
                // so success is skipped.
                if (callback != null && !failed){
                    callback.success(dest);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /***
     * 子线程中复制文件并在主线程回调
     * @param from
     * @param to
     * @param callback
     */
    public static void copyFileToThread(final File from, final File to, final FileStreamCallback callback) {
        RxJavaAsync.run(new RxJavaAsync.OnRxAndroidAbsListener() {
            @Override
            public Object doInBackground() throws Throwable {
                // Both progress and success are re-posted through HanderUtils, so the caller's
                // callback never runs inside doInBackground itself.
                FileUtils.copyFile(from, to, callback == null ? null : new FileStreamCallback() {
                    @Override
                    public void currentLenth(final long currentlenth, final long contentLength) {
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
     * 取文件主名
     *
     * @param filename
     * @return
     */
    public static String getFileNameNoEx(String filename) {
        if ((filename != null) && (filename.length() > 0)) {
            int index = filename.lastIndexOf('.');
            // The second test always holds once a dot is found. "archive.tar.gz" gives
            // "archive.tar", ".bashrc" gives an empty string, and a name without a dot comes back
            // unchanged.
            if ((index > -1) && (index < (filename.length()))) {
                return filename.substring(0, index);
            }
        }
        return filename;
    }

    /**
     * 获取文件拓展名
     *
     * @param filename
     * @return
     */
    public static String getExtensionName(String filename) {
        if ((filename != null) && (filename.length() > 0)) {
            int dot = filename.lastIndexOf('.');
            // The dot must not be the last character. "a.txt" gives "txt", while "a." and "README"
            // come back whole rather than as an empty string.
            if ((dot > -1) && (dot < (filename.length() - 1))) {
                return filename.substring(dot + 1);
            }
        }
        return filename;
    }

    /**
     * 转换文件大小
     *
     * @param fileSize 字节大小
     * @return
     */
    public static String renderFileSize(long fileSize) {
        String[] units = {"B", "K", "M", "G", "T", "P", "E", "Z", "Y"};
        // 0 字节时 log 为负无穷，直接按字节显示
        int i = fileSize > 0 ? (int) Math.floor(Math.log(fileSize) / Math.log(1024)) : 0;
        // A fixed decimal point, so Double.valueOf can read it back in any locale.
        DecimalFormat formatnum = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
        // Double.valueOf drops the trailing zero, so 1536 becomes "1.50", then 1.5, then "1.5K",
        // and 500 becomes "500.0B". A long tops out near 8 E, so the index stays within the units
        // array.
        return Double.valueOf(formatnum.format(fileSize / Math.pow(1024, i))) + units[i];
    }

    /**************** 文件读写*********************************/

    /**
     * 保存字符串到文件
     *
     * @param string        要转化的字符串
     * @param filePath      文件路径
     */
    public static void saveStringToFile(String string, String filePath) {
        // Wraps the path in a File and uses the File overload below, which passes on to
        // FileStream.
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
        // Wraps the path in a File; reading is done by FileStream.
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
        // The assets reading itself happens in FileStream; only a file name is given here.
        return FileStream.getStringToAssets(fileanme);
    }

    /**
     * 子线程中保存图片并返回回调
     *
     * @param bitmap 要保存的Bitmap对象
     */
    public static void saveBitmapToFile(Bitmap bitmap, String fileName, FileSaveCallback saveCallback) {
        // JPEG is the default format; results arrive only through saveCallback.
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
                // FileStream always gets a non-null wrapper, and each event checks saveCallback
                // before posting. FileStream's boolean result is ignored here, so the outcome
                // reaches the caller only through the callback.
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
        // Runs synchronously on the calling thread with no callback and returns FileStream's
        // success flag.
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
        // JPEG again is the default format.
        return saveBitmapToFile(bitmap, fName, Bitmap.CompressFormat.JPEG);
    }

    /**
     * 创建上级目录
     *
     * @param filePath
     */
    public static void createParentFile(String filePath) {
        File file = new File(filePath);

        // filePath must have a parent component; a bare name like "a.txt" gives a null parent
        // here. Used by copyFile before it opens the destination.
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }

    }
}
