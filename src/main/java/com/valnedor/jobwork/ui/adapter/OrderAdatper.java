/*
 * Shows one row per month with a total fee and a nested list of that month's entries. Each row
 * holder builds its own inner RecyclerView and OrderLittleAdatper once in initView, and bindDada
 * only swaps that adapter's data, so scrolling reuses inner lists instead of creating new ones.
 */
package com.valnedor.jobwork.ui.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valnedor.jobwork.R;
import com.valnedor.jobwork.ui.mvvm.api.bean.UerOrderMsgBean;
import com.syrifen.liblibrary.adapter.recycler.OnItemClickListener;
import com.syrifen.liblibrary.adapter.recycler.RvBaseAdapter;
import com.syrifen.liblibrary.adapter.recycler.RvBaseHolder;

public class OrderAdatper extends RvBaseAdapter<UerOrderMsgBean> {
    public OrderAdatper(Context mContext, OnItemClickListener<UerOrderMsgBean> mOnItemClickListener) {
        super(mContext, mOnItemClickListener);
    }

    @Override
    protected RvBaseHolder<UerOrderMsgBean> initViewHolder(ViewGroup parent, int viewType) {
        return new RvBaseHolder<UerOrderMsgBean>(inflate(R.layout.work_item_order, parent)) {
            TextView tvShopName;
            TextView tvMoney;
            RecyclerView rvOrders;
            OrderLittleAdatper orderLittleAdatper;

            @Override
            public void initView() {
                tvShopName = findViewById(R.id.tvShopName);
                tvMoney = findViewById(R.id.tvMoney);
                rvOrders = findViewById(R.id.rvOrders);
                // Nested scrolling is disabled so the inner list does not take part in the outer
                // list's scroll handling.
                rvOrders.setLayoutManager(new LinearLayoutManager(mContext));
                rvOrders.setNestedScrollingEnabled(false);
                // A null listener is passed, so inner rows have no click callback.
                orderLittleAdatper = new OrderLittleAdatper(mContext, null);
                rvOrders.setAdapter(orderLittleAdatper);
            }

            @Override
            public void bindDada(UerOrderMsgBean bean, RvBaseAdapter adapter, int position) {
                tvShopName.setText(bean.month);
                // fee is a string parsed as an int and divided by 100 with two decimals, e.g.
                // "1234" shows "12.34元"; a null or non-numeric fee makes Integer.parseInt throw
                // NumberFormatException during bind.
                tvMoney.setText(String.format("%.2f%s", Integer.parseInt(bean.fee)/ 100f,"元"));
                // Replaces the inner adapter's items with this month's jms list, so the reused
                // inner list shows only the current row's entries.
                orderLittleAdatper.refreshNew(bean.jms);
            }
        };
    }
}
