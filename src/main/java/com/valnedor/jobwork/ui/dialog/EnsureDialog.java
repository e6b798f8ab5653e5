/*
 * A confirm-or-cancel dialog. Chainable setters store the title, content and button labels. During
 * init the dialog finds its views, copies in the stored text, registers the two buttons and
 * centres itself. A click on either button reports true for the ensure button and false otherwise,
 * to an OnEnsureListener and an OnEnsureDialogListener if they are set. A long press on the
 * content calls an OnEnsureContentLongListener.
 */
package com.valnedor.jobwork.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.valnedor.jobwork.R;
import com.syrifen.liblibrary.anotate.BindLayout;
import com.syrifen.liblibrary.ui.dialog.BaseDialog;

/**
 * 描述: 确认弹窗
 */

@BindLayout(R.layout.dlg_ensure)
public class EnsureDialog extends BaseDialog {
    /**
     * A null string leaves whatever text the layout already has.
     */
    private String titleStr, mLeftBtnStr, mRightBtnStr, mContentStr;
    private TextView mTvTitle, mTvCancel, mTvEnsure;
    /**
     * This field is protected so subclasses can replace or restyle the content after init, as
     * PermissionDialog does.
     */
    protected TextView mTvContent;
    private OnEnsureListener mListener;
    private OnEnsureDialogListener onEnsureDialogListener;
    private OnEnsureContentLongListener onEnsureContentLongListener;
    private boolean canDiss = true;

    public EnsureDialog(Context context) {
        super(context);
    }

    /**
     * The two setSelectedListener overloads keep separate fields, so both listeners may be set and
     * both are called on one click.
     */
    public EnsureDialog setSelectedListener(OnEnsureListener onEnsureListener) {
        mListener = onEnsureListener;
        return this;
    }

    public EnsureDialog setSelectedListener(OnEnsureDialogListener onEnsureListener) {
        this.onEnsureDialogListener = onEnsureListener;
        return this;
    }

    public EnsureDialog setOnEnsureContentLongListener(OnEnsureContentLongListener onEnsureContentLongListener) {
        this.onEnsureContentLongListener = onEnsureContentLongListener;
        return this;
    }

    @Override
    protected void init() {
        // initView must run before initData, which writes into the views it finds, and before
        // initEvent, which registers them for clicks.
        initView();
        initData();
        initEvent();
        setCenter(0.8F);
    }

    /**
     * 设置点击监听
     */
    private void initEvent() {
        setOnClickListener(mTvCancel);
        setOnClickListener(mTvEnsure);
    }

    @Override
    public void onClick(View v) {
        // With canDiss false the dialog stays open after a click; the OnEnsureDialogListener callback
        // receives the dialog so the caller can close it itself.
        if (canDiss) {
            dismiss();
        }
        // Only tv_ensure counts as confirm; the cancel button, or any other view routed here,
        // reports false.
        if (mListener != null)
            mListener.selected(v.getId() == R.id.tv_ensure);
        if (onEnsureDialogListener != null) {
            onEnsureDialogListener.selected(v.getId() == R.id.tv_ensure, this);
        }
    }


    public EnsureDialog setCanDiss(boolean canDiss) {
        this.canDiss = canDiss;
        return this;
    }

    /**
     * 初始化数据
     */

    private void initData() {
        if (mRightBtnStr != null) {
            mTvEnsure.setText(mRightBtnStr);
        }

        if (mLeftBtnStr != null) {
            mTvCancel.setText(mLeftBtnStr);
        }
        if (titleStr != null) {
            mTvTitle.setText(titleStr);
        }
        if (mContentStr != null) {
            mTvContent.setText(mContentStr);
        }

    }

    private void initView() {
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvContent = (TextView) findViewById(R.id.tv_content);
        mTvEnsure = (TextView) findViewById(R.id.tv_ensure);
        mTvCancel = (TextView) findViewById(R.id.tv_cancel);
        mTvContent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onEnsureContentLongListener != null) {
                    onEnsureContentLongListener.contentLong();
                }
                // Returning false leaves the long click unconsumed, so the view's own long-click
                // handling still runs.
                return false;
            }
        });
    }


    /**
     * setTitle, setCancelText and setEnsureText only store their text, so it appears only if they
     * are called before init. setContent, below, also updates the view when it already exists.
     */
    public EnsureDialog setTitle(String content) {
        titleStr = content;
        return this;
    }

    public EnsureDialog setContent(String string) {
        mContentStr = string;
        if (mTvContent != null) {
            mTvContent.setText(mContentStr);
        }
        return this;
    }

    public EnsureDialog setCancelText(String text) {
        this.mLeftBtnStr = text;
        return this;
    }

    public EnsureDialog setEnsureText(String text) {
        this.mRightBtnStr = text;
        return this;
    }

    public interface OnEnsureListener {
        /**
         * @param confirm true 确定 false 取消
         */
        void selected(boolean confirm);
    }

    public interface OnEnsureDialogListener {
        /**
         * @param confirm true 确定 false 取消
         */
        void selected(boolean confirm, EnsureDialog ensureDialog);
    }

    public interface OnEnsureContentLongListener {
        void contentLong();
    }


}
