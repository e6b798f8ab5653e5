/*
 * One calendar entry as parsed by getCalendarToStaff: a bigModule record and the list of jobs it
 * holds.
 */
package com.valnedor.jobwork.ui.mvvm.api.bean;

import java.io.Serializable;
import java.util.List;

public class CalendarBean implements Serializable {

    public BigModuleBean bigModule;
    public List<JobsBean> jobs;

    public static class BigModuleBean implements Serializable {

        public int id;
        public int userId;
        /**
         * Dates and times stay as strings, so parsing them is left to the caller.
         */
        public String moduleFromDate;
        public String moduleToDate;
        public String fromTime;
        public String toTime;
        public String bjobIds;
        public String statusCode;
        public String statusDesc;
    }

    public static class JobsBean implements Serializable {

        public int id;
        public int bigId;
        public String fromDate;
        public String fromTime;
        public String occName;
        public String workerName;
        public int workTimelong;
        public String statusCode;
        public String statusDesc;
        public String type;
        public String checkInfo;
        /**
         * price is a String while workTimelong is an int, so arithmetic that combines them needs a
         * conversion first.
         */
        public String price;
    }
}
