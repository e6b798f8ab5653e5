/*
 * Notified by BaseFragment once its non-lazy init hooks have run.
 */
package com.syrifen.liblibrary.ui.fmt;

public interface FragmentIniCallback {
    void iniSuccess();
}
