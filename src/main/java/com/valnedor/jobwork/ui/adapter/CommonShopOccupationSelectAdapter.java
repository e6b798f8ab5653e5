/*
 * Shows a list of occupation rows where one row at a time is highlighted and shows a count
 * stepper. The highlighted index is kept in selectPosition, which onItemClick updates before
 * calling refresh. Each bind then recomputes the row background, the stepper visibility and the
 * bean's isSelect from that index. The stepper reads the count shown on screen, changes it by one,
 * and writes the new value both to the label and to the bound bean's addCount. getSelectBean
 * returns the bean at the highlighted index.
 */
package com.valnedor.jobwork.ui.adapter;

import android.content.Context;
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
import com.syrifen.liblibrary.utils.ResourceUtils;

public class CommonShopOccupationSelectAdapter extends RvBaseAdapter<OccsBean> {

    public CommonShopOccupationSelectAdapter(Context context, OnItemClickListener<OccsBean> itemClickListener) {
        super(context, itemClickListener);
    }

    @Override
    protected RvBaseHolder<OccsBean> initViewHolder(ViewGroup parent, int type) {
        return new RvBaseHolder<OccsBean>(inflate(R.layout.work_item_common_shop_occ_select, parent)) {
            ImageView tvHead;
            TextView tvName, tvCount, tvAdd, tvAddCount;
            View llAddCount, tvDelete, rlMain;

            @Override
            public void initView() {
                this.tvHead = findViewById(R.id.tvHead);
                this.tvName = findViewById(R.id.tvName);
                this.tvCount = findViewById(R.id.tvCount);
                this.tvAdd = findViewById(R.id.tvAdd);
                tvAddCount = findViewById(R.id.tvAddCount);
                llAddCount = findViewById(R.id.llAddCount);
                tvDelete = findViewById(R.id.tvDelete);
                rlMain = findViewById(R.id.rlMain);

                // Only these two views are registered here, and the onClick below tells them apart
                // by comparing view ids against tvAdd and tvDelete.
                setOnClickListener(R.id.tvAdd);
                setOnClickListener(tvDelete);
            }

            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.tvAdd) {
                    // The count is read from the label rather than from data.addCount. For
                    // example, a label of "2" becomes 3, and 3 is written to both the label and
                    // data.addCount. Text that does not parse as an integer throws, and the empty
                    // catch leaves the label, the bean and the delete control unchanged.
                    String addStr = tvAddCount.getText().toString();

                    try {
                        int addIn = Integer.valueOf(addStr);
                        ++addIn;
                        tvAddCount.setText(String.valueOf(addIn));
                        data.addCount = addIn;
                        tvDelete.setVisibility(View.VISIBLE);
                    } catch (Exception e) {

                    }

                } else if (id == R.id.tvDelete) {
                    String addStr = tvAddCount.getText().toString();
                    try {
                        int addIn = Integer.valueOf(addStr);
                        // At 0 nothing is decremented and the delete control is only hidden, so
                        // this path never takes the count below zero.
                        if (addIn == 0) {
                            tvDelete.setVisibility(View.GONE);
                            return;
                        }

                        --addIn;
                        tvAddCount.setText(String.valueOf(addIn));
                        data.addCount = addIn;
                        // Hides delete once the count reaches zero. For example, 1 becomes 0 and
                        // delete disappears.
                        if (data.addCount <= 0)
                            tvDelete.setVisibility(View.GONE);

                    } catch (Exception e) {

                    }

                }
            }

            @Override
            public void bindDada(OccsBean d, RvBaseAdapter<OccsBean> adapter, int position) {
                ImageLoader.with(tvHead).setCircle(true).setFailRes(R.mipmap.ic_work_user_head_test).into(d.occIcon);
                tvName.setText(d.occName);
                // selectPosition starts at 0, so the first row is highlighted until another is
                // tapped. isSelect is rewritten on every bind to match the highlight.
                if (selectPosition == position) {
                    rlMain.setBackgroundColor(ResourceUtils.getColor(R.color.color_staff));
                    llAddCount.setVisibility(View.VISIBLE);
                    d.isSelect = true;
                } else {
                    rlMain.setBackgroundColor(ResourceUtils.getColor(R.color.lib_white));
                    llAddCount.setVisibility(View.GONE);
                    d.isSelect = false;
                }

                // A stored count of 0 is raised to 1 on every bind, and the bean itself is
                // changed. A row stepped down to 0 therefore shows 1 again after the next refresh.
                if (d.addCount == 0) d.addCount = 1;
                tvAddCount.setText(String.valueOf(d.addCount));
                // After the line above, only a negative stored count reaches the else branch and
                // hides delete.
                if (d.addCount > 0) tvDelete.setVisibility(View.VISIBLE);
                else tvDelete.setVisibility(View.GONE);
            }

        };
    }

    /**
     * The adapter position of the highlighted row.
     */
    private int selectPosition;

    @Override
    protected void onItemClick(OccsBean d, RvBaseHolder<OccsBean> holder, View view, RvBaseAdapter adapter) {
        // Records the tapped row's adapter position. Refresh then rebinds the rows, so bindDada
        // moves the highlight and rewrites each bean's isSelect.
        selectPosition = holder.getAdapterPosition();
        refresh();
    }

    /**
     * On an empty list this throws IndexOutOfBoundsException, since selectPosition defaults to 0.
     */
    public OccsBean getSelectBean() {
        return getDatas().get(selectPosition);
    }
}
