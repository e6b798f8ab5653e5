/*
 * Gives a FragmentPagerAdapter its pages from a list of FmtModel, in list order, taking each
 * page's fragment and title from the same item.
 */
package com.syrifen.liblibrary.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.syrifen.liblibrary.adapter.model.FmtModel;

import java.util.List;

/**
 * One page per FmtModel: its fragment, given its arguments, under its title.
 */
public class FmtBaseAdapter extends FragmentPagerAdapter {
    private final List<FmtModel> mModels;

    public FmtBaseAdapter(FragmentManager fm, List<FmtModel> models) {
        super(fm);
        mModels = models;
    }

    @Override
    public Fragment getItem(int position) {
        FmtModel model = mModels.get(position);
        Fragment fragment = model.getFragment();
        // Arguments are set only on a fragment that has none, so a fragment the pager asks for
        // again keeps its first bundle.
        if (model.getArgs() != null && fragment.getArguments() == null) {
            fragment.setArguments(model.getArgs());
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return mModels.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mModels.get(position).getTitle();
    }
}
