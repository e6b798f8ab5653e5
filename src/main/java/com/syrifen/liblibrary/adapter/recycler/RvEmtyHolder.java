/*
 * Holder whose setup and bind steps do nothing, for rows that show a fixed view without item data.
 */
package com.syrifen.liblibrary.adapter.recycler;

import android.view.View;

public class RvEmtyHolder<D> extends RvBaseHolder<D> {
    public RvEmtyHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void initView() {

    }

    @Override
    public void bindDada(D item, RvBaseAdapter<D> adapter, int position) {

    }
}
