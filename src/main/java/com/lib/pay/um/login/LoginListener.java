/*
 * Receiver for the four outcomes of a Wx login; completion carries an AuthModel.
 */
package com.lib.pay.um.login;

public interface LoginListener {

    void onStartWx();
    void onCompleteWx(AuthModel model);
    void onErrorWx();
    void onCancelWx();
}
