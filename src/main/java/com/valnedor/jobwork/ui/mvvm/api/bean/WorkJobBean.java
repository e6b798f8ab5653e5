/*
 * Payload of getWorkState: a message, a tag, a list of orders and a list of work records. Each
 * order carries integer totals, an optional prepay order and the workers on it; each work record
 * wraps one cJob with its status. Nested objects are null when the reply omits them, so callers
 * check order, work, prePayOrder and cJob before reading them.
 */
package com.valnedor.jobwork.ui.mvvm.api.bean;

import java.io.Serializable;
import java.util.List;

public class WorkJobBean implements Serializable {

    public String msg;
    public String tag;
    public List<OrderBean> order;
    public List<WorkBean> work;

    public static class OrderBean {

        /**
         * Amounts here are ints while salary fields on workers and jobs are strings, so mixing
         * them needs a conversion.
         */
        public int allFrozen;
        public int allService;
        public int allsalary;
        public int toPay;
        public PrePayOrderBean prePayOrder;
        public List<WorkersBean> workers;

        public static class PrePayOrderBean {

            public int id;
            public int userId;
            public String body;
            public int fee;
            public String orderType;
            public String orderSource;
            public String status;
            /**
             * Object fields take any JSON value, including null.
             */
            public Object payType;
            public Object notifyTime;
            public Object notifyDesc;
            public String cardName;
            public int accountId;
            public Object accountlogId;
            public Object orderflow;
            public Object atflow;
            public Object apppaydata;
            public String itemExt1;
            public String itemExt2;
            public Object itemExt3;
            public String createtime;
            public String updatetime;
        }

        public static class WorkersBean {

            public int id;
            public boolean isRight;
            public String nickName;
            public String occName;
            public String salary;
            public String headUrl;
        }
    }

    public static class WorkBean {

        /**
         * The field name cJob must match the reply key exactly, because Gson maps by field name.
         */
        public CJobBean cJob;
        public String statusCode;
        public String statusDesc;

        public static class CJobBean {

            public String nickName;
            public int id;
            public String occName;
            public String graName;
            public String salary;
            public String acStartTime;
            public String acFinishTime;
            public String exStartTime;
            public String exFinishTime;
            public String workLengthForU;
            public String headUrl;
            public String sex;
            public String businessCenter;
            public String workTimeLong;
            public int age;
            public String mobile;
        }
    }
}
