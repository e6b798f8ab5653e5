package com.syrifen.liblibrary.utils.media;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.syrifen.liblibrary.run.ThreadPoolUtils;
import com.syrifen.liblibrary.utils.HanderUtils;
import com.syrifen.liblibrary.utils.LogUtils;
import com.syrifen.liblibrary.utils.file.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Loads local photos and videos from MediaStore on a ThreadPoolUtils worker and hands the result
 * list to the callback through HanderUtils.post.
 */
public final class MediaUtils {

    /**
     * Video query. Keeps only rows whose MIME type is one of the listed ones, whose duration
     * exceeds 1000 ms and whose path still exists.
     */
    private static void getAllVideoInfos(final Activity activity, final LocalMediaCallback localMediaCallback) {

        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                final List<MediaData> videoList = new ArrayList<>();
                Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;//视频路径
                String[] projection = {MediaStore.Video.Media._ID,
                        MediaStore.Video.Media.DATA,
                        MediaStore.Video.Media.DURATION,
                        MediaStore.Video.Media.SIZE,
                        MediaStore.Video.Media.WIDTH,
                        MediaStore.Video.Media.HEIGHT,
                        MediaStore.Video.Media.DATE_ADDED,
                        MediaStore.Video.Media.DISPLAY_NAME,
                        MediaStore.Video.Media.DATE_MODIFIED};
                // There is one argument per "=?" in select below. Adding or removing a type means
                // changing both, or the query gets a mismatched argument count.
                String[] selectionArgs = {"video/mp4", "video/3gp", "video/aiv", "video/rmvb", "video/vob", "video/flv", "video/mkv", "video/mov", "video/mpg"};
                String select = MediaStore.Video.Media.MIME_TYPE + "=? or "
                        + MediaStore.Video.Media.MIME_TYPE + "=? or "
                        + MediaStore.Video.Media.MIME_TYPE + "=? or "
                        + MediaStore.Video.Media.MIME_TYPE + "=? or "
                        + MediaStore.Video.Media.MIME_TYPE + "=? or "
                        + MediaStore.Video.Media.MIME_TYPE + "=? or "
                        + MediaStore.Video.Media.MIME_TYPE + "=? or "
                        + MediaStore.Video.Media.MIME_TYPE + "=? or "
                        + MediaStore.Video.Media.MIME_TYPE + "=?";
                Cursor c = activity.getContentResolver().query(uri,
                        projection,
                        select,
                        selectionArgs, MediaStore.Video.Media.DATE_ADDED + " DESC ");
                if (c != null) {
                    while (c.moveToNext()) {
                        String pathss = c.getString(c.getColumnIndex(MediaStore.Video.Media.DATA));//路径
                        int id = c.getInt(c.getColumnIndex(MediaStore.Video.Media._ID));
                        long duration = c.getLong(c.getColumnIndex(MediaStore.Video.Media.DURATION));//时长
                        // Size is kept in KB. For example, 5_242_880 bytes becomes 5120.
                        long size = c.getLong(c.getColumnIndex(MediaStore.Video.Media.SIZE)) / 1024;
                        int width = c.getInt(c.getColumnIndex(MediaStore.Video.Thumbnails.WIDTH));
                        int height = c.getInt(c.getColumnIndex(MediaStore.Video.Thumbnails.HEIGHT));

                        // A size of zero or less from the provider is replaced by the on-disk
                        // length, also in KB. A missing file gives 0.
                        if (size <= 0 && pathss != null) {
                            Log.e("dml", "this video size < 0 " + pathss);
                            File f = new File(pathss);
                            size = f.length() / 1024;
                        }

                        String title = c.getString(c.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME));//名字
                        int adtime = c.getColumnIndex(MediaStore.Video.Media.DATE_ADDED);

                        LogUtils.d("getAllVideoInfos ==> " + pathss + "  width==>" + width + "   height==>" + height + "    duration:" + duration + "    nowtime" + System.currentTimeMillis());

                        // DATE_ADDED is in seconds, and multiplying by 1000 gives milliseconds.
                        // For example, 1_500_000_000 becomes 1_500_000_000_000.
                        Long data = (c.getLong(adtime)) * 1000;
                        // Clips of one second or less, and rows whose file is gone, are dropped.
                        if (duration > 1000 && FileUtils.fileIsExist(pathss)) {
                            videoList.add(new MediaData(id, 2, pathss, pathss, duration, data, title, false, size, width, height));
                        }

                    }
                    c.close();
                }
                // The query already orders by DATE_ADDED. Sorting here applies the same
                // descending-by-getData order that the other loaders return.
                sortByTimeRepoList(videoList);

