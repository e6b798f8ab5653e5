/*
 * Recycler adapter for POI search results. Each row inflates map_item_poisearch and shows the
 * result's name and address. The item-click listener is passed on to RvBaseAdapter.
 */
package com.syrifen.gdmap.view;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syrifen.gdmap.R;
import com.syrifen.gdmap.bean.PoiSerchBean;
import com.syrifen.liblibrary.adapter.recycler.OnItemClickListener;
import com.syrifen.liblibrary.adapter.recycler.RvBaseAdapter;
import com.syrifen.liblibrary.adapter.recycler.RvBaseHolder;

/**
 * poi search adapter
 */
public class PoiSerchAdapter extends RvBaseAdapter<PoiSerchBean> {


    /**
     * The listener goes to RvBaseAdapter unchanged; LocationSearchView passes itself here.
     */
    public PoiSerchAdapter(Context context, OnItemClickListener<PoiSerchBean> onItemClickListener) {
        super(context, onItemClickListener);
    }

    @Override
    protected RvBaseHolder<PoiSerchBean> initViewHolder(ViewGroup parent, int viewType) {
        // The holder keeps its two TextViews in fields. initView must fill them before bindDada
        // runs, because bindDada only sets their text.
        return new RvBaseHolder<PoiSerchBean>(inflate(R.layout.map_item_poisearch, parent)) {
            TextView tvName;
            TextView tvAddress;

            @Override
            public void initView() {
                tvName = (TextView) findViewById(R.id.tvName);
                tvAddress = (TextView) findViewById(R.id.tvAddress);
            }

            @Override
            public void bindDada(PoiSerchBean poiSerchBean, RvBaseAdapter<PoiSerchBean> adapter, int pos) {
                tvName.setText(poiSerchBean.name);
                tvAddress.setText(poiSerchBean.address);
            }
        };
    }
}
