/*
 * Receives notice that a share to the given platform succeeded.
 */
package com.lib.pay.um.share;

public interface ShareResultListener {
    void onShareResult(ShareEnue type);
}
