// Stand-in for AMap's PoiSearch (AMap's search services need AMap's servers): keyword search
// over the places shipped in Places. A place matches when its name or address contains the
// keyword and, if the query names a city, it lies in that city ("深圳" or "深圳市"). Pages count
// from 1 (0 is taken as 1). Answers on the main thread, as AMap does.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.Places;

import java.util.ArrayList;

public class PoiSearch {
    private final Query query;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public static class Query {
        private final String keyword;
        private final String city;
        private int pageSize = 20;
        private int pageNum = 1;

        public Query(String keyword, String type, String city) {
            this.keyword = keyword == null ? "" : keyword;
            this.city = city == null ? "" : city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        handler.post(() -> {
            if (listener != null) {
                listener.onPoiSearched(new PoiResult(search()), AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }

    private ArrayList<PoiItem> search() {
        ArrayList<PoiItem> found = new ArrayList<>();
        int skip = (Math.max(query.pageNum, 1) - 1) * query.pageSize;
        for (Places.Place place : Places.ALL) {
            boolean inCity = query.city.isEmpty() || place.city.startsWith(query.city) || query.city.startsWith(place.city);
            if (inCity && (place.name.contains(query.keyword) || place.address.contains(query.keyword)) && skip-- <= 0) {
                found.add(PoiItem.of(place));
                if (found.size() == query.pageSize) {
                    break;
                }
            }
        }
        return found;
    }
}
