/*
 * Shows a list of staff as a horizontally paged grid, four per page, and a detail panel for
 * whichever one the adapter holds as selected. The adapter's selected bean is the shared state:
 * item clicks fill the panel from it, the call and finish-signing buttons act on it, and a page
 * change or a new list clears it. Each new list from setWorkBeans resets the page, the selection,
 * the scroll position and the panel. initClick registers the page listener on layoutManager, so it
 * depends on initView having created that manager first.
 */
package com.valnedor.jobwork.ui.view.main;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.valnedor.jobwork.R;
import com.valnedor.jobwork.ui.adapter.StaffSignMessageAdapter;
import com.valnedor.jobwork.ui.dialog.PhoneDialog;
import com.valnedor.jobwork.ui.mvvm.api.bean.WorkJobBean;
import com.valnedor.jobwork.ui.mvvm.main.MainViewModel;
import com.syrifen.liblibrary.adapter.recycler.OnItemClickListener;
import com.syrifen.liblibrary.adapter.recycler.RvBaseAdapter;
import com.syrifen.liblibrary.anotate.BindLayout;
import com.syrifen.liblibrary.helper.ui.UiHelper;
import com.syrifen.liblibrary.ui.act.BaseActivity;
import com.syrifen.liblibrary.ui.permission.PermissionCallback;
import com.syrifen.liblibrary.ui.permission.PermissionUtils;
import com.gcssloop.widget.PagerGridLayoutManager;
import com.gcssloop.widget.PagerGridSnapHelper;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

import java.util.List;

@BindLayout(R.layout.work_view_main_staff_sign_msg)
public class MainStaffSignMessageView extends BaseMainLinearLayout implements OnItemClickListener<WorkJobBean.WorkBean> {
    /**
     * Bound to the hosting activity, so it is shared with other views of that activity; the
     * finish-signing button posts into it.
     */
    private MainViewModel mainViewModel;
    private TextView tvHeadDes;
    private RecyclerView rvStaff;
    private PagerGridLayoutManager layoutManager;
    private StaffSignMessageAdapter staffSignMessageAdapter;
    private View llMSg;
    private View flQzOver;
    private View flPhoneUser;
    private TextView tvSex;
    private PhoneDialog phoneDialog;
    private TextView tvJobTime;
    private TextView tvNianNing;
    private TextView tvShopCircle;
    private TextView tvZhuanYeTiDu;
    private TextView tvHasWork;
    private TextView tvHourMoney;
    private TextView tvHasWorkForU;
    /**
     * Index of the last page reported by the pager; used to tell a real page change from a
     * repeated report of the same page.
     */
    private int lastPage;

    public MainStaffSignMessageView(Context context) {
        super(context);
    }

    @Override
    void initView(Context context) {
        phoneDialog = new PhoneDialog(context);
        // The cast requires the context to be a FragmentActivity; any other context throws
        // ClassCastException here.
        mainViewModel = MainViewModel.bind((FragmentActivity) context, MainViewModel.class);
        tvSex = findViewById(R.id.tvSex);
        tvJobTime = findViewById(R.id.tvJobTime);
        tvNianNing = findViewById(R.id.tvNianNing);
        tvShopCircle = findViewById(R.id.tvShopCircle);
        tvZhuanYeTiDu = findViewById(R.id.tvZhuanYeTiDu);
        tvHasWork = findViewById(R.id.tvHasWork);
        tvHourMoney = findViewById(R.id.tvHourMoney);
        tvHasWorkForU = findViewById(R.id.tvHasWorkForU);
        llMSg = findViewById(R.id.llMSg);
        flQzOver = findViewById(R.id.flQzOver);
        flPhoneUser = findViewById(R.id.flPhoneUser);
        tvHeadDes = findViewById(R.id.tvHeadDes);
        rvStaff = findViewById(R.id.rvStaff);
        // One row by four columns laid out horizontally, so each page holds at most four staff;
        // the snap helper below makes scrolling stop on whole pages.
        layoutManager = new PagerGridLayoutManager(1, 4, PagerGridLayoutManager.HORIZONTAL);
        rvStaff.setLayoutManager(layoutManager);
        PagerGridSnapHelper pagerGridSnapHelper = new PagerGridSnapHelper();
        pagerGridSnapHelper.attachToRecyclerView(rvStaff);
        // The view itself is the item click listener, so adapter clicks arrive in itemClick.
        staffSignMessageAdapter = new StaffSignMessageAdapter(context, this);
        rvStaff.setAdapter(staffSignMessageAdapter);
    }

