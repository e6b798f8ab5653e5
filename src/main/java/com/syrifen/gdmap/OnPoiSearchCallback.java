/*
 * Callback that receives the whole list of POI search results in one call.
 */
package com.syrifen.gdmap;

import com.syrifen.gdmap.bean.PoiSerchBean;

import java.util.List;

public interface OnPoiSearchCallback {

    void onPoiSearch(List<PoiSerchBean> poiSerchBeans);
}
