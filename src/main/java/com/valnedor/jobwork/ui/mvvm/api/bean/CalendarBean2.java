/*
 * Flat calendar entry used by getCalendarToStaff2, which reads the same path as CalendarBean but
 * maps each element onto these fields.
 */
package com.valnedor.jobwork.ui.mvvm.api.bean;

import java.io.Serializable;

public class CalendarBean2  implements Serializable {

    public int type;
    public String statusCode;
    public int id;
    public String fromDate;
    public String fromTime;
    public int businessId;
    public String occName;
    public int workTimelong;
    public String price;
    public String totalPrice;
    public String statusDesc;
    public String empName;
    public String businessName;
}
