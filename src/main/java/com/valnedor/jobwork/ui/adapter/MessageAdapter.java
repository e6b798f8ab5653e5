/*
 * Shows message rows with a type description, a creation time and the content text, extending a
 * load-more base adapter so more items can be appended as the list grows. Each field is copied
 * straight from the bean with no formatting, so the displayed time is whatever string createtime
 * holds.
 */
package com.valnedor.jobwork.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valnedor.jobwork.R;
import com.valnedor.jobwork.ui.mvvm.api.bean.MessageBean;
import com.syrifen.liblibrary.adapter.recycler.OnItemClickListener;
import com.syrifen.liblibrary.adapter.recycler.RvBaseAdapter;
import com.syrifen.liblibrary.adapter.recycler.RvBaseHolder;
import com.syrifen.liblibrary.adapter.recycler.RvBaseLoadMoreAdapter;

public class MessageAdapter extends RvBaseLoadMoreAdapter<MessageBean.ListBean> {

    public MessageAdapter(Context mContext, OnItemClickListener<MessageBean.ListBean> mOnItemClickListener) {
        super(mContext, mOnItemClickListener);
    }


    @Override
    protected RvBaseHolder<MessageBean.ListBean> initViewHolder(ViewGroup parent, int viewType) {
        return new RvBaseHolder<MessageBean.ListBean>(inflate(R.layout.work_item_message, parent)) {
            //标题
            TextView tvTitle;
            //时间
            TextView tvTime;

            TextView tvMessage;

            @Override
            public void initView() {
                tvTitle = findViewById(R.id.tvTitle);
                tvTime = findViewById(R.id.tvTime);
                tvMessage = findViewById(R.id.tvMessage);
            }

            @Override
            public void bindDada(MessageBean.ListBean bean, RvBaseAdapter adapter, int position) {
                // Each bind sets all three views, so a recycled holder never shows text from an
                // earlier message.
                tvTitle.setText(bean.msgTypeDesc);
                tvTime.setText(bean.createtime);

                tvMessage.setText(bean.content);
            }
        };
    }
}
