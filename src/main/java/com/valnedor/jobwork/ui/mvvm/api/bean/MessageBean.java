package com.valnedor.jobwork.ui.mvvm.api.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Response of getWebSite: one page of messages and whether another page follows.
 */
public class MessageBean implements Serializable {

    public List<ListBean> list;
    public boolean hasNextPage;

    public static class ListBean implements Serializable {

        public String msgTypeDesc;
        public String createtime;
        public String content;
    }
}
