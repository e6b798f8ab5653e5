/*
 * Shows staff groups as tabs over a ViewPager, with a header giving the business-center name and
 * the total staff count. The group list is stored by setVipStaffDataBeans and only applied in
 * initData, so it must be set before initData runs. The tab and pager listeners keep the two in
 * step in both directions: swiping moves the tab indicator, and tapping a tab moves the pager.
 */
package com.valnedor.jobwork.ui.view.main;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnedor.jobwork.R;
import com.valnedor.jobwork.ui.adapter.VipStaffSelectViewPagerAdapter;
import com.valnedor.jobwork.ui.mvvm.api.bean.VipStaffDataBean;
import com.syrifen.liblibrary.anotate.BindLayout;
import com.syrifen.liblibrary.utils.ResourceUtils;

import java.util.List;

@BindLayout(R.layout.work_view_main_vip_staff_select)
public class MainVipStaffSelectView extends BaseMainLinearLayout {
    private TextView tvStaffSq;
    private TextView tvStaffCount;
    private TabLayout tabStaff;
    private ViewPager vpStaff;
    private List<VipStaffDataBean> vipStaffDataBeans;
    private VipStaffSelectViewPagerAdapter pagerAdapter;

    public MainVipStaffSelectView(Context context) {
        super(context);
    }

    @Override
    void initView(Context context) {
        tvStaffSq = findViewById(R.id.tvStaffSq);
        tvStaffCount = findViewById(R.id.tvStaffCount);
        tabStaff = findViewById(R.id.tabStaff);
        vpStaff = findViewById(R.id.vpStaff);
        // The cast requires the pager's parent to be a LinearLayout; the height is fixed at 70% of
        // ResourceUtils.height(), for example 1920 gives 1344.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) vpStaff.getLayoutParams();
        params.height = (int) (ResourceUtils.height() * 0.7);
        vpStaff.setLayoutParams(params);
        pagerAdapter = new VipStaffSelectViewPagerAdapter();
        vpStaff.setAdapter(pagerAdapter);
    }

    @Override
    protected void initClick(Context context) {
        vpStaff.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Passes the swipe offset so the tab indicator moves in step with the page while
                // dragging.
                tabStaff.setScrollPosition(position, positionOffset, true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {

            }
        });
        tabStaff.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Smooth-scrolls the pager to the tapped tab's index, which matches the group
                // index because tabs are added in list order.
                vpStaff.setCurrentItem(tab.getPosition(), true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * Only stores the list; nothing is redrawn until initData.
     */
    public void setVipStaffDataBeans(List<VipStaffDataBean> vipStaffDataBeans) {
        this.vipStaffDataBeans = vipStaffDataBeans;
    }

    @Override
    public void initData() {
        super.initData();
        // Uses initBean from the base class without a null check, so it must be set before this
        // runs.
        tvStaffSq.setText(TextUtils.concat("当前商圈：", initBean.businessCenterName));
        // Tabs are cleared before the null check, so a null list leaves no tabs while the count
        // text and pager keep their earlier content.
        tabStaff.removeAllTabs();
        if (vipStaffDataBeans == null) {
            return;
        }
        int count = 0;
        for (VipStaffDataBean vipStaffDataBean : vipStaffDataBeans) {
            tabStaff.addTab(tabStaff.newTab().setText(vipStaffDataBean.title).setCustomView(R.layout.work_view_table_all));
            // Sums group sizes for the header, for example groups of 3 and 5 give 8.
            count += vipStaffDataBean.dataBeans.size();
        }
        tvStaffCount.setText(TextUtils.concat("符合需求共", String.valueOf(count), "名智工"));
        // The adapter receives the same list after the tabs are built, keeping page order aligned
        // with tab order.
        pagerAdapter.notifyDataSetChanged(vipStaffDataBeans);
    }

    @Override
    public int getType() {
        return MainVipStaffSelectView_2;
    }
}
