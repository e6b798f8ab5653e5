/*
 * Callback that receives one boolean telling whether something is now checked.
 */
package com.syrifen.liblibrary.photoPick.matisse.source.listener;

public interface OnCheckedListener {
    void onCheck(boolean isChecked);
}
