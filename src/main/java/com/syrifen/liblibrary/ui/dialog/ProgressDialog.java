/*
 * Progress dialog with two looks: a plain ProgressBar, or a CircleProgressBar with a percent
 * label. The tip text and the style can be set before the dialog is created; both are stored in
 * fields and applied in onCreate once the views are found. setProgress updates only views that
 * already exist and keeps no value of its own. The window is sized to three quarters of the screen
 * width.
 */
package com.syrifen.liblibrary.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syrifen.liblibrary.R;
import com.syrifen.liblibrary.ui.widget.CircleProgressBar;

public class ProgressDialog extends Dialog {
    private ProgressBar mProgressBar;
    private TextView mProgressTipView;
    private CircleProgressBar mValueProgressBar;
    private TextView mValueProgressTxtView;
    /**
     * Shows only the plain ProgressBar; the value bar and its label are hidden.
     */
    public static final int STYLE_NO_VALUE = 0x00000000;
    /**
     * Shows the value bar and its percent label instead of the plain ProgressBar; this is the
     * default style.
     */
    public static final int STYLE_VALUE = 0x00000001;
    private Context mContext;
    private String tip;
    /**
     * Kept so a style set before onCreate is applied once the views exist.
     */
    private int style = STYLE_VALUE;

    public ProgressDialog(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_progress);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        mValueProgressBar = (CircleProgressBar) findViewById(R.id.value_progress);
        mValueProgressTxtView = (TextView) findViewById(R.id.value_progress_txt);
        mProgressTipView = (TextView) findViewById(R.id.progress_tip_txt);
        // Applies a tip stored before creation; if none was set, it passes null.
        setTip(tip);
        setCenter(0.75f);
        // The value style unless setProgressStyle chose another before the views existed.
        adjustToStyle(style);
    }

    /**
     * Same sizing as BaseDialog.setCenter: width is the screen width times rate, and the height is
     * unchanged.
     */
    protected void setCenter(float rate) {
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            DisplayMetrics d = mContext.getResources().getDisplayMetrics();
            lp.width = (int) (d.widthPixels * rate);
            dialogWindow.setAttributes(lp);
        }
    }

    public ProgressDialog cancelable(boolean can) {
        setCanceledOnTouchOutside(can);
        setCancelable(can);
        return this;
    }

    public void setProgressStyle(int style) {
        this.style = style;
        // Before onCreate this only records the style, since adjustToStyle returns early until the
        // views exist.
        adjustToStyle(style);
    }

    public void setProgress(int progress) {
        // Each view is updated only if onCreate has found it; a value passed before creation is
        // not kept.
        if (mValueProgressBar != null) {
            mValueProgressBar.setProgress(progress);
        }
        if (mValueProgressTxtView != null) {
            // Formats the number as a percent label: 42 becomes "42%".
            mValueProgressTxtView.setText(String.format("%1$d%%", progress));
        }
    }

    public void setTip(String tip) {
        // Stored so that onCreate can show a tip set before the views exist.
        this.tip = tip;
        if (mProgressTipView != null) {
            mProgressTipView.setText(tip);
        }
    }

    private void adjustToStyle(int style) {
        // All three views are needed; if any is missing, visibility is left unchanged.
        if (mProgressBar == null || mValueProgressBar == null || mValueProgressTxtView == null) {
            return;
        }
        switch (style) {
            case STYLE_NO_VALUE:
                mProgressBar.setVisibility(View.VISIBLE);
                mValueProgressBar.setVisibility(View.GONE);
                mValueProgressTxtView.setVisibility(View.GONE);
                break;
            case STYLE_VALUE:
                mProgressBar.setVisibility(View.GONE);
                mValueProgressBar.setVisibility(View.VISIBLE);
                // Choosing the value style resets the bar and the label to 0, so progress set
                // earlier is cleared; set progress after the style.
                mValueProgressBar.setProgress(0f);
                mValueProgressTxtView.setVisibility(View.VISIBLE);
                mValueProgressTxtView.setText("0%");
                break;
            // An unknown style value changes nothing.
            default:
                break;
        }
    }
}