                // The callback runs through HanderUtils.post, not on the pool thread. It still
                // receives an empty list when the cursor was null.
                HanderUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        localMediaCallback.onLocalMediaCallback(videoList);
                    }
                });

            }
        });
    }

    // 获得所有的图片信息
    private static void getAllPhotoInfo(final Activity activity, final LocalMediaCallback localMediaCallback) {
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                final List<MediaData> mediaBeen = new ArrayList<MediaData>();
                Uri photoUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                String[] projection = new String[]{MediaStore.Images.Media.DATA,
                        MediaStore.Images.Media.DATE_ADDED,
                        MediaStore.Images.Media.WIDTH,
                        MediaStore.Images.Media.HEIGHT,
                        MediaStore.Images.Media._ID};
                //筛选类型
                String[] selectionArgs = {"image/jpeg", "image/png", "image/jpg"};
                ContentResolver mContentResolver = activity.getContentResolver();
                // This query has no selection and no sort order. Every image row is read, and
                // ordering comes only from the sort below.
                Cursor mCursor = mContentResolver.query(photoUri, projection, null, null, null);
                if (mCursor != null) {
                    while (mCursor.moveToNext()) {
                        // 获取图片的路径
                        int index = mCursor.getColumnIndex(MediaStore.Images.Media.DATA);
                        int adtime = mCursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED);
                        int path = mCursor.getColumnIndex(MediaStore.Images.Media.DATA);
                        int id = mCursor.getInt(mCursor.getColumnIndex(MediaStore.Images.Media._ID));
                        int widthi = mCursor.getColumnIndex(MediaStore.Images.Media.WIDTH);
                        int heighti = mCursor.getColumnIndex(MediaStore.Images.Media.HEIGHT);

                        String pathss = mCursor.getString(index);
                        // Converts seconds to milliseconds, as for videos.
                        Long data = (mCursor.getLong(adtime)) * 1000;
                        String pathh = mCursor.getString(path);
                        int width = mCursor.getInt(widthi);
                        int height = mCursor.getInt(heighti);

                        // Only images whose file still exists are kept. MediaStore rows that point
                        // to removed files are skipped.
                        if (FileUtils.fileIsExist(pathh)) {
                            File file = new File(pathh);
                            MediaData media = new MediaData(id, 3, pathh, pathss, data, file.getName(), false);

                            media.setWidth(width);
                            media.setHeight(height);
                            mediaBeen.add(media);
                        }
                    }
                    mCursor.close();
                }

                sortByTimeRepoList(mediaBeen);


                HanderUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        localMediaCallback.onLocalMediaCallback(mediaBeen);
                    }
                });
            }
        });


    }

    /**
     * The video load is started from the photo callback, so the two loads never overlap. The
     * merged list is delivered from inside the video callback.
     */
    private static void getAllPhotoAndVideo(Activity activity, final LocalMediaCallback localMediaCallback) {
        getAllPhotoInfo(activity, new LocalMediaCallback() {
            @Override
            public void onLocalMediaCallback(final List<MediaData> photo) {

                getAllVideoInfos(activity, new LocalMediaCallback() {
                    @Override
                    public void onLocalMediaCallback(List<MediaData> video) {
                        List<MediaData> mediaBeen = new ArrayList<>();
                        List<MediaData> mediaBeen2 = new ArrayList<>();
                        // A null or empty result contributes nothing instead of failing.
                        if (photo != null && photo.size() > 0) {
                            mediaBeen2.addAll(photo);
                        }
                        List<MediaData> mediaBeen3 = new ArrayList<>();
                        if (video != null && video.size() > 0) mediaBeen3.addAll(video);
                        mediaBeen.addAll(mediaBeen2);
                        mediaBeen.addAll(mediaBeen3);
                        // Each part arrives sorted on its own, so the concatenation must be sorted
                        // again to interleave photos and videos by time.
                        sortByTimeRepoList(mediaBeen);
                        localMediaCallback.onLocalMediaCallback(mediaBeen);
                    }
                });

            }
        });
    }

    /**
     * Type 1 loads photos and videos, 2 loads only videos, and any other value loads only photos.
     */
    public static void getMediasByType(Activity activity, final int type, final LocalMediaCallback localMediaCallback) {
        if (type == 1) getAllPhotoAndVideo(activity, localMediaCallback);
        else if (type == 2) getAllVideoInfos(activity, localMediaCallback);
        else getAllPhotoInfo(activity, localMediaCallback);
    }

    // 将给定的集合按照时间降序排列
    public static void sortByTimeRepoList(List<MediaData> mediaBeen) {
        // Sorts newest first, because date2 is compared against date1. Both values are scaled by
        // the same factor, so order holds while the product fits in a long; about
        // 1_500_000_000_000 ms becomes about 1.5e15, far below Long.MAX_VALUE. Collections.sort is
        // stable, so equal times keep their input order.
        Collections.sort(mediaBeen, new Comparator<MediaData>() {
            @Override
            public int compare(MediaData v1, MediaData v2) {
                Date date1 = new Date(v1.getData() * 1000);
                Date date2 = new Date(v2.getData() * 1000);
                return date2.compareTo(date1);
            }
        });
    }

}
