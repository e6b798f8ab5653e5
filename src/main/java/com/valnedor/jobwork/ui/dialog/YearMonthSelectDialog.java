/*
 * Lets the user pick a year and a month on two wheels and reports the first day of that month as a
 * Calendar. init fills both wheels once, with years counting down from the current one and months
 * 01 to 12, and preselects the current year and month. Wheel listeners keep strYear and strMoth in
 * step with the wheels. OK parses both strings back to numbers, so the wheel labels must stay
 * plain digits.
 */
package com.valnedor.jobwork.ui.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.valnedor.jobwork.R;
import com.valnedor.jobwork.ui.view.ShopTypePicker;
import com.syrifen.liblibrary.anotate.BindLayout;
import com.syrifen.liblibrary.ui.dialog.BaseDialog;
import com.ycuwq.datepicker.WheelPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

@BindLayout(R.layout.work_dialog_year_month_select)
public class YearMonthSelectDialog extends BaseDialog {
    private OnYearMonthSelectCallback onYearMonthSelectCallback;
    private ShopTypePicker year, month;
    /**
     * Hold the wheel labels, not indexes. They start as the current year and month, so OK works
     * without scrolling.
     */
    private String strYear, strMoth;


    public YearMonthSelectDialog(@NonNull Context context) {
        super(context);
    }

    public void setOnYearMonthSelectCallback(OnYearMonthSelectCallback onYearMonthSelectCallback) {
        this.onYearMonthSelectCallback = onYearMonthSelectCallback;
    }

    @Override
    protected void init() {
        year = (ShopTypePicker) this.findViewById(R.id.year);
        month = (ShopTypePicker) this.findViewById(R.id.month);
        year.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener<String>() {
            @Override
            public void onWheelSelected(String s, int position) {
                strYear = s;
            }
        });
        month.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener<String>() {
            @Override
            public void onWheelSelected(String s, int position) {
                strMoth = s;
            }
        });


        List<String> data = new ArrayList<>();
        Calendar instance = Calendar.getInstance();
        instance.setTime(new Date());
        int currentYear = instance.get(Calendar.YEAR);
        // Years run from the current one down to 2020, newest first, so index 0 is the current
        // year.
        while (currentYear > 2019) {
            data.add(String.valueOf(currentYear));
            currentYear--;
        }
        year.setDataList(data);
        strYear = data.get(0);
        year.setCurrentPosition(0);

        int currentMonth = instance.get(Calendar.MONTH) + 1;
        int position = 0;
        List<String> monthData = new ArrayList<>();
        int i = 1;
        while (i <= 12) {
            // position ends as the 1-based current month, because Calendar.MONTH is zero-based and
            // gets +1 above. In March, currentMonth is 3, position is 3, and index 2 selects "03".
            if (currentMonth == i) {
                position = i;
            }
            // Single digits are zero-padded, so every label has two characters.
            if (i < 10) {
                monthData.add("0" + i);
            } else {
                monthData.add(String.valueOf(i));
            }
            i++;
        }
        month.setDataList(monthData);
        strMoth = monthData.get(position - 1);
        month.setCurrentPosition(position - 1);


        setOnClickListener(R.id.tvCancle);
        setOnClickListener(R.id.tvOk);
        setBottom();
        setBottomIn();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvCancle:
                // 取消
                dismiss();
                break;
            case R.id.tvOk:
                dismiss();
                //选中日期
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR, Integer.valueOf(strYear));
                // A label such as "03" parses to 3 and becomes month index 2.
                calendar.set(Calendar.MONTH, Integer.valueOf(strMoth) - 1);
                // Day 1 is valid in every month and marks the month's start.
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                if (onYearMonthSelectCallback != null) {
                    onYearMonthSelectCallback.onYearMonthSelect(calendar);
                }
                break;

        }
    }

    /**
     * All data is set up in init, so nothing is loaded here.
     */
    @Override
    protected void initDialogData() {

    }

    public interface OnYearMonthSelectCallback {
        void onYearMonthSelect(Calendar calendar);
    }

}
