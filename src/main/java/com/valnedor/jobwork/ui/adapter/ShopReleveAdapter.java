/*
 * Shows bound accounts as rows with a name and an authentication label. Only the name comes from
 * the bean; the label is the same fixed text on every row.
 */
package com.valnedor.jobwork.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valnedor.jobwork.R;
import com.valnedor.jobwork.ui.mvvm.api.bean.BindAccountsBean;
import com.syrifen.liblibrary.adapter.recycler.OnItemClickListener;
import com.syrifen.liblibrary.adapter.recycler.RvBaseAdapter;
import com.syrifen.liblibrary.adapter.recycler.RvBaseHolder;

public class ShopReleveAdapter extends RvBaseAdapter<BindAccountsBean.ListBean> {
    public ShopReleveAdapter(Context mContext, OnItemClickListener<BindAccountsBean.ListBean> mOnItemClickListener) {
        super(mContext, mOnItemClickListener);
    }

    @Override
    protected RvBaseHolder<BindAccountsBean.ListBean> initViewHolder(ViewGroup parent, int viewType) {
        return new RvBaseHolder<BindAccountsBean.ListBean>(inflate(R.layout.work_item_shop_relve, parent)) {
            //商户名称
            TextView tvCopName;
            //认证
            TextView tvRenzheng;

            @Override
            public void initView() {
                tvCopName = findViewById(R.id.tvCopName);
                tvRenzheng = findViewById(R.id.tvRenzheng);
            }

            @Override
            public void bindDada(BindAccountsBean.ListBean bean, RvBaseAdapter adapter, int position) {
                // The row title is taken from cardName; no other bean field is read.
                tvCopName.setText(bean.cardName);
                // Set on every bind regardless of bean content, so each listed account shows as
                // authenticated.
                tvRenzheng.setText("已认证");
            }
        };
    }
}
