package com.syrifen.liblibrary.tab;

/**
 * position is the item's stored position, which can differ from its index in the row.
 */
public interface CleanTabCallback {
    /**
     * 点击tab回调
     * @param base  点击之后base的对象
     * @param position  基类中都会有个 position 为了适应viewpager用
     */
    void tabCallback(CleanBaseTable base, int position);
}
