/*
 * A serializable base class that holds one timestamp, baseTime, and two helpers that sort a list
 * of BaseInfo in place by that timestamp.
 */
package com.syrifen.liblibrary.utils.media;

import java.io.Serializable;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class BaseInfo implements Serializable {
    private long baseTime;

    public long getBaseTime() {
        return baseTime;
    }

    public void setBaseTime(long baseTime) {
        this.baseTime = baseTime;
    }

    /**
     * 根据时间降序排序
     *
     * @param infoList 素材数据
     */
    public static void sortByTimeRepoListDescend(List<BaseInfo> infoList) {
        // Later times come first: when o2 is after o1 it returns 1, which moves o1 back. Equal
        // times keep their relative order because Collections.sort is stable.
        Collections.sort(infoList, new Comparator<BaseInfo>() {
            @Override
            public int compare(BaseInfo o1, BaseInfo o2) {
                Date dt1 = new Date(o1.getBaseTime());
                Date dt2 = new Date(o2.getBaseTime());

                if (dt2.compareTo(dt1) > 0) {
                    return 1;
                } else if (dt2.compareTo(dt1) < 0) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });
    }

    /**
     * 根据时间升序排序
     *
     * @param infoList 素材数据
     */
    public static void sortByTimeRepoListAscend(List<BaseInfo> infoList) {
        // Earlier times come first, comparing the millisecond values through Date.
        Collections.sort(infoList, new Comparator<BaseInfo>() {
            @Override
            public int compare(BaseInfo o1, BaseInfo o2) {
                Date dt1 = new Date(o1.getBaseTime());
                Date dt2 = new Date(o2.getBaseTime());

                return dt1.compareTo(dt2);
            }
        });
    }
}
