package com.syrifen.liblibrary.adapter.recycler;

import android.support.annotation.IdRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.syrifen.liblibrary.click.LibDoubleClickListener;

/**
 * Holder of RvBaseAdapter. initView runs once after creation, bindDada on every bind with data
 * already set to the bound item.
 */
public abstract class RvBaseHolder<D> extends RecyclerView.ViewHolder implements View.OnClickListener {
    /**
     * The item bound last.
     */
    protected D data;
    private LibDoubleClickListener mClickListener;

    public RvBaseHolder(View itemView) {
        super(itemView);
    }

    public abstract void initView();

    public abstract void bindDada(D item, RvBaseAdapter<D> adapter, int position);

    protected <T extends View> T findViewById(@IdRes int id) {
        return itemView.findViewById(id);
    }

    /**
     * Clicks on the view with this id reach onClick.
     */
    protected void setOnClickListener(@IdRes int id) {
        setOnClickListener(itemView.findViewById(id));
    }

    protected void setOnClickListener(View v) {
        if (mClickListener == null) {
            mClickListener = new LibDoubleClickListener(this);
        }
        v.setOnClickListener(mClickListener);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Shows the row as selected or not; empty unless overridden.
     */
    public void onSelect(boolean select) {

    }
}
