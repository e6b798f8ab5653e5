package com.syrifen.liblibrary.adapter.model;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * A page of FmtBaseAdapter: the fragment, its tab title and the arguments it is given.
 */
public class FmtModel {
    private final Fragment fragment;
    private final String title;
    private final Bundle args;

    public FmtModel(Fragment fragment, String title, Bundle args) {
        this.fragment = fragment;
        this.title = title;
        this.args = args;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public String getTitle() {
        return title;
    }

    public Bundle getArgs() {
        return args;
    }
}
