/*
 * Bottom wheel-picker dialog for three kinds of choice, told apart by curType: a start time, a
 * length of time, or a day. setTimeList supplies the list, the preset item and the type before
 * initDialogData fills the wheel, and the static helpers build the lists. Tapping OK dismisses the
 * dialog and passes the last item the wheel reported to the callback method that matches curType.
 */
package com.valnedor.jobwork.ui.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.valnedor.jobwork.R;
import com.valnedor.jobwork.ui.mvvm.api.bean.CommonShopTimeBean;
import com.valnedor.jobwork.ui.view.ShopTypePicker;
import com.syrifen.liblibrary.anotate.BindLayout;
import com.syrifen.liblibrary.ui.dialog.BaseDialog;
import com.ycuwq.datepicker.WheelPicker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@BindLayout(R.layout.work_dialog_time_select)
public class ShopTimeSelectDialog extends BaseDialog {
    /**
     * These are the values for curType; each one picks which ShopTimeSelectCallback method
     * receives the result.
     */
    public final static int SHOP_TIME_SELECT = 1;
    public final static int SHOP_TIME_LENTH = 2;
    public final static int SHOP_TIME_DAY = 3;

    private ShopTypePicker shopType;
    private List<String> timeLists;
    private ShopTimeSelectCallback shopTimeSelectCallback;
    /**
     * selectItem changes only when the wheel reports a selection through onWheelSelected; it is
     * not set from curTime.
     */
    private String selectItem, curTime;
    private int curType;

    public void setShopTimeSelectCallback(ShopTimeSelectCallback shopTimeSelectCallback) {
        this.shopTimeSelectCallback = shopTimeSelectCallback;
    }

    public ShopTimeSelectDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void init() {
        shopType = (ShopTypePicker) findViewById(R.id.shopType);
        setOnClickListener(R.id.tvCancle);
        setOnClickListener(R.id.tvOk);
        shopType.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener<String>() {
            @Override
            public void onWheelSelected(String item, int position) {
                selectItem = item;
            }
        });
        setBottom();
        setBottomIn();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvCancle:
                dismiss();
                break;
            case R.id.tvOk:
                dismiss();
                if (shopTimeSelectCallback != null) {
                    // A curType other than the three constants sends nothing.
                    if (curType == SHOP_TIME_SELECT) {
                        shopTimeSelectCallback.timeSelect(selectItem);
                    } else if (curType == SHOP_TIME_LENTH) {
                        shopTimeSelectCallback.timeLenth(selectItem);
                    } else if (curType == SHOP_TIME_DAY) {
                        shopTimeSelectCallback.timeDay(selectItem);
                    }
                }
                break;
        }
    }

    @Override
    protected void initDialogData() {
        shopType.setDataList(timeLists);
        // indexOf gives -1 when curTime is not in the list, and that -1 is passed to the picker as
        // it is.
        shopType.setCurrentPosition(timeLists.indexOf(curTime));

    }

    public void setTimeList(List<String> timeLists, String curTime, int curType) {
        this.timeLists = timeLists;
        this.curTime = curTime;
        this.curType = curType;
    }

    /**
     * Half-hour steps from 0 to 1440 minutes give 49 entries, from "00:00" to "24:00". m is only
     * ever 0 or 30, and hours below 10 get a leading zero, so i = 570 gives h 9, m 30 and "09:30".
     */
    public static List<String> getTimeSelects() {
        List<String> times = new ArrayList<>();
        for (int i = 0; i <= 24 * 60; i += 30) {
            int h = i / 60;
            int m = i % 60;
            if (h < 10) {
                if (m == 0) {
                    times.add("0" + h + ":00");
                } else {
                    times.add("0" + h + ":" + m);
                }
            } else {
                if (m == 0) {
                    times.add(h + ":00");
                } else {
                    times.add(h + ":" + m);
                }
            }
        }
        return times;
    }

    public static List<String> getTimeLenth() {
        List<String> times = new ArrayList<>();
        // Steps of 0.5 are exact in float, so the 48 values run from 0.5 to 24.0 without drift.
        // Converting the float to a string gives "0.5小时", "1.0小时" and so on.
        for (float i = 0.5f; i <= 24; i += 0.5f) {
            times.add(i + "小时");
        }
        return times;
    }

    public static List<CommonShopTimeBean> getTimeDay() {
        List<CommonShopTimeBean> dates = new ArrayList<>();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, 1);
        // The list starts tomorrow. DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so dateNum
        // is between 9 and 15 and the last date is always a Sunday. If tomorrow is Saturday, 9
        // dates run to the Sunday eight days later; if tomorrow is Sunday, 15 dates run to the
        // Sunday fourteen days later.
        int dateNum = 7 - c.get(Calendar.DAY_OF_WEEK) + 9;
        SimpleDateFormat spWeek = new SimpleDateFormat("EEE", Locale.getDefault());
        SimpleDateFormat sd = new SimpleDateFormat("MM/dd", Locale.getDefault());
        SimpleDateFormat sd1 = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        for (int i = 0; i < dateNum; i++) {
            CommonShopTimeBean timeBean = new CommonShopTimeBean();
            Date date = c.getTime();
            timeBean.week = spWeek.format(date);
            timeBean.calendar = sd.format(date);
            timeBean.calendar2 = sd1.format(date);
            // Calendar is lenient by default, so setting the day past the end of the month rolls
            // into the next month; for example, day 31 + 1 becomes the 1st.
            c.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH) + 1);
            dates.add(timeBean);
        }
        return dates;
    }

    public interface ShopTimeSelectCallback {
        void timeDay(String time);

        void timeLenth(String time);

        void timeSelect(String time);
    }
}
