/*
 * Abstract FrameLayout base for one tab item that holds its text, its position, an extra integer
 * tag and two flags that a container reads. Position starts at DEFAULT_POSITION, and
 * hasSetPosition records whether setPosition was ever called, so a container can fill in a
 * position only when the caller has not. Subclasses decide how the selected and unselected states
 * look through setSelect.
 */
package com.syrifen.liblibrary.tab;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class CleanBaseTable extends FrameLayout {
    public static final int DEFAULT_POSITION = -9999;
    private String txt;
    // 记录当前位置
    protected int position = DEFAULT_POSITION;
    // 判断是否初始化过
    private boolean hasSetPosition;
    // 标记Tag
    private int indexTag;
    /**
     * Kept apart from the visual state that setSelect applies; only setNowSelect changes it.
     */
    private boolean isNowSelect;
    //不需要改变颜色的话
    private boolean neadChangeColor = true;

    public CleanBaseTable(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setNeadChangeColor(boolean neadChangeColor) {
        this.neadChangeColor = neadChangeColor;
    }

    public void setNowSelect(boolean nowSelect) {
        isNowSelect = nowSelect;
    }
    public boolean isNowSelect() {
        return isNowSelect;
    }

    public boolean isNeadChangeColor() {
        return neadChangeColor;
    }

    public CleanBaseTable(Context context) {
        this(context, null);
    }

    public CleanBaseTable(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The container calls this to switch an item's look between selected and unselected.
     */
    protected abstract void setSelect(boolean isSelect);

    protected void setTxt(String txt) {
        this.txt = txt;
    }

    public String getTxt() {
        return txt;
    }

    /**
     * 当使用viewpager绑定的时候不需要设置这个值
     * 列表需要设置 否则不对
     * T-Main
     *
     * @param position
     */
    public void setPosition(int position) {
        this.position = position;
        // Marks the position as explicit, so CleanTab's addItems methods keep it instead of
        // numbering the item by its list index.
        hasSetPosition = true;
    }

    /**
     * 获取当前位置
     * T-Main
     *
     * @return
     */
    public int getPosition() {
        return position;
    }

    /**
     * 判断是是否已经设置个当前位置
     * T-Main 因为默认是DEFAULT_POSITION
     *
     * @return
     */
    public boolean isHasSetPosition() {
        return hasSetPosition;
    }

    /**
     * 设置参数 扩展标签 默认是0
     * T-Main
     *
     * @param indexTag
     */
    public void setIndexTag(int indexTag) {
        this.indexTag = indexTag;
    }

    /**
     * 获取参数
     * T-Main
     *
     * @return
     */
    public int getIndexTag() {
        return indexTag;
    }


}