    @Override
    protected void initClick(Context context) {
        setOnClickListener(R.id.btSaoMa);
        setOnClickListener(R.id.tvPhone);
        setOnClickListener(R.id.tvQzOver);
        setOnClickListener(R.id.flGuanjia);
        layoutManager.setPageListener(new PagerGridLayoutManager.PageListener() {
            @Override
            public void onPageSizeChanged(int pageSize) {

            }

            @Override
            public void onPageSelect(int pageIndex) {
                // The same page can be reported again without the user leaving it; returning here
                // keeps the current selection in that case.
                if (lastPage == pageIndex) {
                    return;
                }
                lastPage = pageIndex;
                // Leaving a page drops the selection, since the selected staff may no longer be
                // visible; refresh redraws rows so the highlight disappears.
                if (staffSignMessageAdapter.getSelectBean() != null) {
                    staffSignMessageAdapter.setSelectBean(null);
                    staffSignMessageAdapter.refresh();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btSaoMa:
                // Permission requests go through BaseActivity, so with any other host context the
                // scan button does nothing.
                if (getContext() instanceof BaseActivity) {
                    ((BaseActivity) getContext()).getPermision()
                            .subscribe(PermissionUtils.getCameraPermissionConfig(), new PermissionCallback() {
                                @Override
                                public void callback(boolean agree) {
                                    // Only on grant is the capture screen started, with code 100
                                    // passed to UiHelper; a refusal is silently ignored.
                                    if (agree) {
                                        UiHelper.with((Activity) getContext())
                                                .setCode(100)
                                                .startActivity(CaptureActivity.class);
                                    }
                                }
                            });
                }
                break;
            case R.id.tvQzOver:
                // 签字完成
                if (staffSignMessageAdapter.getSelectBean() != null) {
                    // Posts the selected job's id as a string, for example id 42 becomes "42";
                    // with no selection the tap does nothing.
                    mainViewModel.qzOver.setValue(String.valueOf(staffSignMessageAdapter.getSelectBean().cJob.id));
                }
                break;
            case R.id.flGuanjia:
                // 跟管家沟通
                if (initBean == null) {
                    // initBean comes from the base class; until it is set the tap is ignored
                    // rather than opening an empty dialog.
                    return;
                }
                phoneDialog.setPhone(initBean.serviceNum);
                phoneDialog.show();
                break;
            case R.id.tvPhone:
                // 拨打电话
                if (staffSignMessageAdapter.getSelectBean() != null) {
                    // The same dialog instance is reused for both numbers, so the phone set here
                    // replaces any earlier service number.
                    phoneDialog.setPhone(staffSignMessageAdapter.getSelectBean().cJob.mobile);
                    phoneDialog.show();
                }
                break;
        }
    }

    @Override
    public void initData() {
        super.initData();
    }

    public void setWorkBeans(List<WorkJobBean.WorkBean> workBeans, WorkJobBean workJobBean) {
        // Resetting to 0 makes the pager's first report for page 0 a no-op, so it does not clear
        // anything twice.
        lastPage = 0;
        tvHeadDes.setText(workJobBean.msg);
        // Cleared before refreshNew so the new rows are drawn with no highlight; the three detail
        // areas are hidden below for the same reason.
        staffSignMessageAdapter.setSelectBean(null);
        staffSignMessageAdapter.refreshNew(workBeans);
        rvStaff.smoothScrollToPosition(0);
        llMSg.setVisibility(View.GONE);
        flQzOver.setVisibility(View.GONE);
        flPhoneUser.setVisibility(View.GONE);
    }

    public void timeChange() {
        // Redraws every row without touching the data or the selection.
        staffSignMessageAdapter.refresh();
    }


    @Override
    public void itemClick(WorkJobBean.WorkBean item, int pos, View view, RvBaseAdapter adapter) {
        // Decides from the adapter's selection, not from item: when the adapter reports no
        // selection, the panel and both action areas are hidden and item is not shown.
        if (staffSignMessageAdapter.getSelectBean() == null) {
            llMSg.setVisibility(View.GONE);
            flQzOver.setVisibility(View.GONE);
            flPhoneUser.setVisibility(View.GONE);
            return;
        }
        llMSg.setVisibility(VISIBLE);
        // An empty or null sex shows the unverified label instead of a blank value.
        if (TextUtils.isEmpty(item.cJob.sex)) {
            tvSex.setText("性别：未认证");
        } else {
            tvSex.setText(TextUtils.concat("性别：", item.cJob.sex));
        }
        // Codes 4 and 1 use both expected times, 6 uses actual start with expected finish, 7 and 8
        // use both actual times; any other code leaves the previous text in tvJobTime.
        if (TextUtils.equals(item.statusCode, "4") || TextUtils.equals(item.statusCode, "1")) {
            tvJobTime.setText(TextUtils.concat("工作时间：", item.cJob.exStartTime, " - ", item.cJob.exFinishTime));
        } else if (TextUtils.equals(item.statusCode, "6")) {
            tvJobTime.setText(TextUtils.concat("工作时间：", item.cJob.acStartTime, " - ", item.cJob.exFinishTime));
        } else if (TextUtils.equals(item.statusCode, "7") || TextUtils.equals(item.statusCode, "8")) {
            tvJobTime.setText(TextUtils.concat("工作时间：", item.cJob.acStartTime, " - ", item.cJob.acFinishTime));
        }

        // String.valueOf turns the numeric age into text, so 0 shows as "0".
        tvNianNing.setText(TextUtils.concat("年龄：", String.valueOf(item.cJob.age)));
        tvShopCircle.setText(TextUtils.concat("所属商圈：", item.cJob.businessCenter));
        tvZhuanYeTiDu.setText(TextUtils.concat("专业梯度：", item.cJob.graName));
        tvHasWork.setText(TextUtils.concat("已工作：", item.cJob.workTimeLong));
        tvHourMoney.setText(TextUtils.concat("时薪：", item.cJob.salary));
        tvHasWorkForU.setText(TextUtils.concat("已为你工作：", item.cJob.workLengthForU));
        // The two action areas appear only after the panel is filled, so their buttons always have
        // a selection to act on.
        flQzOver.setVisibility(View.VISIBLE);
        flPhoneUser.setVisibility(View.VISIBLE);
    }
    @Override
    public int getType() {
        return MainStaffSignMessageView_2;
    }
}
