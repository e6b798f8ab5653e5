/*
 * Pending request entry holding the callback that LibPermissionView calls with the result.
 */
package com.syrifen.liblibrary.ui.permission;

class PermissionInfo {
    PermissionCallback callback;
    int tag;
}
