/*
 * Shows workers as rows with avatar, nickname and occupation, plus a marker icon that toggles on
 * click. The toggle state lives in each bean's isRight flag rather than in the adapter, so
 * bindDada restores the marker from the bean whenever a holder is reused, and onItemClick flips
 * the flag and updates only the clicked holder.
 */
package com.valnedor.jobwork.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnedor.jobwork.R;
import com.valnedor.jobwork.ui.mvvm.api.bean.WorkJobBean;
import com.syrifen.imageloader.ImageLoader;
import com.syrifen.liblibrary.adapter.recycler.OnItemClickListener;
import com.syrifen.liblibrary.adapter.recycler.RvBaseAdapter;
import com.syrifen.liblibrary.adapter.recycler.RvBaseHolder;

public class MainLoveAcapter extends RvBaseAdapter<WorkJobBean.OrderBean.WorkersBean> {

    public MainLoveAcapter(Context mContext, OnItemClickListener<WorkJobBean.OrderBean.WorkersBean> mOnItemClickListener) {
        super(mContext, mOnItemClickListener);
    }


    @Override
    protected RvBaseHolder<WorkJobBean.OrderBean.WorkersBean> initViewHolder(ViewGroup parent, int viewType) {
        return new RvBaseHolder<WorkJobBean.OrderBean.WorkersBean>(inflate(R.layout.work_item_main_love, parent)) {
            ImageView ivHead;
            ImageView ivLover;
            TextView tvName;
            TextView tvOccName;

            @Override
            public void initView() {
                ivHead = findViewById(R.id.ivHead);
                ivLover = findViewById(R.id.ivLover);
                tvName = findViewById(R.id.tvName);
                tvOccName = findViewById(R.id.tvOccName);
            }

            @Override
            public void bindDada(WorkJobBean.OrderBean.WorkersBean bean, RvBaseAdapter adapter, int position) {
                ImageLoader.with(ivHead).setCircle(true).into(bean.headUrl);
                // Routes through onSelect so that binding and clicking share one rule for the
                // marker: visible when isRight is true, gone otherwise.
                onSelect(bean.isRight);

                tvName.setText(bean.nickName);
                tvOccName.setText(bean.occName);
            }

            @Override
            public void onSelect(boolean select) {
                // GONE rather than INVISIBLE, so an unmarked row takes no space for the icon.
                if (select) {
                    ivLover.setVisibility(View.VISIBLE);
                } else {
                    ivLover.setVisibility(View.GONE);
                }
            }
        };
    }

    @Override
    protected void onItemClick(WorkJobBean.OrderBean.WorkersBean bean, RvBaseHolder<WorkJobBean.OrderBean.WorkersBean> hold, View view, RvBaseAdapter adapter) {
        // The bean is changed in place, so the new value persists when the row is rebound and is
        // what the listener receives; only the clicked holder is updated, with no full refresh.
        bean.isRight = !bean.isRight;
        hold.onSelect(bean.isRight);
        // The base handler runs after the flip, so the listener sees the toggled isRight value.
        super.onItemClick(bean, hold, view, adapter);
    }
}
