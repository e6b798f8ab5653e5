/*
 * Receives notice that a share to the given platform has begun.
 */
package com.lib.pay.um.share;

public interface ShareStartListener {
    void onShareStart(ShareEnue type);
}
