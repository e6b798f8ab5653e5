package com.valnedor.jobwork.ui.fragment.base;

import android.content.Context;

import com.valnedor.jobwork.ui.activity.MainActivity;
import com.syrifen.liblibrary.ui.fmt.BaseFragment;

/**
 * Base of the fragments MainActivity shows over its map (the map itself lives in the activity).
 * mActivity is the host, typed MainActivity for its map calls; showMenu goes to it.
 */
public abstract class BaseMapFragment extends BaseFragment implements MainIml {
    protected MainActivity mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (MainActivity) context;
    }

    @Override
    public void showMenu(boolean isShowMenu) {
        mActivity.showMenu(isShowMenu);
    }
}
