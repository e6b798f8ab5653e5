/*
 * Tab item that inflates an icon, a title and an underline from R.layout.view_tab and swaps their
 * look when selected. initialize stores the two drawables and the title text, and it hides the
 * icon when both drawables are 0. The four-argument form also sets the underline background. Text
 * colors are set separately through setSelectTxtColor and setUnSelectTxtColor. In setSelect, a
 * resource id of 0 leaves that part unchanged, and the underline appears only when lineColor is
 * non-zero.
 */
package com.syrifen.liblibrary.tab;

import android.content.Context;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrifen.liblibrary.R;
import com.syrifen.liblibrary.utils.ResourceUtils;

public class CleanTabView extends CleanBaseTable {
    private ImageView icon;
    private TextView title;
    @DrawableRes
    private int selectDraw;
    @DrawableRes
    private int unSelectDraw;
    @ColorRes
    private int selectTxtColor;
    @ColorRes
    private int unSelectTxtColor;
    private View line;

    private int lineColor;

    public CleanTabView(Context context) {
        this(context, null);
    }

    public CleanTabView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CleanTabView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Attaches the inflated layout to this view, so the lookups below find its children.
        LayoutInflater.from(context).inflate(R.layout.view_tab, this, true);
        icon = findViewById(R.id.icon);
        title = findViewById(R.id.title);
        line = findViewById(R.id.line);
    }

    public void initialize(@DrawableRes int selectDraw, @DrawableRes int unSelectDraw, String title) {
        this.selectDraw = selectDraw;
        this.unSelectDraw = unSelectDraw;
        if (0 == selectDraw && 0 == unSelectDraw) {
            icon.setVisibility(View.GONE);
        }
        // The title goes both to the base text returned by getTxt and to the visible TextView.
        setTxt(title);
        this.title.setText(title);
    }

    public void initialize(@DrawableRes int selectDraw, @DrawableRes int unSelectDraw, String title, int lineColor) {
        this.selectDraw = selectDraw;
        this.unSelectDraw = unSelectDraw;
        if (0 == selectDraw && 0 == unSelectDraw) {
            icon.setVisibility(View.GONE);
        }
        // lineColor is used as a background resource id, and 0 keeps the layout's own background.
        if (0 != lineColor) {
            line.setBackgroundResource(lineColor);
        }
        this.lineColor = lineColor;
        setTxt(title);
        this.title.setText(title);
    }

    /**
     * 设置的时候改变显示
     *
     * @param isSelect
     */
    @Override
    public void setSelect(boolean isSelect) {
        // A zero id leaves the current value; for example, with selectTxtColor 0 the title keeps
        // whatever color it already had.
        if (isSelect) {
            if (0 != selectTxtColor) {
                this.title.setTextColor(ResourceUtils.getColor(selectTxtColor));
            }
            if (0 != selectDraw) {
                icon.setImageResource(selectDraw);
            }
            // After the three-argument initialize, lineColor stays 0, so the line is never shown.
            if (0 != lineColor) {
                line.setVisibility(View.VISIBLE);
            }
        } else {
            if (0 != unSelectTxtColor) {
                this.title.setTextColor(ResourceUtils.getColor(unSelectTxtColor));
            }
            if (0 != unSelectDraw) {
                icon.setImageResource(unSelectDraw);
            }
            // Hidden on every deselect, even when no line color was given.
            line.setVisibility(View.GONE);
        }
    }

    /**
     * Takes effect on the next setSelect call, not immediately.
     */
    public void setSelectTxtColor(@ColorRes int selectTxtColor) {
        this.selectTxtColor = selectTxtColor;
    }

    public void setUnSelectTxtColor(@ColorRes int unSelectTxtColor) {
        this.unSelectTxtColor = unSelectTxtColor;
    }
}
