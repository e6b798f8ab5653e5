/*
 * Wallet reply from getWallet: a type, a name and an account, all strings.
 */
package com.valnedor.jobwork.ui.mvvm.api.bean;

import java.io.Serializable;

public class WalletBean implements Serializable {

    public String type;
    public String name;
    public String account;
}
