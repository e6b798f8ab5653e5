/*
 * Reads file metadata with MediaMetadataRetriever to build a model object for a single path.
 * getMediaFromFilePath builds a MediaData with upright width and height, the duration and the size
 * in KB. getMusicinfoForFilePath builds a MusicInfo with title, artist and trim points. Both
 * return null for a missing file or a failed read, and both release the retriever in finally.
 */
package com.syrifen.liblibrary.utils.media;

import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.text.TextUtils;

import com.syrifen.liblibrary.utils.file.FileUtils;

import java.io.File;

public class MediaMsgUtils {

    public static MediaData getMediaFromFilePath(String filePath) {
        MediaData mediaData = null;
        File file = new File(filePath);
        if (!file.exists()) {
            return null;
        }
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(filePath);
            String duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            String width = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String height = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            // A missing width or height tag counts as 0.
            int mWidth = TextUtils.isEmpty(width) ? 0 : Integer.valueOf(width);
            int mHeight = TextUtils.isEmpty(height) ? 0 : Integer.valueOf(height);
            // The clip shows upright: a stored landscape turned by 90 or 270, or a stored portrait
            // not turned, makes width the shorter side. For example, 1920x1080 with rotation 90
            // becomes 1080x1920, and 1080x1920 with no rotation stays 1080x1920.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // Before JELLY_BEAN_MR1 this block is skipped and the stored dimensions stand.
                String rotationStr = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
                int minSide = Math.min(mWidth, mHeight);
                int maxSide = Math.max(mWidth, mHeight);
                if (("90".equals(rotationStr) || "270".equals(rotationStr)) == (mWidth > mHeight)) {
                    mWidth = minSide;
                    mHeight = maxSide;
                } else {
                    mWidth = maxSide;
                    mHeight = minSide;
                }
            }
            // Any parse failure or retriever error goes to the catch, leaving mediaData null.
            int mDuration = TextUtils.isEmpty(duration) ? 0 : Integer.valueOf(duration);
            // Size is passed in KB by integer division, e.g. 2048000 bytes gives 2000.
            mediaData = new MediaData(0, 2, filePath, filePath, mDuration, 0, file.getName(), false, file.length() / 1024, mWidth, mHeight);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try { mmr.release(); } catch (Exception ignored) { }
        }
        return mediaData;
    }

    public static MusicInfo getMusicinfoForFilePath(String filePath) {
        File songFile = new File(filePath);
        if (!songFile.exists()) {
            return null;
        }
        MusicInfo audio = null;
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            long lastModifiedTime = songFile.lastModified();
            mmr.setDataSource(songFile.getAbsolutePath());

            String duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            String title = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
            String artist = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
            audio = new MusicInfo();
            audio.setFilePath(songFile.getAbsolutePath());
            // A missing duration tag makes parseLong throw, so the method returns null; otherwise
            // the ms value is multiplied by 1000, e.g. 4000 becomes 4000000.
            audio.setDuration(Long.parseLong(duration) * 1000L);
            // An empty title tag falls back to the file name without its extension.
            audio.setTitle(TextUtils.isEmpty(title) ? FileUtils.getFileNameNoEx(songFile.getName()) : title);
            audio.setArtist(artist);
            audio.setMimeType(1);
            audio.setTrimIn(0L);
            audio.setTrimOut(audio.getDuration());
            audio.setOldTrimOut(audio.getDuration());
            audio.setCutTrimout(audio.getDuration());
            // Keeps the file's last-modified time, which is read before the retriever opens the
            // file.
            audio.setLastModifiedTime(lastModifiedTime);
        } catch (Exception e) {
            return null;
        } finally {
            try { mmr.release(); } catch (Exception ignored) { }
        }
        return audio;
    }

}
