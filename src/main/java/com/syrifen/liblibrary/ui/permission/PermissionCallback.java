/*
 * Receives true when all requested permissions are granted, and false otherwise.
 */
package com.syrifen.liblibrary.ui.permission;

public interface PermissionCallback {
    void callback(boolean open);
}
