/*
 * Groups a month's total fee with its jms entries; every amount and length is kept as a string.
 */
package com.valnedor.jobwork.ui.mvvm.api.bean;

import java.io.Serializable;
import java.util.List;

public class UerOrderMsgBean implements Serializable {

    public String month;
    public String fee;
    public List<JmsBean> jms;

    public static class JmsBean {

        public String fee;
        public String occName;
        public String workTimeLong;
        public String headUrl;
        public String nickName;
    }
}
