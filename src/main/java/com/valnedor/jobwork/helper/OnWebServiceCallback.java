/*
 * Receives a single string result; WebServiceHelper implements it to relay results.
 */
package com.valnedor.jobwork.helper;

public interface OnWebServiceCallback {
    void webServiceCallback(String str);
}
