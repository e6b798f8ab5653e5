/*
 * A lazily created single instance that relays each string it receives to the listener set last;
 * when no listener is set, the data is dropped.
 */
package com.valnedor.jobwork.helper;

public class WebServiceHelper implements OnWebServiceCallback {
    private static WebServiceHelper webServiceHelper;
    private OnWebServiceCallback onWebServiceCallback;

    public static WebServiceHelper get() {
        if (webServiceHelper == null) {
            synchronized (WebServiceHelper.class) {
                if (webServiceHelper == null) {
                    webServiceHelper = new WebServiceHelper();
                }
            }
        }
        return webServiceHelper;
    }

    /**
     * Replaces any earlier listener; passing null stops forwarding.
     */
    public void setOnWebServiceCallback(OnWebServiceCallback onWebServiceCallback) {
        this.onWebServiceCallback = onWebServiceCallback;
    }

    @Override
    public void webServiceCallback(String data) {
        if (this.onWebServiceCallback != null) {
            this.onWebServiceCallback.webServiceCallback(data);
        }
    }
}
