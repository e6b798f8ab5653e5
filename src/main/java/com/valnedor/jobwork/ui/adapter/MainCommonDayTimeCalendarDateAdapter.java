/*
 * Binds one day cell of a month grid, choosing its text, text colour, background and clickability
 * from the entity's type code. Types 1 and 4 cannot be clicked: 1 shows an empty cell and 4 shows
 * the date in a muted colour. Types 9, 10 and 11 are drawn in range, range-end and fixed-character
 * styles. Every other type is a plain clickable day. A date value of 77 is shown as a fixed
 * character instead of its number. In the default branch, that day also gets the range-end
 * background.
 */
package com.valnedor.jobwork.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valnedor.jobwork.R;
import com.valnedor.jobwork.ui.mvvm.api.bean.DateEntity;
import com.syrifen.liblibrary.adapter.recycler.OnItemClickListener;
import com.syrifen.liblibrary.adapter.recycler.RvBaseAdapter;
import com.syrifen.liblibrary.adapter.recycler.RvBaseHolder;
import com.syrifen.liblibrary.utils.LogUtils;
import com.syrifen.liblibrary.utils.ResourceUtils;

import java.util.Calendar;

public class MainCommonDayTimeCalendarDateAdapter extends RvBaseAdapter<DateEntity> {

    public MainCommonDayTimeCalendarDateAdapter(Context context, OnItemClickListener<DateEntity> itemClickListener) {
        super(context, itemClickListener);
    }

    @Override
    protected RvBaseHolder<DateEntity> initViewHolder(ViewGroup parent, int type) {
        return new RvBaseHolder<DateEntity>(inflate(R.layout.item_work_day_date, parent)) {
            TextView tv_date;
            View vBack;

            @Override
            public void initView() {
                this.tv_date = findViewById(R.id.tv_date);
                this.vBack = findViewById(R.id.vBack);
            }

            @Override
            public void bindDada(DateEntity d, RvBaseAdapter<DateEntity> adapter, int position) {
                // Logs the day of month only when a Calendar is present, since getCalendar can
                // return null here.
                if (d.getCalendar() != null)
                    LogUtils.d("MainCommonDayTimeCalendarDateAdapter ==> " + d.getCalendar().get(Calendar.DAY_OF_MONTH));

                int date = d.getDate();
                int type = d.getType();
                if (type == 1) {
                    vBack.setBackgroundResource(R.color.lib_white);
                    tv_date.setText("");
                    // Every branch sets clickability, text and background. Holders are reused
                    // across cells, so a branch that skipped one of these would keep the previous
                    // cell's state.
                    itemView.setClickable(false);
                } else if (type == 4) {
                    vBack.setBackgroundResource(R.color.lib_white);
                    itemView.setClickable(false);
                    tv_date.setText(String.valueOf(d.getDate()));
                    // Type 4 sets a muted text colour, while type 1 leaves the colour as it was,
                    // since its text is empty.
                    tv_date.setTextColor(ResourceUtils.getColor(R.color.color_txt5));
                } else if (type == 9) {//区间选取
                    itemView.setClickable(true);
                    tv_date.setText(date == 77 ? "今" : String.valueOf(d.getDate()));
                    vBack.setBackgroundResource(R.drawable.bg_com_day_time_select1);
                    tv_date.setTextColor(ResourceUtils.getColor(R.color.color_txt8));
                } else if (type == 10) {//首尾选取
                    itemView.setClickable(true);
                    tv_date.setText(date == 77 ? "今" : String.valueOf(d.getDate()));
                    vBack.setBackgroundResource(R.drawable.bg_com_day_time_select);
                    tv_date.setTextColor(ResourceUtils.getColor(R.color.lib_white));
                } else if (type == 11) {//排休
                    itemView.setClickable(true);
                    // Type 11 ignores the date and always shows the same character on a plain
                    // white background, so any range styling is dropped.
                    tv_date.setText("休");
                    tv_date.setTextColor(ResourceUtils.getColor(R.color.color_txt8));
                    vBack.setBackgroundResource(R.color.lib_white);
                } else {
                    itemView.setClickable(true);
                    tv_date.setTextColor(ResourceUtils.getColor(R.color.color_txt8));
                    tv_date.setText(date == 77 ? "今" : String.valueOf(d.getDate()));
                    // Outside the range types, date 77 gets the same background and white text as
                    // a range end (type 10) without its type being changed.
                    if (date == 77) {
                        vBack.setBackgroundResource(R.drawable.bg_com_day_time_select);
                        tv_date.setTextColor(ResourceUtils.getColor(R.color.lib_white));
                    } else {
                        vBack.setBackgroundResource(R.color.lib_white);
                        tv_date.setTextColor(ResourceUtils.getColor(R.color.color_txt8));
                    }
                }

            }
        };
    }

}
