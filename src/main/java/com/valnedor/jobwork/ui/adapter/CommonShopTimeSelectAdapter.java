/*
 * Shows rows of date, weekday, start time and duration, and each field can be edited through one
 * shared ShopTimeSelectDialog. Tapping a field first records that row's bean in
 * selectCommoShopBean. It then loads the dialog with an option list, the row's current value and a
 * mode constant, and shows it. The dialog's callbacks write the picked string into the recorded
 * bean and call refresh, so bindDada displays it. The day field also stores the fetched day list
 * in timeDays; timeDay copies calendar, calendar2 and week from the entry whose calendar matches
 * the pick.
 */
package com.valnedor.jobwork.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valnedor.jobwork.R;
import com.valnedor.jobwork.ui.dialog.ShopTimeSelectDialog;
import com.valnedor.jobwork.ui.mvvm.api.bean.CommonShopTimeBean;
import com.syrifen.liblibrary.adapter.recycler.OnItemClickListener;
import com.syrifen.liblibrary.adapter.recycler.RvBaseAdapter;
import com.syrifen.liblibrary.adapter.recycler.RvBaseHolder;

import java.util.ArrayList;
import java.util.List;

public class CommonShopTimeSelectAdapter extends RvBaseAdapter<CommonShopTimeBean> {

    /**
     * One dialog serves every row. Which row a callback edits depends only on which bean
     * selectCommoShopBean held when the callback runs.
     */
    private ShopTimeSelectDialog shopTimeSelectDialog;
    private List<CommonShopTimeBean> timeDays;
    /**
     * Reassigned on each field tap before the dialog is shown, and the callbacks always write into
     * whichever bean was set last.
     */
    private CommonShopTimeBean selectCommoShopBean;

    public CommonShopTimeSelectAdapter(Context context, OnItemClickListener<CommonShopTimeBean> itemClickListener) {
        super(context, itemClickListener);
        shopTimeSelectDialog = new ShopTimeSelectDialog(context);
        shopTimeSelectDialog.setShopTimeSelectCallback(new ShopTimeSelectDialog.ShopTimeSelectCallback() {
            @Override
            public void timeSelect(String s) {
                selectCommoShopBean.startTime = s;
                refresh();
            }

            @Override
            public void timeLenth(String s) {
                selectCommoShopBean.timeLenth = s;
                refresh();
            }

            @Override
            public void timeDay(String s) {
                // timeDays is filled only by a tap on the day field. The picked string is compared
                // with each entry's calendar text, the first match is copied into the row, and
                // refresh runs. With no match, nothing changes and no refresh happens.
                if (timeDays != null) {
                    for (CommonShopTimeBean bean : timeDays) {
                        if (TextUtils.equals(s, bean.calendar)) {
                            selectCommoShopBean.calendar = bean.calendar;
                            selectCommoShopBean.calendar2 = bean.calendar2;
                            selectCommoShopBean.week = bean.week;
                            refresh();
                            break;
                        }
                    }
                }
            }
        });
    }

    @Override
    protected RvBaseHolder<CommonShopTimeBean> initViewHolder(ViewGroup parent, int type) {
        return new RvBaseHolder<CommonShopTimeBean>(inflate(R.layout.work_item_common_shop_time_select, parent)) {
            TextView tvTimeCalendar, tvTimeWeek, tvTimeStart, tvTimeLenth;

            @Override
            public void initView() {
                this.tvTimeCalendar = findViewById(R.id.tvTimeCalendar);
                this.tvTimeWeek = findViewById(R.id.tvTimeWeek);
                this.tvTimeStart = findViewById(R.id.tvTimeStart);
                this.tvTimeLenth = findViewById(R.id.tvTimeLenth);

                setOnClickListener(tvTimeStart);
                setOnClickListener(tvTimeLenth);
                setOnClickListener(R.id.rlTimeDay);
            }

            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.rlTimeDay) {
                    // The day options are fetched again on every tap and kept in timeDays so the
                    // timeDay callback can find the full entry. The dialog is given only each
                    // entry's calendar string.
                    timeDays = ShopTimeSelectDialog.getTimeDay();
                    List<String> str = new ArrayList<>();
                    for (CommonShopTimeBean bean : timeDays) {
                        str.add(bean.calendar);
                    }
                    selectCommoShopBean = data;
                    // Passes the row's current calendar together with the day-mode constant. The
                    // other two fields pass their own list, their current value and their own
                    // constant.
                    shopTimeSelectDialog.setTimeList(str, data.calendar, ShopTimeSelectDialog.SHOP_TIME_DAY);
                    shopTimeSelectDialog.show();
                } else {
                    if (id == R.id.tvTimeLenth) {
                        selectCommoShopBean = data;
                        shopTimeSelectDialog.setTimeList(ShopTimeSelectDialog.getTimeLenth(), data.timeLenth, ShopTimeSelectDialog.SHOP_TIME_LENTH);
                        shopTimeSelectDialog.show();
                    } else if (id == R.id.tvTimeStart) {
                        selectCommoShopBean = data;
                        shopTimeSelectDialog.setTimeList(ShopTimeSelectDialog.getTimeSelects(), data.startTime, ShopTimeSelectDialog.SHOP_TIME_SELECT);
                        shopTimeSelectDialog.show();
                    }
                }
            }

            @Override
            public void bindDada(CommonShopTimeBean d, RvBaseAdapter<CommonShopTimeBean> adapter, int position) {
                // Shows the bean fields exactly as stored. A pick appears here only because each
                // callback calls refresh after writing the bean.
                tvTimeCalendar.setText(d.calendar);
                tvTimeWeek.setText(d.week);
                tvTimeStart.setText(d.startTime);
                tvTimeLenth.setText(d.timeLenth);
            }
        };
    }
}
