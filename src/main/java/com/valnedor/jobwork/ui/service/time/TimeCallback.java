/*
 * Listener told of each one-second tick that TimeService drives.
 */
package com.valnedor.jobwork.ui.service.time;

public interface TimeCallback {
    void timeChange();
}
