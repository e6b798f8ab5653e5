/*
 * Shows the workers on a job with an avatar, name, occupation and a status line chosen from
 * statusCode, plus a mask overlay and a selection marker. The selection is a single bean held by
 * reference in selectBean: onItemClick toggles it, setSelectBean sets it from outside, and
 * bindDada compares each row's bean by identity. Time-based statuses combine today's date with
 * clock times stored on cJob, then show the time elapsed since that moment as HH:MM:SS through
 * formatTime.
 */
package com.valnedor.jobwork.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnedor.jobwork.R;
import com.valnedor.jobwork.ui.mvvm.api.bean.WorkJobBean;
import com.syrifen.imageloader.ImageLoader;
import com.syrifen.liblibrary.adapter.recycler.OnItemClickListener;
import com.syrifen.liblibrary.adapter.recycler.RvBaseAdapter;
import com.syrifen.liblibrary.adapter.recycler.RvBaseHolder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class StaffSignMessageAdapter extends RvBaseAdapter<WorkJobBean.WorkBean> {

    /**
     * Compared with ==, so after the list is reloaded with new bean objects no row matches until
     * setSelectBean is given one of the new instances.
     */
    private WorkJobBean.WorkBean selectBean;
    /**
     * Formats only the date, which is then prefixed to a time-of-day string from cJob to build a
     * full timestamp.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * 超过时间
     */
    private SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public void setSelectBean(WorkJobBean.WorkBean selectBean) {
        this.selectBean = selectBean;
    }

    public WorkJobBean.WorkBean getSelectBean() {
        return selectBean;
    }

    public StaffSignMessageAdapter(Context mContext, OnItemClickListener<WorkJobBean.WorkBean> mOnItemClickListener) {
        super(mContext, mOnItemClickListener);
    }

    @Override
    protected RvBaseHolder<WorkJobBean.WorkBean> initViewHolder(ViewGroup parent, int viewType) {
        return new RvBaseHolder<WorkJobBean.WorkBean>(inflate(R.layout.work_item_staff_sign_msg, parent)) {
            //头像
            ImageView ivHead;
            //昵称
            TextView tvName;
            //职业
            TextView tvJobName;
            //类型
            TextView tvType;
            //选中
            View vSelect;
            //遮罩
            View vMc;

            @Override
            public void initView() {
                ivHead = findViewById(R.id.ivHead);
                tvName = findViewById(R.id.tvName);
                tvJobName = findViewById(R.id.tvJobName);
                tvType = findViewById(R.id.tvType);
                vSelect = findViewById(R.id.vSelect);
                vMc = findViewById(R.id.vMc);
            }

            @Override
            public void bindDada(WorkJobBean.WorkBean bean, RvBaseAdapter adapter, int position) {
                tvName.setText(bean.cJob.nickName);
                tvJobName.setText(bean.cJob.occName);

                // One Date is taken per bind and used both for today's date and as "now", so the
                // date prefix and the elapsed time agree.
                Date date = new Date();
                String realTime = simpleDateFormat.format(date);
                // Reset before the switch, since a recycled holder may still carry the mask from a
                // status 4 or 1 row, or the status text of another row.
                vMc.setVisibility(View.GONE);
                tvType.setText("");
                // A switch on a String needs statusCode to be non-null, or it throws
                // NullPointerException.
                switch (bean.statusCode) {
                    case "6":
                        ImageLoader.with(ivHead).setCircle(true).into(bean.cJob.headUrl);
                        try {
                            // For example, acStartTime "09:00:00" with now at 10:30:15 gives time
                            // = 5415000 ms, so the row shows "01:30:15"; a parse failure is
                            // swallowed and leaves the status text empty.
                            long startTime = simpleDateFormat1.parse(realTime + " " + bean.cJob.acStartTime).getTime();
                            long endTime = simpleDateFormat1.parse(realTime + " " + bean.cJob.exFinishTime).getTime();
                            long time = date.getTime() - startTime;
                            //超过规定时间
                            if (time > 0) {
                                // The timeout suffix depends only on now passing exFinishTime
                                // today, while the shown duration still counts from acStartTime.
                                if (date.getTime() > endTime) {
                                    tvType.setText(TextUtils.concat(formatTime(time / 1000), "(超时异常)"));
                                } else {
                                    tvType.setText(TextUtils.concat(formatTime(time / 1000)));
                                }
                            } else {
                                // Reached when now is not yet past the start time, so no duration
                                // is shown.
                                tvType.setText("已签到");
                            }
                        } catch (Exception e) {
                        }
                        break;
                    case "4":
                        ImageLoader.with(ivHead).setCircle(true).into(bean.cJob.headUrl);
                        vMc.setVisibility(View.VISIBLE);
                        try {
                            // Counts from the expected start time rather than the actual one;
                            // before that moment only the plain status text appears.
                            long startTime = simpleDateFormat1.parse(realTime + " " + bean.cJob.exStartTime).getTime();
                            long time = date.getTime() - startTime;
                            //超过规定时间
                            if (time > 0) {
                                tvType.setText(TextUtils.concat(formatTime(time / 1000), "(", "赶往中", ")"));
                            } else {
                                tvType.setText("赶往中");
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        //赶往中
                        break;
                    case "1":
                        ImageLoader.with(ivHead).setCircle(true).into(bean.cJob.headUrl);
                        tvType.setText("未签到");
                        vMc.setVisibility(View.VISIBLE);
                        break;
                    case "7":
                    case "8":
                        // Finished rows show a fixed local icon instead of the worker's avatar and
                        // load no image.
                        ivHead.setImageResource(R.mipmap.ic_work_pay_type_select);
                        tvType.setText("已完成");
                        break;
                    default:
                        // Other codes load the avatar only, and the reset above leaves the status
                        // text empty and the mask hidden.
                        ImageLoader.with(ivHead).setCircle(true).into(bean.cJob.headUrl);
                        break;
                }
                if (selectBean == bean) {
                    vSelect.setVisibility(View.VISIBLE);
                } else {
                    vSelect.setVisibility(View.GONE);
                }
            }
        };
    }

    @Override
    protected void onItemClick(WorkJobBean.WorkBean bean, RvBaseHolder<WorkJobBean.WorkBean> hold, View view, RvBaseAdapter adapter) {
        // Clicking the selected bean clears the selection, and clicking any other bean moves it
        // there, so at most one row shows vSelect.
        if (selectBean == bean) {
            selectBean = null;
        } else {
            selectBean = bean;
        }
        // The new selection is stored and refresh() called before the base handler, so the
        // listener can read it through getSelectBean, where it may be null.
        refresh();
        super.onItemClick(bean, hold, view, adapter);
    }

    /**
     * Converts a count of seconds to HH:MM:SS, e.g. 5415 gives 1 hour, (5415 / 60) % 60 = 30
     * minutes and 15 seconds, "01:30:15"; hours are not wrapped at 24, so 90000 gives "25:00:00".
     */
    public String formatTime(long time) {

        long hour = time / 3600;
        //减去小时的秒数
        long minute = (time / (60)) % 60;
        //秒
        long second = time % 60;
        // Values below 10 get a leading zero; hours of 100 or more print in full with three or
        // more digits.
        return (hour > 9 ? "" + hour : "0" + hour) + ":" + (minute > 9 ? "" + minute : "0" + minute) + ":" + (second > 9 ? "" + second : "0" + second);

    }
}
