/*
 * Lists months, and each month holds a grid of day cells bound by a nested
 * MainCommonDayTimeCalendarDateAdapter. One date range is tracked across all months. The first
 * eligible tap sets startDateEntity to type 10 and calls showClear on the callback if one is set.
 * The second tap sets endDataEntity, ordering the two days by calendar time. It then walks the
 * months from start to end, marking days 9 or 10 and collecting them in dateEntities. With both
 * ends set, taps toggle range days to 11 and back. clear resets the marks to 0 and redraws, while
 * remove only drops the references.
 */
package com.valnedor.jobwork.ui.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valnedor.jobwork.R;
import com.valnedor.jobwork.ui.mvvm.api.bean.DateEntity;
import com.valnedor.jobwork.ui.mvvm.api.bean.MonthEntity;
import com.syrifen.liblibrary.adapter.recycler.OnItemClickListener;
import com.syrifen.liblibrary.adapter.recycler.RvBaseAdapter;
import com.syrifen.liblibrary.adapter.recycler.RvBaseHolder;

import java.util.ArrayList;
import java.util.List;

public class MainCommonDayTimeCalendarMonthAdapter extends RvBaseAdapter<MonthEntity> {
    /**
     * Shared by every month holder's click listener, so a range can span months. Both null means
     * nothing is picked; only the start set means the next tap picks the end.
     */
    private DateEntity startDateEntity, endDataEntity;
    /**
     * Collects the days marked by the range walk, both ends included, so clear can reset their
     * types.
     */
    private List<DateEntity> dateEntities = new ArrayList<>();
    private MothAdapterCallback mothAdapterCallback;

    public void setMothAdapterCallback(MothAdapterCallback mothAdapterCallback) {
        this.mothAdapterCallback = mothAdapterCallback;
    }

    public MainCommonDayTimeCalendarMonthAdapter(Context context, OnItemClickListener<MonthEntity> itemClickListener) {
        super(context, itemClickListener);
    }

    @Override
    protected RvBaseHolder<MonthEntity> initViewHolder(ViewGroup parent, int type) {
        return new RvBaseHolder<MonthEntity>(inflate(R.layout.item_work_day_month, parent)) {
            RecyclerView rv_calendar;
            TextView tv_cal_title;
            MainCommonDayTimeCalendarDateAdapter calendarDateAdapter;

            @Override
            public void initView() {
                this.rv_calendar = findViewById(R.id.rv_calendar);
                this.tv_cal_title = findViewById(R.id.tv_cal_title);

                // Turning off nested scrolling keeps the inner grid from scrolling on its own
                // inside the outer month list.
                rv_calendar.setNestedScrollingEnabled(false);
                // Seven cells per grid row.
                rv_calendar.setLayoutManager(new GridLayoutManager(mContext, 7));

                calendarDateAdapter = new MainCommonDayTimeCalendarDateAdapter(mContext, new OnItemClickListener<DateEntity>() {
                    @Override
                    public void itemClick(DateEntity entity, int position, View view, RvBaseAdapter<DateEntity> adapter) {
                        int type = entity.getType();
                        // Taps on type 1 and type 4 days are ignored here as well as made
                        // non-clickable by the date adapter.
                        if (type == 1 || type == 4) return;
                        if (startDateEntity == null && endDataEntity == null) {
                            startDateEntity = entity;
                            entity.setType(10);
                            if (mothAdapterCallback != null) mothAdapterCallback.showClear();
                        } else {
                            if (endDataEntity == null) {

                                // Tapping the start day again does nothing while the end is unset.
                                if (startDateEntity == entity) return;

                                // The two ends are ordered by time. For example, picking the 12th
                                // and then the 5th swaps them, so the 5th becomes the start and
                                // the 12th the end.
                                if (startDateEntity.getCalendar().getTimeInMillis() < entity.getCalendar().getTimeInMillis()) {
                                    endDataEntity = entity;
                                } else {
                                    endDataEntity = startDateEntity;
                                    startDateEntity = entity;
                                }

                                // mark every day from start to end as selected, the ends themselves as 10
                                boolean isStart = false, isEnt = false;
                                // The walk follows month order and each month's list order. For a
                                // range from the 28th of one month to the 3rd of the next, it
                                // begins at the 28th and marks it 10. It marks the 29th to 31st as
                                // 9, continues into the next month, marks the 1st and 2nd as 9 and
                                // the 3rd as 10, then breaks both loops.
                                for (MonthEntity monthEntity : getDatas()) {
                                    List<DateEntity> dateEntityList = monthEntity.getList();
                                    for (DateEntity dateEntity : dateEntityList) {
                                        if (startDateEntity == dateEntity) {
                                            isStart = true;
                                        }
                                        if (isStart) {
                                            // Type 1 filler cells and unpickable type 4 cells
                                            // inside the range are skipped and not collected.
                                            if (dateEntity.getType() == 1 || dateEntity.getType() == 4) continue;
                                            if (dateEntity == startDateEntity || dateEntity == endDataEntity)
                                                dateEntity.setType(10);
                                            else
                                                dateEntity.setType(9);
                                            dateEntities.add(dateEntity);
                                        }
                                        if (endDataEntity == dateEntity) {
                                            isEnt = true;
                                            break;
                                        }
                                    }

                                    if (isEnt) break;
                                }
                            } else if (type == 10 || type == 9 || type == 11) {
                                if (type == 11) {
                                    entity.setType(startDateEntity == entity || endDataEntity == entity ? 10 : 9);
                                } else {
                                    entity.setType(11);
                                }
                            } else {
                                return;
                            }
                        }
                        // Refresh rebinds the months, and each bind hands that month's day list
                        // back to its date adapter, so the changed types show.
                        refresh();
                    }
                });
                rv_calendar.setAdapter(calendarDateAdapter);

            }

            @Override
            public void bindDada(MonthEntity d, RvBaseAdapter<MonthEntity> adapter, int position) {
                tv_cal_title.setText(d.getTitle());
                // Each holder keeps one date adapter and swaps in the list of the month being
                // bound.
                calendarDateAdapter.refreshNew(d.getList());

            }
        };
    }

    /**
     * Resets both ends and every collected day to 0, then redraws. Days marked 11 are reset too,
     * because the walk had already collected them.
     */
    public void clear() {
        if (startDateEntity != null) startDateEntity.setType(0);
        if (endDataEntity != null) endDataEntity.setType(0);
        startDateEntity = endDataEntity = null;
        for (DateEntity dateEntity : dateEntities) {
            dateEntity.setType(0);
        }
        dateEntities.clear();
        refresh();
    }

    /**
     * Drops the references and empties the list only. Day types keep their marks and nothing is
     * redrawn.
     */
    public void remove() {
        startDateEntity = endDataEntity = null;
        dateEntities.clear();
    }

    public interface MothAdapterCallback {
        void showClear();
    }

    public DateEntity getStartDateEntity() {
        return startDateEntity;
    }

    public DateEntity getEndDataEntity() {
        return endDataEntity;
    }

    /**
     * Returns the field itself rather than a copy, so a later clear or remove also empties the
     * list a caller holds.
     */
    public List<DateEntity> getDateEntities() {
        return dateEntities;
    }
}
