package com.syrifen.liblibrary.adapter.recycler;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syrifen.liblibrary.click.LibDoubleClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * RecyclerView adapter over a list of D. Header views come before the data rows and footer views
 * after them, each shown through an RvEmtyHolder. Positions given to bindDada and to the listener
 * are indexes in the data list. A row click goes to onItemClick, which tells the listener.
 */
public abstract class RvBaseAdapter<D> extends RecyclerView.Adapter<RvBaseHolder<D>> {
    protected Context mContext;
    private final OnItemClickListener<D> mOnItemClickListener;
    private final List<D> mDatas = new ArrayList<>();
    private final List<View> mHeaders = new ArrayList<>();
    private final List<View> mFooters = new ArrayList<>();
    /**
     * View type of each header or footer view; data rows are type 0.
     */
    private final Map<View, Integer> mViewTypes = new HashMap<>();
    private int mNextViewType = -1000;

    public RvBaseAdapter(Context context, OnItemClickListener<D> onItemClickListener) {
        mContext = context;
        mOnItemClickListener = onItemClickListener;
    }

    protected abstract RvBaseHolder<D> initViewHolder(ViewGroup parent, int viewType);

    protected View inflate(@LayoutRes int layout, ViewGroup parent) {
        return LayoutInflater.from(mContext).inflate(layout, parent, false);
    }

    /**
     * The live list: changes made to it show after refresh().
     */
    public List<D> getDatas() {
        return mDatas;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    /**
     * Appends the rows.
     */
    public void refresh(List<D> more) {
        if (more != null) {
            mDatas.addAll(more);
        }
        notifyDataSetChanged();
    }

    /**
     * Replaces all rows with the list.
     */
    public void refreshNew(List<D> list) {
        mDatas.clear();
        refresh(list);
    }

    /**
     * Replaces all rows with this single one.
     */
    public void refreshNew(D item) {
        mDatas.clear();
        addData(item);
    }

    public void addData(D item) {
        mDatas.add(item);
        notifyDataSetChanged();
    }

    /**
     * Adds the header and/or footer view (either may be null); a view already shown is not added
     * twice.
     */
    void addHeaderFooter(View header, View footer) {
        if (header != null && !mHeaders.contains(header)) {
            mHeaders.add(header);
            putViewType(header);
        }
        if (footer != null && !mFooters.contains(footer)) {
            mFooters.add(footer);
            putViewType(footer);
        }
        notifyDataSetChanged();
    }

    void removeFooter(View footer) {
        if (mFooters.remove(footer)) {
            notifyDataSetChanged();
        }
    }

    private void putViewType(View view) {
        if (!mViewTypes.containsKey(view)) {
            mViewTypes.put(view, mNextViewType--);
        }
    }

    /**
     * Tells the listener; subclasses override it to change the row first. The adapter parameter
     * is raw because most overrides declare it so.
     */
    @SuppressWarnings("unchecked")
    protected void onItemClick(D d, RvBaseHolder<D> holder, View view, RvBaseAdapter adapter) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.itemClick(d, holder.getAdapterPosition() - mHeaders.size(), view, this);
        }
    }

    @Override
    public int getItemCount() {
        return mHeaders.size() + mDatas.size() + mFooters.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < mHeaders.size()) {
            return mViewTypes.get(mHeaders.get(position));
        }
        int footer = position - mHeaders.size() - mDatas.size();
        if (footer >= 0) {
            return mViewTypes.get(mFooters.get(footer));
        }
        return 0;
    }

    @NonNull
    @Override
    public RvBaseHolder<D> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        for (Map.Entry<View, Integer> entry : mViewTypes.entrySet()) {
            if (entry.getValue() == viewType) {
                View view = entry.getKey();
                if (view.getLayoutParams() == null) {
                    view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                return new RvEmtyHolder<>(view);
            }
        }
        final RvBaseHolder<D> holder = initViewHolder(parent, viewType);
        holder.initView();
        holder.itemView.setOnClickListener(new LibDoubleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition() - mHeaders.size();
                if (position >= 0 && position < mDatas.size()) {
                    onItemClick(mDatas.get(position), holder, v, RvBaseAdapter.this);
                }
            }
        }));
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RvBaseHolder<D> holder, int position) {
        int index = position - mHeaders.size();
        if (holder instanceof RvEmtyHolder || index < 0 || index >= mDatas.size()) {
            return;
        }
        D d = mDatas.get(index);
        holder.data = d;
        holder.bindDada(d, this, index);
    }
}
