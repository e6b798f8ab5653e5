/*
 * Plain holder of action bar resource ids and a flag; the LibActionBar setters treat an id of 0 as
 * unset, falling back to a default or hiding the element.
 */
package com.syrifen.liblibrary.ui.widget.action;

import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;

public class ActionConfig {
    public boolean actionNead;
    @ColorRes
    public int actionBackground;
    @ColorRes
    public int actionTitleColor;
    @ColorRes
    public int actionRightTxtColor;
    @StringRes
    public int actionTitle;
    @DrawableRes
    public int actionBackImage;
    @DrawableRes
    public int actionRightImage;
    @StringRes
    public int actionRightTxt;
}
