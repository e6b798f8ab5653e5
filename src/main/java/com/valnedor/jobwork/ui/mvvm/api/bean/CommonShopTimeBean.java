/*
 * Holds a start time, a length, two calendar strings and a week, all as text.
 */
package com.valnedor.jobwork.ui.mvvm.api.bean;

import java.io.Serializable;

public class CommonShopTimeBean implements Serializable {

    public String startTime;
    public String timeLenth;
    public String calendar;
    public String calendar2;
    public String week;
}
