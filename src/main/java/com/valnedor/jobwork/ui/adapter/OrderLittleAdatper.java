/*
 * Shows one worker entry inside a month row of OrderAdatper: occupation, work duration, fee,
 * nickname and a circular avatar. Every value is passed to its view exactly as stored in the bean,
 * with no unit conversion or formatting, so any display format is decided by the data itself.
 */
package com.valnedor.jobwork.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnedor.jobwork.R;
import com.valnedor.jobwork.ui.mvvm.api.bean.UerOrderMsgBean;
import com.syrifen.imageloader.ImageLoader;
import com.syrifen.liblibrary.adapter.recycler.OnItemClickListener;
import com.syrifen.liblibrary.adapter.recycler.RvBaseAdapter;
import com.syrifen.liblibrary.adapter.recycler.RvBaseHolder;

public class OrderLittleAdatper extends RvBaseAdapter<UerOrderMsgBean.JmsBean> {

    public OrderLittleAdatper(Context mContext, OnItemClickListener<UerOrderMsgBean.JmsBean> mOnItemClickListener) {
        super(mContext, mOnItemClickListener);
    }

    @Override
    protected RvBaseHolder<UerOrderMsgBean.JmsBean> initViewHolder(ViewGroup parent, int viewType) {
        return new RvBaseHolder<UerOrderMsgBean.JmsBean>(inflate(R.layout.work_item_order_little, parent)) {
            //职业
            TextView tvZhiYe;
            //工作时长
            TextView tvWorkTime;
            //超时
            TextView tvOverTime;
            //昵称
            TextView tvNick;
            //头像
            ImageView ivHead;

            @Override
            public void initView() {
                tvZhiYe = findViewById(R.id.tvZhiYe);
                tvOverTime = findViewById(R.id.tvOverTime);
                tvWorkTime = findViewById(R.id.tvWorkTime);
                tvNick = findViewById(R.id.tvNick);
                ivHead = findViewById(R.id.ivHead);
            }

            @Override
            public void bindDada(UerOrderMsgBean.JmsBean bean, RvBaseAdapter adapter, int position) {
                tvZhiYe.setText(bean.occName);
                tvWorkTime.setText(bean.workTimeLong);
                // The fee field is written into tvOverTime, the view whose comment marks it as
                // overtime.
                tvOverTime.setText(bean.fee);
                // The avatar is requested as a circle from headUrl on every bind, so a recycled
                // holder gets the image of the current worker.
                ImageLoader.with(ivHead).setCircle(true).into(bean.headUrl);
                tvNick.setText(bean.nickName);
            }
        };
    }
}
