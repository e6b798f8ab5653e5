/*
 * Shows the details of one booked job (position, start time, expected hours, pay and matched
 * worker) and lets the user cancel the booking. setJobsBean supplies the job before the data pass.
 * initDialogData formats each field, then uses statusCode to pick the title, the controls that
 * stay visible and how the worker name is styled. Tapping the worker name opens a CheckInfoDialog
 * with the job's check info, and the cancel-booking control hands the job to OnCancleCallback.
 */
package com.valnedor.jobwork.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import com.valnedor.jobwork.R;
import com.valnedor.jobwork.ui.mvvm.api.bean.CalendarBean;
import com.syrifen.liblibrary.anotate.BindLayout;
import com.syrifen.liblibrary.ui.dialog.BaseDialog;
import com.syrifen.liblibrary.utils.ResourceUtils;

import java.math.BigDecimal;

@BindLayout(R.layout.work_dialog_cancle_use_user)
public class UseUserCancleDailog extends BaseDialog {
    private TextView tvWorker, tvMsg, tvStartTime, tvTimeLenth, tvMoney, tvTitle;
    private View tvCanclYuYue, vBottom;
    private CalendarBean.JobsBean jobsBean;
    private OnCancleCallback onCancleCallback;

    public void setOnCancleCallback(OnCancleCallback onCancleCallback) {
        this.onCancleCallback = onCancleCallback;
    }

    public UseUserCancleDailog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void init() {
        tvWorker = (TextView) findViewById(R.id.tvWorker);
        tvMsg = (TextView) findViewById(R.id.tvMsg);
        tvStartTime = (TextView) findViewById(R.id.tvStartTime);
        tvTimeLenth = (TextView) findViewById(R.id.tvTimeLenth);
        tvMoney = (TextView) findViewById(R.id.tvMoney);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        vBottom = findViewById(R.id.vBottom);
        tvCanclYuYue = findViewById(R.id.tvCanclYuYue);

        setOnClickListener(R.id.tvCancle);
        setOnClickListener(tvCanclYuYue);
        setCenter(0.75f);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvCancle:
                // 取消
                dismiss();
                break;
            // Does not dismiss: the callback receives the job and decides what follows. With no
            // callback, the tap does nothing.
            case R.id.tvCanclYuYue:
                if (onCancleCallback != null) {
                    onCancleCallback.onCancle(jobsBean);
                }
                break;
        }
    }

    @Override
    protected void initDialogData() {
        // Without a job, every field is left as the layout defines it.
        if (jobsBean == null) {
            return;
        }

        tvMsg.setText(TextUtils.concat("匹配职位:", jobsBean.occName));
        try {
            // fromDate is expected in dash-separated year-month-day form. A date with fewer than
            // three parts, or a null date, throws, and the catch leaves the start time unset.
            String[] strings = jobsBean.fromDate.split("-");
            CharSequence strCn = TextUtils.concat(
                    strings[0], "年",
                    strings[1], "月",
                    strings[2], "日 ",
                    jobsBean.fromTime
            );
            tvStartTime.setText(TextUtils.concat("起始时间:", strCn));
        } catch (Exception e) {
        }
        // workTimelong is divided by 60 for the hours label and rounded half up to one decimal.
        // For example, 90 gives 1.5, and 100 gives 1.666…, which becomes 1.7.
        double lenth = new BigDecimal(jobsBean.workTimelong * 1f / 60).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
        tvTimeLenth.setText(TextUtils.concat("预计时长:", String.valueOf(lenth), "小时"));

        tvMoney.setText(TextUtils.concat("薪资额度:", jobsBean.price));

        // The bottom controls are reset to visible and tvWorker to gone, so only the status cases
        // below decide what is hidden or shown.
        vBottom.setVisibility(View.VISIBLE);
        tvCanclYuYue.setVisibility(View.VISIBLE);

        tvWorker.setVisibility(View.GONE);
        //匹配智工:张三
        String title = String.format("%s%s", "匹配智工:", jobsBean.workerName == null ? "" : jobsBean.workerName);
        SpannableString spannableString = new SpannableString(title);
        // Needed for the ClickableSpan on the worker name to receive taps.
        tvWorker.setMovementMethod(LinkMovementMethod.getInstance());
        // Codes other than 0, 1, 4, 5 and 6 match no case: the title is left unchanged, the worker
        // line stays hidden and the bottom controls stay visible.
        switch (jobsBean.statusCode) {
            // Booking pending: only the title changes, the worker line stays hidden and cancel
            // stays available.
            case "0":
                tvTitle.setText("-正在预约-");
                break;
            // Matched: the worker name is shown in blue and is clickable, and cancel is still
            // offered.
            case "1":
                tvTitle.setText("-匹配成功-");
                tvWorker.setVisibility(View.VISIBLE);
                // Offset 5 skips the five-character prefix, so only the name is underlined,
                // colored and clickable. With a two-character name, the spans run from 5 to 7.
                spannableString.setSpan(new UnderlineSpan(), 5, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(Color.BLUE), 5, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ClickableSpan() {

                    @Override
                    public void onClick(@NonNull View widget) {
                        // A new CheckInfoDialog is built from the dialog context on every tap.
                        new CheckInfoDialog(mContext, jobsBean.checkInfo).show();
                    }
                }, 5, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                tvWorker.setText(spannableString);
                break;
            // Finished: the bottom and cancel controls are hidden, and the name uses the
            // color_txt6 resource color instead of blue.
            case "5":
                tvTitle.setText("-已完成-");

                vBottom.setVisibility(View.GONE);
                tvCanclYuYue.setVisibility(View.GONE);

                tvWorker.setVisibility(View.VISIBLE);

                spannableString.setSpan(new UnderlineSpan(), 5, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(R.color.color_txt6)), 5, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ClickableSpan() {

                    @Override
                    public void onClick(@NonNull View widget) {
                        new CheckInfoDialog(mContext, jobsBean.checkInfo).show();
                    }
                }, 5, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvWorker.setText(spannableString);
                break;
            case "6":
                tvTitle.setText("-工作中-");

                vBottom.setVisibility(View.GONE);
                tvCanclYuYue.setVisibility(View.GONE);
                spannableString.setSpan(new UnderlineSpan(), 5, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(R.color.color_txt6)), 5, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        new CheckInfoDialog(mContext, jobsBean.checkInfo).show();
                    }
                }, 5, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvWorker.setText(spannableString);
                tvWorker.setVisibility(View.VISIBLE);
                break;
            // Same display as cases 5 and 6 with its own title; cancel is not offered in any of
            // these three states.
            case "4":
                tvTitle.setText("-赶往中-");
                vBottom.setVisibility(View.GONE);
                tvCanclYuYue.setVisibility(View.GONE);
                spannableString.setSpan(new UnderlineSpan(), 5, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(R.color.color_txt6)), 5, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        new CheckInfoDialog(mContext, jobsBean.checkInfo).show();
                    }
                }, 5, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvWorker.setText(spannableString);
                tvWorker.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Must be set before the data pass runs for the fields to be filled.
     */
    public void setJobsBean(CalendarBean.JobsBean jobsBean) {
        this.jobsBean = jobsBean;
    }

    public interface OnCancleCallback {
        void onCancle(CalendarBean.JobsBean jobsBean);
    }
}
