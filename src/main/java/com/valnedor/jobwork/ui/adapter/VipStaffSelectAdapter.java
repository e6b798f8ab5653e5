/*
 * Shows staff as selectable rows with a circular avatar, a name and a service-time line. Each bind
 * copies the bean's values into the views, and the image request names a fallback drawable for
 * failed avatar loads.
 */
package com.valnedor.jobwork.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnedor.jobwork.R;
import com.valnedor.jobwork.ui.mvvm.api.bean.VipStaffDataBean;
import com.syrifen.imageloader.ImageLoader;
import com.syrifen.liblibrary.adapter.recycler.OnItemClickListener;
import com.syrifen.liblibrary.adapter.recycler.RvBaseAdapter;
import com.syrifen.liblibrary.adapter.recycler.RvBaseHolder;

public class VipStaffSelectAdapter extends RvBaseAdapter<VipStaffDataBean.DataBean> {

    public VipStaffSelectAdapter(Context mContext, OnItemClickListener<VipStaffDataBean.DataBean> mOnItemClickListener) {
        super(mContext, mOnItemClickListener);
    }

    @Override
    protected RvBaseHolder<VipStaffDataBean.DataBean> initViewHolder(ViewGroup parent, int viewType) {
        return new RvBaseHolder<VipStaffDataBean.DataBean>(inflate(R.layout.work_item_vip_staff_select, parent)) {
            //头像
            ImageView tvHead;

            //名称
            TextView tvName;
            //服务时长
            TextView tvStaffDj;

            @Override
            public void initView() {
                tvHead = findViewById(R.id.tvHead);
                tvName = findViewById(R.id.tvName);
                tvStaffDj = findViewById(R.id.tvStaffDj);
            }

            @Override
            public void bindDada(VipStaffDataBean.DataBean bean, RvBaseAdapter adapter, int position) {
                // The view is an ImageView despite the tv prefix; ic_work_user_head_test is passed
                // as the fail resource for this request.
                ImageLoader.with(tvHead).setCircle(true).setFailRes(R.mipmap.ic_work_user_head_test).into(bean.headUrl);

                tvName.setText(bean.name);
                // The label and workTime are joined with TextUtils.concat and no separator after
                // the colon, so a workTime of "3小时" shows "服务时长:3小时".
                tvStaffDj.setText(TextUtils.concat("服务时长:",bean.workTime));
            }
        };
    }
}
