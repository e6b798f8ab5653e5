/*
 * Builds each view-pager page as a vertical staff list. The holder's initView sets up a
 * RecyclerView with a VipStaffSelectAdapter once, and bindDada hands that adapter the dataBeans of
 * the page's VipStaffDataBean. Tapping a staff entry opens CalendarActivity and passes the entry's
 * id, graId and name as extras.
 */
package com.valnedor.jobwork.ui.adapter;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.valnedor.jobwork.R;
import com.valnedor.jobwork.ui.activity.CalendarActivity;
import com.valnedor.jobwork.ui.mvvm.api.bean.VipStaffDataBean;
import com.syrifen.liblibrary.adapter.VpBasePagerAdapter;
import com.syrifen.liblibrary.adapter.recycler.OnItemClickListener;
import com.syrifen.liblibrary.adapter.recycler.RvBaseAdapter;
import com.syrifen.liblibrary.helper.ui.UiHelper;

public class VipStaffSelectViewPagerAdapter extends VpBasePagerAdapter<VipStaffDataBean> {

    @Override
    protected BasePagerHolder<VipStaffDataBean> onBundHolder(ViewGroup container, int position) {
        return new BasePagerHolder<VipStaffDataBean>(inflate(R.layout.work_item_vip_staff_select_pager, container)) {
            RecyclerView rvStaff;
            VipStaffSelectAdapter vipStaffSelectAdapter;

            @Override
            protected void initView() {
                rvStaff = (RecyclerView) findViewById(R.id.rvStaff);
                rvStaff.setLayoutManager(new LinearLayoutManager(mContext));
                vipStaffSelectAdapter = new VipStaffSelectAdapter(mContext, new OnItemClickListener<VipStaffDataBean.DataBean>() {
                    @Override
                    public void itemClick(VipStaffDataBean.DataBean t, int position, View view, RvBaseAdapter baseAdapter) {
                        // mContext is cast to Activity, so the pager must be built with an
                        // Activity context. The id and graId go under CalendarActivity's BUND_CID
                        // and BUND_GID keys, and the name goes under the plain key "name".
                        UiHelper.with(((Activity) mContext)).put(CalendarActivity.BUND_CID, t.id).put(CalendarActivity.BUND_GID, t.graId).put("name", t.name).startActivity(CalendarActivity.class);
                    }
                });
                rvStaff.setAdapter(vipStaffSelectAdapter);
            }

            @Override
            public void bindDada(VipStaffDataBean s, int position) {
                // This runs on every bind, so a reused page's adapter is given the newly bound
                // bean's dataBeans instead of keeping the previous page's entries.
                vipStaffSelectAdapter.refreshNew(s.dataBeans);
            }
        };
    }
}
