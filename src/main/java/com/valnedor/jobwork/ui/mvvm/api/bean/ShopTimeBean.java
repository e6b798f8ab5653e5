/*
 * Totals from preCreateJob kept as strings, plus a free-form map whose values keep whatever JSON
 * types arrive.
 */
package com.valnedor.jobwork.ui.mvvm.api.bean;

import java.io.Serializable;
import java.util.Map;

public class ShopTimeBean implements Serializable {
    public String count;
    public String timeLong;
    public String salary;
    public String totalTime;
    public String totalSalary;
    public boolean isHour;//是否小时工
    public Map<String, Object> maps;
}
