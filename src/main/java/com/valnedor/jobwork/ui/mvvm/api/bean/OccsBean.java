/*
 * Item of the getJobMans list: a type with its icon, name and counts, plus a list of grade prices.
 */
package com.valnedor.jobwork.ui.mvvm.api.bean;

import java.io.Serializable;
import java.util.List;

public class OccsBean implements Serializable {

    public int occId;
    public String occIcon;
    public String occName;
    public int dayLong;
    public int addCount;
    public boolean isSelect;
    /**
     * This nested list is null when the reply omits it, so check it before iterating.
     */
    public List<GraPriceListBean> graPriceList;

    public static class GraPriceListBean  implements Serializable{

        public  int graId;
        public  String graName;
        public String graIcon;
        public  Object graDesc;
        public int salaryDay;
        public int salaryFrom;
        public int salaryTo;

    }
}
