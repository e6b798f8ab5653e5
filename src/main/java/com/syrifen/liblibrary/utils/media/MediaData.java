/*
 * Describes one local image or video: its id, type, two paths, duration, date added, name,
 * selection state, size and dimensions. Only the date getter and the width and height setters are
 * exposed.
 */
package com.syrifen.liblibrary.utils.media;

import java.io.Serializable;

/**
 * 本地图片或视频
 */
public class MediaData implements Serializable {
    private int id;
    /**
     * 2 视频，3 图片
     */
    private int type;
    private String path;
    private String path2;
    /**
     * 毫秒
     */
    private long duration;
    /**
     * 添加时间，毫秒
     */
    private long data;
    private String name;
    private boolean selected;
    private long size;
    private int width;
    private int height;

    /**
     * @param size 单位 KB
     */
    public MediaData(int id, int type, String path, String path2, long duration, long data, String name,
                     boolean selected, long size, int width, int height) {
        // Delegates the shared fields to the shorter constructor, then sets the duration, size and
        // dimensions.
        this(id, type, path, path2, data, name, selected);
        this.duration = duration;
        this.size = size;
        this.width = width;
        this.height = height;
    }

    /**
     * Leaves duration, size, width and height at 0; width and height can be filled in later
     * through the setters.
     */
    public MediaData(int id, int type, String path, String path2, long data, String name, boolean selected) {
        this.id = id;
        this.type = type;
        this.path = path;
        this.path2 = path2;
        this.data = data;
        this.name = name;
        this.selected = selected;
    }

    public long getData() {
        return data;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
