/*
 * Queries the device MediaStore for photos and videos and turns each row into a MediaData, either
 * as flat lists sorted newest first or as album buckets grouped by MediaStore bucket id. The
 * asynchronous entry points, getMediasByType and the bucket variant of getAllPhotoAndVideo, run
 * their queries through ThreadPoolUtils and hand over the finished list through HanderUtils.post,
 * so a callback only ever receives a complete list. The flat path uses getAllPhotoInfo and
 * getAllVideoInfos, chained one after the other when both kinds are wanted. The bucket path runs
 * getAllBucket, then getMediaWithImageList or getMediaWithVideoList for each bucket, then a parse
 * method for each row that drops unusable entries. Timestamps come out of MediaStore in seconds
 * and are stored in milliseconds.
 */
package com.syrifen.liblibrary.utils.media;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.syrifen.liblibrary.R;
import com.syrifen.liblibrary.run.ThreadPoolUtils;
import com.syrifen.liblibrary.utils.HanderUtils;
import com.syrifen.liblibrary.utils.LogUtils;
import com.syrifen.liblibrary.utils.file.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Loads local photos and videos from MediaStore on a ThreadPoolUtils worker and hands the result
 * list to the callback through HanderUtils.post. Also builds album buckets from MediaStore, each
 * holding its own MediaData list, plus one combined bucket placed first.
 */
public final class MediaUtils {

