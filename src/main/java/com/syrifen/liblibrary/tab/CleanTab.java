/*
 * Horizontal LinearLayout that lays out a list of CleanBaseTable items and switches their selected
 * look. Items are added with addItems, which gives them equal weights, or with addItems2, which
 * wraps each one to its content with side margins. Both route every item's clicks through one
 * shared LibDoubleClickListener back to onClick here. A click re-selects the items by object
 * identity and reports the item and its position to the CleanTabCallback. A bound ViewPager
 * instead selects by matching each item's position against the page index, and setSelectToIndexTag
 * selects by the extra tag.
 */
package com.syrifen.liblibrary.tab;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.syrifen.liblibrary.click.LibDoubleClickListener;
import com.syrifen.liblibrary.utils.ResourceUtils;

import java.util.List;

public class CleanTab extends LinearLayout implements View.OnClickListener, ViewPager.OnPageChangeListener {
    /**
     * Created once in init and shared by all items; it is given this view, whose onClick handles
     * the item click.
     */
    private LibDoubleClickListener clickListener;//只需要一个点击事想
    private CleanTabCallback callback;//点击将要和isSelect函数联动
    //样式shuzu
    private List<CleanBaseTable> items;

    public CleanTab(Context context) {
        this(context, null);
    }

    public CleanTab(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CleanTab(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        clickListener = new LibDoubleClickListener(this);
        setOrientation(HORIZONTAL);
    }


    /**
     * Replaces all children with the given items and numbers unset positions by list order. For
     * example, three fresh items get positions 0, 1 and 2, while an item whose position was
     * already set keeps it but still advances the counter. The list must not be empty, because the
     * first item is selected at the end.
     */
    public void addItems(List<CleanBaseTable> items) {
        removeAllViews();
        this.items = items;
        int position = 0;
        for (CleanBaseTable item : items) {
            item.setSelect(false);
            // MATCH_PARENT width with weight 1 shares the row equally among the items.
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            params.weight = 1.0f;
            if (!item.isHasSetPosition()) {
                item.setPosition(position);
            }
            item.setOnClickListener(clickListener);
            position += 1;
            addView(item, params);
        }
        //默认第一个选中
        items.get(0).setSelect(true);
    }

    /**
     * 将文字支持为动态宽度
     * T-Main
     * @param items
     */
    public void addItems2(List<CleanBaseTable> items) {
        removeAllViews();
        this.items = items;
        int position = 0;
        for (CleanBaseTable item : items) {
            item.setSelect(false);
            // Each item is as wide as its content plus 18 dp on each side, so the row is not
            // stretched to fill.
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            params.leftMargin = ResourceUtils.dp2px(18);
            params.rightMargin = ResourceUtils.dp2px(18);
            if (!item.isHasSetPosition()) {
                item.setPosition(position);
            }
            item.setOnClickListener(clickListener);
            position += 1;
            addView(item, params);
        }
        //默认第一个选中
        items.get(0).setSelect(true);
    }

    public void setCallback(CleanTabCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        // Clicks that arrive before any items were added are ignored.
        if (null == items) {
            return;
        }
        if (view instanceof CleanBaseTable) {
            CleanBaseTable viewTable = (CleanBaseTable) view;
            // An item that opts out of color change leaves the current selection as it was, but
            // the callback still fires.
            if (viewTable.isNeadChangeColor()) {
                for (CleanBaseTable item : items) {
                    // Compared by reference, so only the clicked item becomes selected.
                    boolean isSelect = item == viewTable;
                    item.setSelect(isSelect);
                }
            }
            if (null != callback) {
                callback.tabCallback(viewTable, viewTable.getPosition());
            }
        }
    }

    /**
     * 切换选中状态
     * T-Main
     * @param indexTag
     */
    public void setSelectToIndexTag(int indexTag) {
        // Every item whose tag equals indexTag is selected; because the tag defaults to 0, passing
        // 0 selects every item whose tag was never set.
        for (CleanBaseTable item : items) {
            boolean isSelect = item.getIndexTag() == indexTag;
            item.setSelect(isSelect);
        }
    }

    public void bindViewPager(ViewPager pager) {
        if (null == pager.getAdapter()) {
            // Fails before registering the listener when the pager has no adapter.
            throw new NullPointerException("CleanTab bindViewPager adapter is null");
        }
        //只需要这一个函数 我们内部切换全局生效 简单明了
        pager.addOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        //不需要
    }

    @Override
    public void onPageSelected(int position) {
        onTabPageSelected(position);
    }

    /**
     * Selection follows the items' position values, so explicitly set positions must match the
     * pager's page indices; if none matches, every item ends up unselected.
     */
    public void onTabPageSelected(int position) {
        if (null == items) {
            return;
        }
        for (CleanBaseTable item : items) {
            boolean isSelect = item.getPosition() == position;
            item.setSelect(isSelect);
        }
    }

    public void onTabClickChange(int position) {
        // Indexes the list rather than the items' position values; an index at or past the size is
        // ignored.
        if (position >= items.size()) {
            return;
        }
        // callOnClick runs the shared listener, so this follows the same path as a user tap,
        // including the callback.
        items.get(position).callOnClick();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        //不需要
    }

}
