package com.syrifen.liblibrary.adapter.recycler;

import android.view.View;

/**
 * Row click of an RvBaseAdapter. position is the index in the adapter's data; view and adapter
 * may be null when a caller invokes it directly.
 */
public interface OnItemClickListener<T> {
    void itemClick(T t, int position, View view, RvBaseAdapter<T> adapter);
}