    /**
     * Runs on a pool thread. It queries videos whose MIME type is one of nine listed types, newest
     * added first, and keeps only those longer than one second whose file exists. It then sorts
     * the list and posts it to the callback. A null cursor still posts an empty list.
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
                // Each entry fills one "?" in select below, in order, so the two must keep the
                // same count: nine values against nine placeholders.
                String[] selectionArgs = {"video/mp4", "video/3gp", "video/avi", "video/rmvb", "video/vob", "video/flv", "video/mkv", "video/mov", "video/mpg"};
                String select = MediaStore.Video.Media.MIME_TYPE + "=? or "
                        + MediaStore.Video.Media.MIME_TYPE + "=? or "
                        + MediaStore.Video.Media.MIME_TYPE + "=? or "
                        + MediaStore.Video.Media.MIME_TYPE + "=? or "
                        + MediaStore.Video.Media.MIME_TYPE + "=? or "
                        + MediaStore.Video.Media.MIME_TYPE + "=? or "
                        + MediaStore.Video.Media.MIME_TYPE + "=? or "
                        + MediaStore.Video.Media.MIME_TYPE + "=? or "
                        + MediaStore.Video.Media.MIME_TYPE + "=?";
                // The DATE_ADDED order here only orders the cursor; the list is sorted again by
                // sortByTimeRepoList before it is posted.
                Cursor c = activity.getContentResolver().query(uri,
                        projection,
                        select,
                        selectionArgs, MediaStore.Video.Media.DATE_ADDED + " DESC ");
                if (c != null) {
                    while (c.moveToNext()) {
                        String pathss = c.getString(c.getColumnIndex(MediaStore.Video.Media.DATA));//路径
                        int id = c.getInt(c.getColumnIndex(MediaStore.Video.Media._ID));
                        long duration = c.getLong(c.getColumnIndex(MediaStore.Video.Media.DURATION));//时长
                        // Size is kept in KB, so a provider value of 2048000 bytes becomes 2000.
                        long size = c.getLong(c.getColumnIndex(MediaStore.Video.Media.SIZE)) / 1024;
                        int width = c.getInt(c.getColumnIndex(MediaStore.Video.Media.WIDTH));
                        int height = c.getInt(c.getColumnIndex(MediaStore.Video.Media.HEIGHT));

                        // A size of zero or less from the provider is replaced by the on-disk
                        // length, also in KB. A missing file gives 0.
                        if (size <= 0 && pathss != null) {
                            Log.e("dml", "this video size < 0 " + pathss);
                            File f = new File(pathss);
                            size = f.length() / 1024;
                        }

                        String title = c.getString(c.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME));//名字
                        int addTimeIndex = c.getColumnIndex(MediaStore.Video.Media.DATE_ADDED);

                        LogUtils.d("getAllVideoInfos ==> " + pathss + "  width==>" + width + "   height==>" + height + "    duration:" + duration + "    nowtime" + System.currentTimeMillis());

                        // DATE_ADDED is in seconds, and multiplying by 1000 gives milliseconds, so
                        // 1000 becomes 1000000.
                        Long data = (c.getLong(addTimeIndex)) * 1000;
                        // DURATION is in milliseconds, so this drops clips of one second or less
                        // as well as rows whose file is gone. Type code 2 marks the entry as a
                        // video, and the path fills both path slots.
                        if (duration > 1000 && FileUtils.fileIsExist(pathss)) {
                            videoList.add(new MediaData(id, 2, pathss, pathss, duration, data, title, false, size, width, height));
                        }

                    }
                    c.close();
                }
                sortByTimeRepoList(videoList);

                // The list is handed over only after the loop and the sort finish, so the callback
                // gets the whole result at once.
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
        // Follows the same pattern as getAllVideoInfos for images. The query has no selection and
        // no sort order, so every image row is read and the order comes only from
        // sortByTimeRepoList. Rows whose file no longer exists are skipped.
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
                Cursor mCursor = mContentResolver.query(photoUri, projection, null, null, null);
                if (mCursor != null) {
                    while (mCursor.moveToNext()) {
                        // 获取图片的路径
                        int index = mCursor.getColumnIndex(MediaStore.Images.Media.DATA);
                        int addTimeIndex = mCursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED);
                        // index and pathIndex look up the same DATA column, so pathss and pathh
                        // hold the same string.
                        int pathIndex = mCursor.getColumnIndex(MediaStore.Images.Media.DATA);
                        int id = mCursor.getInt(mCursor.getColumnIndex(MediaStore.Images.Media._ID));
                        int widthi = mCursor.getColumnIndex(MediaStore.Images.Media.WIDTH);
                        int heighti = mCursor.getColumnIndex(MediaStore.Images.Media.HEIGHT);

                        String pathss = mCursor.getString(index);
                        // Converts DATE_ADDED from seconds to milliseconds, as the video query
                        // does.
                        Long data = (mCursor.getLong(addTimeIndex)) * 1000;
                        String pathh = mCursor.getString(pathIndex);
                        int width = mCursor.getInt(widthi);
                        int height = mCursor.getInt(heighti);

                        if (FileUtils.fileIsExist(pathh)) {
                            File file = new File(pathh);
                            // Type code 3 marks a photo. file.getName() supplies the title because
                            // the projection has no name column.
                            MediaData media = new MediaData(id, 3, pathh, pathss, data, file.getName(), false);

                            media.setWidth(width);
                            media.setHeight(height);
                            mediaBeen.add(media);
                        }
                    }
                    mCursor.close();
                }

                // Orders the photos newest first, since the query itself gave no order.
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
     * Chains the two queries: the video query starts only after the photo callback arrives. The
     * merged and re-sorted list goes to the caller from inside the video callback, so the caller
     * is called once with both kinds. A null or empty list from either side is skipped.
     */
    private static void getAllPhotoAndVideo(Activity activity, final LocalMediaCallback localMediaCallback) {
        getAllPhotoInfo(activity, new LocalMediaCallback() {
            @Override
            public void onLocalMediaCallback(final List<MediaData> photo) {

                getAllVideoInfos(activity, new LocalMediaCallback() {
                    @Override
                    public void onLocalMediaCallback(List<MediaData> video) {
                        List<MediaData> mediaBeen = new ArrayList<>();
                        if (photo != null && photo.size() > 0) {
                            mediaBeen.addAll(photo);
                        }
                        if (video != null && video.size() > 0) mediaBeen.addAll(video);
                        // Concatenation puts every photo before every video, so the merged list is
                        // sorted again to interleave them by time.
                        sortByTimeRepoList(mediaBeen);
                        localMediaCallback.onLocalMediaCallback(mediaBeen);
                    }
                });

            }
        });
    }

