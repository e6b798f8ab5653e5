package com.valnedor.jobwork.ui.mvvm.api.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Response of getWalletDetail: one page of bills and whether another page follows. Amounts are in
 * fen (shown divided by 100); itemExt1 is the avatar URL of the row.
 */
public class WalletDetailBean implements Serializable {

    public List<ListBean> list;
    public boolean hasNextPage;

    public static class ListBean implements Serializable {

        public String billTypeDesc;
        public String createtime;
        public long amountIn;
        public long amountOut;
        public String itemExt1;
    }
}
