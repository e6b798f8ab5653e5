package com.valnedor.jobwork.ui.mvvm.api.bean;

import java.util.Calendar;

/**
 * One cell of the day-range calendar (a UI model, not server data). type: 0 normal, 1 blank
 * filler, 4 past, 9 inside the chosen range, 10 range end, 11 rest day. date is the day of the
 * month, 77 for today. parentPos is the index of the month the cell belongs to.
 */
public class DateEntity {
    private int type;
    private Calendar calendar;
    private int date;
    private int parentPos;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Calendar getCalendar() {
        return calendar;
    }

    public void setCalendar(Calendar calendar) {
        this.calendar = calendar;
    }

    public int getDate() {
        return date;
    }

    public void setDate(int date) {
        this.date = date;
    }

    public void setParentPos(int parentPos) {
        this.parentPos = parentPos;
    }
}
