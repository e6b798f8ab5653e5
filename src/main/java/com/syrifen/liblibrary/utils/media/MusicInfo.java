/*
 * Holds one local audio track: its two paths, duration, title, artist, type code, trim points and
 * modification time. Every field is written through a setter, and only the duration can be read
 * back.
 */
package com.syrifen.liblibrary.utils.media;

import java.io.Serializable;

/**
 * 本地音频，时长与剪切点单位为微秒
 */
public class MusicInfo implements Serializable {
    private String filePath;
    private String exoplayerPath;
    private long duration;
    private String title;
    private String artist;
    /**
     * Stored as an int code, not a MIME string.
     */
    private int mimeType;
    /**
     * All four trim values share the microsecond unit, so 2 seconds is stored as 2000000.
     */
    private long trimIn;
    private long trimOut;
    private long oldTrimOut;
    private long cutTrimout;
    private long lastModifiedTime;

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setExoplayerPath(String exoplayerPath) {
        this.exoplayerPath = exoplayerPath;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setMimeType(int mimeType) {
        this.mimeType = mimeType;
    }

    public void setTrimIn(long trimIn) {
        this.trimIn = trimIn;
    }

    public void setTrimOut(long trimOut) {
        this.trimOut = trimOut;
    }

    public void setOldTrimOut(long oldTrimOut) {
        this.oldTrimOut = oldTrimOut;
    }

    public void setCutTrimout(long cutTrimout) {
        this.cutTrimout = cutTrimout;
    }

    public void setLastModifiedTime(long lastModifiedTime) {
        this.lastModifiedTime = lastModifiedTime;
    }
}
