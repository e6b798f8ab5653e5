/*
 * Receives download progress in whole percent from UpdateService.
 */
package com.syrifen.liblibrary.update;

public interface UpdateProcessListener {
    void uodateProgress(int progress);
}
