package com.valnedor.jobwork.ui.mvvm.api.bean;

import java.util.List;

/**
 * One month of the day-range calendar: its title ("2020年5月") and its cells, blanks first.
 */
public class MonthEntity {
    private String title;
    private List<DateEntity> list;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<DateEntity> getList() {
        return list;
    }

    public void setList(List<DateEntity> list) {
        this.list = list;
    }
}
