/*
 * Holds one album group: its id, name, item count, cover, orientation and list of MediaData.
 * Equality and hash use bucketId alone, so beans with the same id count as one in sets and
 * contains checks, whatever their other fields.
 */
package com.syrifen.liblibrary.utils.media;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 相册分组，同一 bucketId 视为同一分组
 */
public class BucketBean implements Serializable {
    private String bucketId;
    private String bucketName;
    private int imageCount;
    private String cover;
    private int orientation;
    private List<MediaData> mediaDatas;

    public void setBucketId(String bucketId) {
        this.bucketId = bucketId;
    }

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public void setImageCount(int imageCount) {
        this.imageCount = imageCount;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public List<MediaData> getMediaDatas() {
        return mediaDatas;
    }

    public void setMediaDatas(List<MediaData> mediaDatas) {
        this.mediaDatas = mediaDatas;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof BucketBean)) return false;
        // TextUtils.equals treats two null ids as equal, so all beans without an id match each
        // other.
        return TextUtils.equals(bucketId, ((BucketBean) o).bucketId);
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0, which keeps hashCode consistent with equals for null ids.
        return bucketId == null ? 0 : bucketId.hashCode();
    }
}
