/*
 * Shows wallet transaction rows in a load-more RecyclerView list. Each holder looks up its avatar,
 * title, time and amount views once in initView. bindDada then fills them from a
 * WalletDetailBean.ListBean: it turns the amount in hundredths into a signed yuan string and loads
 * itemExt1 into the avatar as a circle.
 */
package com.valnedor.jobwork.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnedor.jobwork.R;
import com.valnedor.jobwork.ui.mvvm.api.bean.WalletDetailBean;
import com.syrifen.imageloader.ImageLoader;
import com.syrifen.liblibrary.adapter.recycler.OnItemClickListener;
import com.syrifen.liblibrary.adapter.recycler.RvBaseAdapter;
import com.syrifen.liblibrary.adapter.recycler.RvBaseHolder;
import com.syrifen.liblibrary.adapter.recycler.RvBaseLoadMoreAdapter;

public class WalletDetailAdapter extends RvBaseLoadMoreAdapter<WalletDetailBean.ListBean> {


    public WalletDetailAdapter(Context context, OnItemClickListener<WalletDetailBean.ListBean> onItemClickListener) {
        super(context, onItemClickListener);
    }

    @Override
    protected RvBaseHolder<WalletDetailBean.ListBean> initViewHolder(ViewGroup parent, int viewType) {
        return new RvBaseHolder<WalletDetailBean.ListBean>(inflate(R.layout.work_item_wallet_detail, parent)) {
            ImageView ivHead;
            TextView tvTitle;
            TextView tvTime;
            TextView tvMoney;

            @Override
            public void initView() {
                ivHead = (ImageView) findViewById(R.id.ivHead);
                tvTitle = (TextView) findViewById(R.id.tvTitle);
                tvTime = (TextView) findViewById(R.id.tvTime);
                tvMoney = (TextView) findViewById(R.id.tvMoney);
            }

            @Override
            public void bindDada(WalletDetailBean.ListBean s, RvBaseAdapter adapter, int position) {
                tvTitle.setText(s.billTypeDesc);
                tvTime.setText(s.createtime);
                // A nonzero amountIn makes the row income with a plus sign; otherwise amountOut is
                // shown with a minus sign. Both are divided by 100, so amountIn 1250 shows
                // "+12.5元" and amountOut 300 shows "-3.0元". When both are 0 the row reads "-0.0元".
                if (s.amountIn != 0) {
                    float amount = s.amountIn / 100f;
                    tvMoney.setText(TextUtils.concat("+", String.valueOf(amount), "元"));
                } else {
                    float amount = s.amountOut / 100f;
                    tvMoney.setText(TextUtils.concat("-", String.valueOf(amount), "元"));
                }
                // itemExt1 is the image source for the avatar, and setCircle(true) asks the loader
                // to crop it round.
                ImageLoader.with(ivHead)
                        .setCircle(true)
                        .into(s.itemExt1);

            }
        };
    }
}
