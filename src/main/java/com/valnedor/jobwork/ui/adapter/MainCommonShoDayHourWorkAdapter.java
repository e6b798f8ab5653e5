/*
 * Lists price options per grade as selectable rows, each showing an icon, a grade label and a
 * price that is per hour or per day depending on isHour. One int, selectPosition, marks the chosen
 * row: bindDada paints it with color_staff and the others white, onItemClick moves it, and
 * getSelectBean reads the item at that index. setHour should be called before rows are bound,
 * because bindDada reads isHour on every bind.
 */
package com.valnedor.jobwork.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnedor.jobwork.R;
import com.valnedor.jobwork.ui.mvvm.api.bean.OccsBean;
import com.syrifen.imageloader.ImageLoader;
import com.syrifen.liblibrary.adapter.recycler.OnItemClickListener;
import com.syrifen.liblibrary.adapter.recycler.RvBaseAdapter;
import com.syrifen.liblibrary.adapter.recycler.RvBaseHolder;

public class MainCommonShoDayHourWorkAdapter extends RvBaseAdapter<OccsBean.GraPriceListBean> {

    /**
     * True shows salaryFrom per hour; false shows salaryDay per day.
     */
    private boolean isHour;


    /**
     * Starts at 0, so the first row is highlighted until setSelectPosition or a click changes it.
     */
    private int selectPosition;

    public MainCommonShoDayHourWorkAdapter(Context mContext, OnItemClickListener<OccsBean.GraPriceListBean> mOnItemClickListener) {
        super(mContext, mOnItemClickListener);
    }

    @Override
    protected RvBaseHolder<OccsBean.GraPriceListBean> initViewHolder(ViewGroup parent, int viewType) {
        return new RvBaseHolder<OccsBean.GraPriceListBean>(inflate(R.layout.item_work_day_hour_work, parent)) {
            //头像
            ImageView ivHead;
            //职业等级
            TextView tvTd;
            //金额
            TextView tvMoney;
            View vParent;

            @Override
            public void initView() {
                ivHead = findViewById(R.id.ivHead);
                tvTd = findViewById(R.id.tvTd);
                tvMoney = findViewById(R.id.tvMoney);
                vParent = findViewById(R.id.vParent);
            }

            @Override
            public void bindDada(OccsBean.GraPriceListBean bean, RvBaseAdapter adapter, int position) {
                ImageLoader.with(ivHead).setCircle(true).into(bean.graIcon);
                tvTd.setText(TextUtils.concat("专业梯度", bean.graName));
                if (isHour) {
                    // The stored amount is divided by 100 as a float, e.g. 2550 prints "25.5元/小时"
                    // and 2500 prints "25.0元/小时".
                    float total = bean.salaryFrom / 100f;
                    tvMoney.setText(TextUtils.concat(String.valueOf(total), "元/小时"));
                } else {
                    float total = bean.salaryDay / 100f;
                    tvMoney.setText(TextUtils.concat(String.valueOf(total), "元/天"));
                }
                // Each bind sets one of the two backgrounds, so a recycled row never keeps the
                // highlight of its old position.
                if (selectPosition == position) {
                    vParent.setBackgroundResource(R.color.color_staff);
                } else {
                    vParent.setBackgroundResource(R.color.lib_white);
                }
            }
        };
    }

    @Override
    protected void onItemClick(OccsBean.GraPriceListBean bean, RvBaseHolder<OccsBean.GraPriceListBean> hold, View view, RvBaseAdapter adapter) {
        //相同
        if (selectPosition == hold.getAdapterPosition()) {
            return;
        }
        // The index is stored and refresh() called before the base handler runs, so the listener
        // can already read the new choice through getSelectBean; a click on the current row
        // returns early and never reaches the listener.
        selectPosition = hold.getAdapterPosition();
        refresh();
        super.onItemClick(bean, hold, view, adapter);
    }

    public void setHour(boolean hour) {
        isHour = hour;
    }

    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
    }

    /**
     * Expects selectPosition to index an existing item in getDatas(); no bounds check is made
     * here.
     */
    public OccsBean.GraPriceListBean getSelectBean() {
        return getDatas().get(selectPosition);
    }
}
