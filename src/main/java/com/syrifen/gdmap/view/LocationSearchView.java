/*
 * Shows a city label, a search box and a result list. Each text change in the box starts a name
 * search through MapSearchLocationToLatLng, with this view as the OnPoiSearchCallback. The results
 * fill the list, and the city label is set from the first hit. A tap on a result or on the cancel
 * view goes to the OnLocationSearchCallback set by the host; while none is set, these taps are
 * dropped.
 */
package com.syrifen.gdmap.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrifen.gdmap.MapSearchLocationToLatLng;
import com.syrifen.gdmap.OnPoiSearchCallback;
import com.syrifen.gdmap.R;
import com.syrifen.gdmap.bean.PoiSerchBean;
import com.syrifen.liblibrary.adapter.recycler.OnItemClickListener;
import com.syrifen.liblibrary.adapter.recycler.RvBaseAdapter;

import java.util.List;

/**
 * 城市显示和地点搜索
 */
public class LocationSearchView extends RelativeLayout implements OnItemClickListener<PoiSerchBean>, View.OnClickListener, TextWatcher, OnPoiSearchCallback {

    private TextView tvCity;
    private EditText tvPoiName;

    private PoiSerchAdapter poiSerchAdapter;
    private OnLocationSearchCallback onLocationSearchCallback;

    public LocationSearchView(Context context) {
        this(context, null);
    }

    public LocationSearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LocationSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The layout is inflated with attachToRoot true, so its views become children of this
        // RelativeLayout and the findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.map_view_location_search, this, true);

        tvCity = (TextView) findViewById(R.id.tvCity);
        tvPoiName = (EditText) findViewById(R.id.tvPoiName);

        RecyclerView rvPoiSerch = (RecyclerView) findViewById(R.id.rvPoiSerch);
        rvPoiSerch.setLayoutManager(new LinearLayoutManager(context));
        // This view is the adapter's item-click listener, so row taps arrive at itemClick.
        poiSerchAdapter = new PoiSerchAdapter(context, this);
        rvPoiSerch.setAdapter(poiSerchAdapter);

        // The text watcher is attached here, so a poiSearch call right after construction
        // searches. The cancel listener is attached on a later main-loop pass.
        tvPoiName.addTextChangedListener(this);
        post(new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.tvCancle).setOnClickListener(LocationSearchView.this);
            }
        });
    }

    public void setOnLocationSearchCallback(OnLocationSearchCallback onLocationSearchCallback) {
        this.onLocationSearchCallback = onLocationSearchCallback;
    }

    public void setCity(String cityName) {
        tvCity.setText(cityName);
    }

    public void poiSearch(String poiName) {
        // Setting the text fires afterTextChanged, so this both fills the box and starts the
        // search. An empty string clears the list instead of searching.
        tvPoiName.setText(poiName);
    }

    @Override
    public void itemClick(PoiSerchBean bean, int position, View view, RvBaseAdapter<PoiSerchBean> adapter) {
        if (onLocationSearchCallback != null)
            onLocationSearchCallback.onPoiClick(bean);
    }


    @Override
    public void onClick(View v) {
        // Only a click on tvCancle, with a callback set, reaches onCancle.
        if (v.getId() == R.id.tvCancle && onLocationSearchCallback != null)
            onLocationSearchCallback.onCancle();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        String str = editable.toString();
        // An empty box clears the results on screen instead of searching with no text.
        if (str.isEmpty()) {
            poiSerchAdapter.getDatas().clear();
            poiSerchAdapter.refresh();
        } else {
            MapSearchLocationToLatLng.searchFromName(getContext(), str, this);
        }
    }

    @Override
    public void onPoiSearch(List<PoiSerchBean> poiSerchBeans) {
        // The list must not be null. An empty result leaves the city label unchanged, but it is
        // still passed to refreshNew.
        if (!poiSerchBeans.isEmpty()) {
            PoiSerchBean b = poiSerchBeans.get(0);
            setCity(b.city);
        }

        poiSerchAdapter.refreshNew(poiSerchBeans);
    }

    public interface OnLocationSearchCallback {
        void onPoiClick(PoiSerchBean poiSerchBean);

        void onCancle();
    }
}
