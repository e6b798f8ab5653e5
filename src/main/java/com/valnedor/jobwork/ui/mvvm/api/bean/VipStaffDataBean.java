/*
 * A titled group of staff entries, each holding id, name, headUrl, graId and workTime as strings.
 */
package com.valnedor.jobwork.ui.mvvm.api.bean;

import java.io.Serializable;
import java.util.List;

public class VipStaffDataBean implements Serializable{

    public  String title;
    public List<DataBean> dataBeans;

    public static  class DataBean{
        public  String id;
        public  String name;
        public  String headUrl;
        public  String graId;
        public  String workTime;
    }
}
