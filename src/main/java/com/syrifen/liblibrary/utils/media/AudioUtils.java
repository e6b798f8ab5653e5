/*
 * Lists playable audio files on external storage and delivers them as MusicInfo objects.
 * getAllAudio runs through ThreadPoolUtils.execute. It queries MediaStore.Files with a selection
 * built by getSelectionArgsForSingleMediaCondition and getDurationCondition, and keeps only the
 * rows whose path passes isSupport. It fills in the artist from MediaMetadataRetriever and hands
 * the list to the callback through HanderUtils.post.
 */
package com.syrifen.liblibrary.utils.media;

import android.app.Activity;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.syrifen.liblibrary.run.ThreadPoolUtils;
import com.syrifen.liblibrary.utils.HanderUtils;
import com.syrifen.liblibrary.utils.file.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AudioUtils {
    /**
     * Column order matters: getAllAudio reads path, MIME type, duration, size, title and artist by
     * indexes 1, 2, 5, 6, 7 and 8.
     */
    private static final String[] PROJECTION = {
        MediaStore.Files.FileColumns._ID, MediaStore.MediaColumns.DATA,
        MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.WIDTH, MediaStore.MediaColumns.HEIGHT,
        MediaStore.MediaColumns.DURATION, MediaStore.MediaColumns.SIZE, MediaStore.Audio.Media.TITLE,
        MediaStore.Audio.Media.ARTIST
    };


    public static void getAllAudio(Activity activity, LocalAudioCallback localAudioCallback){
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                final Uri contentUri = MediaStore.Files.getContentUri("external");
                String durationCondition = AudioUtils.getDurationCondition();
                String args[] = new String[]{String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO)}; //只查询音频类型
                String other = AudioUtils.getSelectionArgsForSingleMediaCondition(durationCondition);
                // Selects audio rows with a positive size and a duration of at least 500, highest
                // _ID first; the list keeps that order.
                final Cursor cursor = activity.getContentResolver().query(contentUri, PROJECTION, other, args, MediaStore.Audio.AudioColumns._ID + " DESC");
                final List<MusicInfo> medias = new ArrayList<>();
                // A null cursor ends the task without calling localAudioCallback.
                if (cursor == null) {
                    return;
                }
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    // One retriever is reused for every row and released after the loop.
                    MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                    do {
                        final String path = cursor.getString(cursor.getColumnIndexOrThrow(PROJECTION[1]));
                        Log.e("aaaaa", "path-" + path);
                        if (AudioUtils.isSupport(path)) {
                            final String mimetype = cursor.getString(cursor.getColumnIndexOrThrow(PROJECTION[2]));
                            final int duration = cursor.getInt(cursor.getColumnIndexOrThrow(PROJECTION[5]));
                            Log.e("===>", "sd: mp3 duration: " + duration);
                            int size = cursor.getInt(cursor.getColumnIndexOrThrow(PROJECTION[6]));
                            String title = cursor.getString(cursor.getColumnIndexOrThrow(PROJECTION[7]));
                            String artist = cursor.getString(cursor.getColumnIndexOrThrow(PROJECTION[8]));
                            //强制获取作者信息和音频赋值给audio
                            try {
                                mmr.setDataSource(path);
                                // The artist from the file's own tags replaces the MediaStore
                                // value, and a missing tag becomes the string "null". A file the
                                // retriever cannot open keeps the MediaStore artist.
                                artist = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
                                if (artist == null || artist.isEmpty()) {
                                    artist = "null";
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The title always ends up as the file name without its extension,
                            // e.g. "song.mp3" gives "song", whatever MediaStore stored.
                            String name = FileUtils.getFileNameNoEx(new File(path).getName());
                            if (!TextUtils.equals(name, title)) {
                                title = name;
                            }
 
                            MusicInfo audio = new MusicInfo();
                            audio.setFilePath(path);
                            audio.setExoplayerPath(path);
                            // Duration is stored as the column value times 1000, e.g. 3500 becomes
                            // 3500000. The trim points below start at 0 and end at that duration,
                            // so the whole track is selected.
                            audio.setDuration(1000L * duration);
                            audio.setTitle(title);
                            audio.setArtist(artist);
                            audio.setMimeType(1);
                            audio.setTrimIn(0L);
                            audio.setTrimOut(audio.getDuration());
                            audio.setOldTrimOut(audio.getDuration());
                            audio.setCutTrimout(audio.getDuration());
                            medias.add(audio);
                        }
 
                    } while (cursor.moveToNext());
                    try { mmr.release(); } catch (Exception ignored) { }
 
                }
                cursor.close();
 
                // The list, possibly empty, is delivered through HanderUtils.post rather than on
                // the querying thread.
                HanderUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        localAudioCallback.onLocalAudioCallback(medias);
                    }
                });
            }
        });
    }

    /**
     * 得到获取多媒体时限制时长的条件
     *
     * @return
     */
    private static String getDurationCondition() {
        // min is 500, so the ternary picks "=" and the result reads "500 <= duration and duration
        // <= 9223372036854775807".
        final int min = Math.max(500, 0);
        final long max = Long.MAX_VALUE;
        return String.format(Locale.CHINA, "%d <%s " + MediaStore.MediaColumns.DURATION + " and " + MediaStore.MediaColumns.DURATION + " <= %d",
            min, min == 0 ? "" : "=", max);
    }

    /**
     * 根据筛选时长返回输入信息  + 根据大小限制,用于查询Cursor
     *
     * @param durationCondition
     * @return
     */
    private static String getSelectionArgsForSingleMediaCondition(String durationCondition) {
        // getAllAudio binds the ? to MEDIA_TYPE_AUDIO; rows of size 0 are dropped.
        return MediaStore.Files.FileColumns.MEDIA_TYPE + "=?"
            + " AND " + MediaStore.MediaColumns.SIZE + ">0"
            + " AND " + durationCondition;
    }

    /**
     * Accepts only an existing file whose path ends, ignoring case, in .mp3, .m4a, .aac, .wav or
     * .flac; a null or empty path gives false.
     */
    private static Boolean isSupport(String songPath) {
        if (songPath == null || songPath.isEmpty()) {
            return false;
        }
        File file = new File(songPath);
        if (!file.exists()) {
            return false;
        }
        String lowerPath = songPath.toLowerCase();

        return lowerPath.endsWith(".mp3") || lowerPath.endsWith(".m4a") || lowerPath.endsWith(".aac") || lowerPath.endsWith(".wav") || lowerPath.endsWith(".flac");
    }
}
