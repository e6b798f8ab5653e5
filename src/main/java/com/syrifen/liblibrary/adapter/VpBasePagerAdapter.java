/*
 * Keeps its own copy of the page data, which notifyDataSetChanged(List) replaces. A page's view is
 * created fresh in instantiateItem through a holder supplied by the subclass, added to the
 * container, and used as the page's key object. destroyItem removes it again, and returning
 * POSITION_NONE makes the pager discard the pages on screen whenever the data changes.
 */
package com.syrifen.liblibrary.adapter;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * PagerAdapter with one page per item of D. Each page is built by onBundHolder, then initView
 * and bindDada run on it.
 */
public abstract class VpBasePagerAdapter<D> extends PagerAdapter {
    /**
     * A copy of the caller's list, so changes the caller makes later show only after the next
     * notifyDataSetChanged(List).
     */
    private final List<D> mDatas = new ArrayList<>();

    protected abstract BasePagerHolder<D> onBundHolder(ViewGroup container, int position);

    protected View inflate(@LayoutRes int layout, ViewGroup container) {
        // Not attached here, because instantiateItem adds the view to the container itself.
        return LayoutInflater.from(container.getContext()).inflate(layout, container, false);
    }

    /**
     * Replaces the pages' data and rebuilds the pages.
     */
    public void notifyDataSetChanged(List<D> data) {
        mDatas.clear();
        // A null list leaves no pages.
        if (data != null) {
            mDatas.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The key object of each page is its view, so a plain identity check matches them.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        BasePagerHolder<D> holder = onBundHolder(container, position);
        holder.initView();
        holder.bindDada(mDatas.get(position), position);
        // The pager expects the page's view to be in the container once instantiateItem returns.
        container.addView(holder.itemView);
        return holder.itemView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // object is the view that instantiateItem returned for this page.
        container.removeView((View) object);
    }

    /**
     * Pages are rebuilt on every notifyDataSetChanged.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    public abstract static class BasePagerHolder<D> {
        protected final View itemView;
        protected final Context mContext;

        public BasePagerHolder(View itemView) {
            this.itemView = itemView;
            this.mContext = itemView.getContext();
        }

        protected abstract void initView();

        public abstract void bindDada(D item, int position);

        protected View findViewById(@IdRes int id) {
            return itemView.findViewById(id);
        }
    }
}
