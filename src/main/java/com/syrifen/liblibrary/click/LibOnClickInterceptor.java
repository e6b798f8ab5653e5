package com.syrifen.liblibrary.click;

import android.view.View;

/**
 * Sees every click made through LibDoubleClickListener before its listener runs.
 */
public interface LibOnClickInterceptor {
    void onClick(View view);
}