    /**
     * Type 1 asks for photos and videos together and 2 for videos only; any other value, including
     * 3, gives photos only. Every path answers later through the callback, not through a return
     * value.
     */
    public static void getMediasByType(Activity activity, final int type, final LocalMediaCallback localMediaCallback) {
        if (type == 1) getAllPhotoAndVideo(activity, localMediaCallback);
        else if (type == 2) getAllVideoInfos(activity, localMediaCallback);
        else getAllPhotoInfo(activity, localMediaCallback);
    }

    // 将给定的集合按照时间降序排列
    public static void sortByTimeRepoList(List<MediaData> mediaBeen) {
        // Sorts the list in place, newest first: compare checks date2 against date1, so larger
        // getData values come earlier. For example, items at 5000 and 9000 end up as 9000, then
        // 5000. Collections.sort is stable, so equal values keep their relative order.
        Collections.sort(mediaBeen, new Comparator<MediaData>() {
            @Override
            public int compare(MediaData v1, MediaData v2) {
                Date date1 = new Date(v1.getData() * 1000);
                Date date2 = new Date(v2.getData() * 1000);
                return date2.compareTo(date1);
            }
        });
    }

    // 查询所有的文件和图片,IMG,VIW
    public static void getAllPhotoAndVideo(final Activity activity, final int typePath, final LocalMediaCallback2 localMediaCallback) {
        // Builds album buckets on a pool thread. typePath 1 merges image and video buckets, 3
        // takes image buckets and 2 video buckets. Any other value leaves buckets empty and the
        // combined bucket without a name. The combined bucket collects the items of every bucket
        // and is put at index 0 before the list is posted.
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                final List<BucketBean> buckets = new ArrayList<>();
                final BucketBean allAlbumBucket = new BucketBean();
                allAlbumBucket.setMediaDatas(new ArrayList<MediaData>());
                if (typePath == 1) {

                    List<BucketBean> imageBuckets = getAllBucket(activity, true);
                    List<BucketBean> videoBuckets = getAllBucket(activity, false);

                    // Image buckets go in first. A video bucket with the same display name is
                    // folded into that image bucket; otherwise it is appended after them. For
                    // example, image "Camera" with 5 items and video "Camera" with 2 give one
                    // "Camera" bucket of 7 with an image count of 7, while a video-only "Movies"
                    // is appended. The image bucket objects in buckets are the ones changed here,
                    // so the merge shows up in buckets.
                    buckets.addAll(imageBuckets);
                    boolean add = true;
                    for (BucketBean videoBucket : videoBuckets) {
                        // add is reset for each video bucket so that one match does not suppress
                        // the next. Matching is by display name, not id, and TextUtils.equals
                        // treats two null names as equal.
                        add = true;
                        for (BucketBean imageBucket : imageBuckets) {
                            if (TextUtils.equals(imageBucket.getBucketName(), videoBucket.getBucketName())) {
                                imageBucket.getMediaDatas().addAll(videoBucket.getMediaDatas());
                                imageBucket.setImageCount(imageBucket.getMediaDatas().size());
                                add = false;
                                break;
                            }
                        }
                        if (add) buckets.add(videoBucket);
                    }

                    allAlbumBucket.setBucketName(activity.getString(R.string.lib_string_video_photo));
                } else if (typePath == 3) {
                    buckets.addAll(getAllBucket(activity, true));
                    allAlbumBucket.setBucketName(activity.getString(R.string.lib_string_photo));
                } else if (typePath == 2) {
                    buckets.addAll(getAllBucket(activity, false));
                    allAlbumBucket.setBucketName(activity.getString(R.string.lib_string_video));
                }

                // Each bucket is sorted before its items are copied. The combined list is then
                // sorted again, because copying bucket after bucket leaves the items grouped by
                // bucket.
                for (BucketBean bucketBean : buckets) {
                    sortByTimeRepoList(bucketBean.getMediaDatas());
                    allAlbumBucket.getMediaDatas().addAll(bucketBean.getMediaDatas());
                }
                sortByTimeRepoList(allAlbumBucket.getMediaDatas());
                // Index 0 puts the combined bucket ahead of every real bucket.
                buckets.add(0, allAlbumBucket);

                HanderUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        localMediaCallback.onLocalMediaCallback(buckets);
                    }
                });
            }
        });

    }


    // 获取所有的分组
    public static List<BucketBean> getAllBucket(Context context, boolean isImg) {
        // Builds one BucketBean for each distinct bucket in the image or video table. Rows are
        // read newest added first, so the first row seen for a bucket supplies its cover path. For
        // each new bucket the full item list is loaded and a second query counts its rows, so each
        // bucket costs two extra queries.
        List<BucketBean> buckets = new ArrayList<>();

        ContentResolver contentResolver = context.getContentResolver();

        String[] projection = isImg ?
                new String[]{MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.ORIENTATION} :
                new String[]{MediaStore.Video.Media.BUCKET_ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.BUCKET_DISPLAY_NAME};
        Uri uri = isImg ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        Cursor cursor = null;
        // Any exception from the query is swallowed and leaves cursor null, which yields an empty
        // list.
        try {
            cursor = contentResolver.query(uri, projection, null, null, "date_added DESC");
        } catch (Exception e) {
        }

        // The getCount check guards moveToFirst and the do-while, whose body would otherwise run
        // once on an empty cursor.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                BucketBean bucket = new BucketBean();
                String cover;
                if (isImg) {
                    String bucketId = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID));
                    bucket.setBucketId(bucketId);
                    bucket.setBucketName(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)));
                    cover = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    // Orientation is set only for images because the video projection has no such
                    // column.
                    bucket.setOrientation(cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.ORIENTATION)));
                    // contains goes by BucketBean.equals. Only a bucket not already in the list is
                    // filled and added; every later row of that bucket is built and then discarded
                    // here.
                    if (!buckets.contains(bucket)) {
                        List<MediaData> allPhotoList = getMediaWithImageList(context, bucketId);
                        bucket.setMediaDatas(allPhotoList);
                        // The count is the number of rows in the bucket, while the item list above
                        // drops rows the parser rejects, so the two can differ. If this query
                        // finds no rows, the image count is left unset.
                        Cursor itemCursor = contentResolver.query(uri, projection, MediaStore.Images.Media.BUCKET_ID + "=?", new String[]{bucketId}, null);
                        if (itemCursor != null && itemCursor.getCount() > 0) {
                            bucket.setImageCount(itemCursor.getCount());
                        }
                        bucket.setCover(cover);
                        if (itemCursor != null && !itemCursor.isClosed()) {
                            itemCursor.close();
                        }
                        buckets.add(bucket);
                    }
                } else {
                    String bucketId = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_ID));
                    bucket.setBucketId(bucketId);
                    bucket.setBucketName(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME)));
                    cover = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                    // Mirrors the image branch, without orientation, and takes its items from
                    // getMediaWithVideoList.
                    if (!buckets.contains(bucket)) {
                        bucket.setMediaDatas(getMediaWithVideoList(context, bucketId));
                        Cursor itemCursor = contentResolver.query(uri, projection, MediaStore.Video.Media.BUCKET_ID + "=?", new String[]{bucketId}, null);
                        if (itemCursor != null && itemCursor.getCount() > 0) {
                            bucket.setImageCount(itemCursor.getCount());
                        }
                        bucket.setCover(cover);
                        if (itemCursor != null && !itemCursor.isClosed()) {
                            itemCursor.close();
                        }
                        buckets.add(bucket);
                    }
                }

            } while (cursor.moveToNext());
        }
        // Closes the outer cursor whether or not any rows were read.
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        return buckets;
    }


    /**
     * Loads the images of one bucket, newest added first, skipping rows the parser rejects. A
     * bucketId equal to String.valueOf(Integer.MIN_VALUE) turns the filter off, so every image is
     * returned.
     */
    public static List<MediaData> getMediaWithImageList(Context context, String bucketId) {
        List<MediaData> mediaDatas = new ArrayList<>();
        ContentResolver contentResolver = context.getContentResolver();

        List<String> columns = new ArrayList<>();
        columns.add(MediaStore.Images.Media._ID);
        columns.add(MediaStore.Images.Media.TITLE);
        columns.add(MediaStore.Images.Media.DATA);
        columns.add(MediaStore.Images.Media.BUCKET_ID);
        columns.add(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
        columns.add(MediaStore.Images.Media.MIME_TYPE);
        columns.add(MediaStore.Images.Media.DATE_ADDED);
        columns.add(MediaStore.Images.Media.DATE_MODIFIED);
        columns.add(MediaStore.Images.Media.LATITUDE);
        columns.add(MediaStore.Images.Media.LONGITUDE);
        columns.add(MediaStore.Images.Media.ORIENTATION);
        columns.add(MediaStore.Images.Media.SIZE);
        // WIDTH and HEIGHT are requested only from JELLY_BEAN on, which matches the same version
        // check in parseImageCursorAndCreateThumImage that reads them. Both checks must change
        // together, or the parser asks for a column the cursor lacks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            columns.add(MediaStore.Images.Media.WIDTH);
            columns.add(MediaStore.Images.Media.HEIGHT);
        }

        //是否筛选数据
        String selectionString = null;
        String[] selectionArgs = null;
        // Only a real bucket id adds the BUCKET_ID selection; the sentinel leaves both selection
        // values null.
        if (!TextUtils.equals(bucketId, String.valueOf(Integer.MIN_VALUE))) {
            selectionArgs = new String[]{bucketId};
            selectionString = MediaStore.Images.Media.BUCKET_ID + "=?";
        }
        Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                columns.toArray(new String[columns.size()]), selectionString, selectionArgs,
                MediaStore.Images.Media.DATE_ADDED + " DESC ");
        // The count check keeps the do-while from reading an empty cursor.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            MediaData imageRepository;
            do {
                imageRepository = parseImageCursorAndCreateThumImage(context, cursor);
                if (imageRepository != null) mediaDatas.add(imageRepository);
            } while (cursor.moveToNext());
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return mediaDatas;
    }

    /**
     * The video counterpart of getMediaWithImageList, with the same sentinel rule. It also
     * requests DURATION, which the parser needs in order to reject zero-length clips.
     */
    public static List<MediaData> getMediaWithVideoList(Context context, String bucketId) {
        List<MediaData> mediaDatas = new ArrayList<>();
        ContentResolver contentResolver = context.getContentResolver();

        List<String> columns = new ArrayList<>();
        columns.add(MediaStore.Video.Media._ID);
        columns.add(MediaStore.Video.Media.TITLE);
        columns.add(MediaStore.Video.Media.DATA);
        columns.add(MediaStore.Video.Media.BUCKET_ID);
        columns.add(MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
        columns.add(MediaStore.Video.Media.MIME_TYPE);
        columns.add(MediaStore.Video.Media.DATE_ADDED);
        columns.add(MediaStore.Video.Media.DATE_MODIFIED);
        columns.add(MediaStore.Video.Media.LATITUDE);
        columns.add(MediaStore.Video.Media.LONGITUDE);
        columns.add(MediaStore.Video.Media.SIZE);
        columns.add(MediaStore.Video.Media.DURATION);
        // As in the image loader, this version check must match the one in
        // parseVideoCursorAndCreateThumImage that reads WIDTH and HEIGHT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            columns.add(MediaStore.Video.Media.WIDTH);
            columns.add(MediaStore.Video.Media.HEIGHT);
        }

        //是否筛选数据
        String selectionString = null;
        String[] selectionArgs = null;
        if (!TextUtils.equals(bucketId, String.valueOf(Integer.MIN_VALUE))) {
            selectionArgs = new String[]{bucketId};
            selectionString = MediaStore.Video.Media.BUCKET_ID + "=?";
        }
        Cursor cursor = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                columns.toArray(new String[columns.size()]), selectionString, selectionArgs,
                MediaStore.Video.Media.DATE_ADDED + " DESC ");
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            MediaData imageRepository;
            do {
                imageRepository = parseVideoCursorAndCreateThumImage(context, cursor);
                if (imageRepository != null) mediaDatas.add(imageRepository);
            } while (cursor.moveToNext());
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return mediaDatas;
    }

    /**
     * Returns null for a row whose path is empty, whose stored size is zero or less, or whose file
     * is missing. Otherwise it builds a type 3 MediaData with an empty second path and the add
     * time in milliseconds.
     */
    @Nullable
    private static MediaData parseImageCursorAndCreateThumImage(Context context, Cursor cursor) {

        long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.SIZE));
        String filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
        if (TextUtils.isEmpty(filePath) || size <= 0) return null;
        if (!new File(filePath).exists()) return null;

        long imageId = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID));
        String imageName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.TITLE));
        String bucketId = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID));
        String bucketName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
        String mimeType = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.MIME_TYPE));
        long addTime = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED));
        long modifyTime = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED));

        int w, h;

        // Below JELLY_BEAN the dimensions come from the file's EXIF width and length tags, and a
        // read error leaves both at 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            w = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.WIDTH));
            h = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.HEIGHT));
        } else {

            w = 0;
            h = 0;
            ExifInterface exif = null;
            try {
                exif = new ExifInterface(filePath);
                w = exif.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0);
                h = exif.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 0);
            } catch (IOException ignored) {
            }
        }
        // addTime is in seconds, so multiplying by 1000 gives milliseconds.
        MediaData mediaData = new MediaData((int) imageId, 3, filePath, "", addTime * 1000, imageName, false);
        mediaData.setWidth(w);
        mediaData.setHeight(h);
        return mediaData;
    }

    /**
     * Returns null for a zero duration, an empty path, a size still zero or less after the
     * file-length fallback, or a missing file. The size check runs after the KB conversion, so a
     * file under 1024 bytes is dropped: 800 bytes gives 0, and the fallback gives 800 / 1024 = 0
     * as well. A null path skips the fallback and is rejected by the isEmpty check.
     */
    private static MediaData parseVideoCursorAndCreateThumImage(Context context, Cursor cursor) {


        long imageId = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media._ID));
        String imageName = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.TITLE));
        String filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
        String bucketId = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_ID));
        String bucketName = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));
        String mimeType = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.MIME_TYPE));
        long addTime = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED));
        long modifyTime = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DATE_MODIFIED));
        long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.SIZE));//byte
        long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));//ms

            // Integer division to KB drops the remainder, so 1536 bytes becomes 1.
            size /= 1024;//k
        // A size of zero or less, including a missing one or a small negative one that divides to
        // 0, is replaced by the file's own length.
        if (size <= 0 && filePath != null)
        {
            File f=new File(filePath);
            size=f.length() / 1024;
        }

        // Only a duration of exactly 0 is rejected here, so this path keeps short clips that
        // getAllVideoInfos drops for being one second or shorter.
        if (duration == 0 || TextUtils.isEmpty(filePath) || size <= 0) return null;
        if (!new File(filePath).exists()) return null;
        int w, h;

        // The dimensions follow the same rule as for images: MediaStore columns from JELLY_BEAN
        // on, EXIF tags before that, and 0 on a read error.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            w = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.WIDTH));
            h = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.HEIGHT));
        } else {

            w = 0;
            h = 0;
            ExifInterface exif = null;
            try {
                exif = new ExifInterface(filePath);
                w = exif.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0);
                h = exif.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 0);
            } catch (IOException ignored) {
            }
        }


        double latitude = cursor.getDouble(cursor.getColumnIndex(MediaStore.Video.Media.LATITUDE));
        double longitude = cursor.getDouble(cursor.getColumnIndex(MediaStore.Video.Media.LONGITUDE));
        // Type 2 marks a video. The entry carries the duration in milliseconds, the size in KB,
        // the add time converted from seconds to milliseconds, and the width and height.
        return new MediaData((int) imageId, 2, filePath, "", duration, addTime * 1000, imageName, false,size,w,h);
    }

}
