/*
 * Receives a failed share's platform and its cause, which may be null.
 */
package com.lib.pay.um.share;

public interface ShareErrorListener {
    void onShareError(ShareEnue type, Throwable e);
}
