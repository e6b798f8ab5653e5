/*
 * Receives notice that a share to the given platform was cancelled.
 */
package com.lib.pay.um.share;

public interface ShareCancelListener {

    void onShareCancel(ShareEnue type);
}
