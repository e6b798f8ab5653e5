/*
 * Title bar view that inflates the view_action layout into itself and exposes setters for its
 * title, subtitle, back button and right-hand text or image. The bar container gets a top margin
 * equal to the status bar height, so its content clears the status bar area. Content can be placed
 * in the frame inside the layout with addMainView, or laid over the whole view with addTopView.
 * Most setters that take a resource id treat 0 as a request to use a default or to hide the
 * element.
 */
package com.syrifen.liblibrary.ui.widget.action;

import android.content.Context;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrifen.liblibrary.R;
import com.syrifen.liblibrary.utils.ResourceUtils;

public class LibActionBar extends RelativeLayout {
    private LayoutInflater inflater;
    private TextView tvFTitle;
    private TextView batch_action_title;
    private View batch_rl_action;
    private ImageView batch_action_back;
    private TextView batch_action_right;
    private ImageView ivRightImg;

    public LibActionBar(Context context) {
        this(context, null);
    }

    public LibActionBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors end here, so every instance inflates its layout in init.
     */
    public LibActionBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    private void init(Context mContext) {
        inflater = LayoutInflater.from(mContext);
        inflater.inflate(R.layout.view_action, LibActionBar.this, true);
        batch_action_title = (TextView) findViewById(R.id.batch_action_title);
        batch_rl_action = findViewById(R.id.batch_rl_action);
        batch_action_back = (ImageView) findViewById(R.id.batch_action_back);
        batch_action_right = (TextView) findViewById(R.id.batch_action_right);
        ivRightImg = (ImageView) findViewById(R.id.ivRightImg);
        tvFTitle = (TextView) findViewById(R.id.tvFTitle);
        setBackgroundColor(getResources().getColor(R.color.lib_white));
        RelativeLayout.LayoutParams actionParams = (RelativeLayout.LayoutParams) batch_rl_action.getLayoutParams();
        // Applied after inflation, so the status bar height replaces any top margin set in the
        // layout.
        actionParams.topMargin = ResourceUtils.statusBarHeight();
        batch_rl_action.setLayoutParams(actionParams);
    }

    public void setActionBack(@ColorRes int colorId) {
        // 0 falls back to white.
        if (colorId == 0) {
            colorId = R.color.lib_white;
        }
        batch_rl_action.setBackgroundResource(colorId);
    }

    public void setActionTitle(@StringRes int titleId) {
        // 0 leaves the current title unchanged.
        if (titleId == 0) {
            return;
        }
        batch_action_title.setText(titleId);
    }

    public void setActionTitleColor(@ColorRes int colorId) {
        // 0 means black.
        if (colorId == 0) {
            colorId = R.color.lib_black;
        }
        batch_action_title.setTextColor(ResourceUtils.getColor(colorId));
    }

    public void setActionTitle(String title) {
        batch_action_title.setText(title);
    }

    /**
     * A text id of 0 hides the right text; a colour id of 0 keeps its current colour.
     */
    public void setRightTxtAndColor(@StringRes int txturl, @ColorRes int colorId) {
        if (txturl == 0) {
            batch_action_right.setVisibility(GONE);
            return;
        }
        batch_action_right.setVisibility(VISIBLE);
        batch_action_right.setText(txturl);
        if (colorId != 0) {
            batch_action_right.setTextColor(ResourceUtils.getColor(colorId));
        }
    }

    /**
     * Always shows the right text, unlike setRightTxtAndColor, which hides it for 0.
     */
    public void setRightTxt(@StringRes int txturl) {
        batch_action_right.setVisibility(VISIBLE);
        batch_action_right.setText(txturl);
    }

    public void setRightTxt(String txturl) {
        batch_action_right.setVisibility(VISIBLE);
        batch_action_right.setText(txturl);
    }

    /**
     * Null or empty hides the subtitle.
     */
    public void setFbTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            tvFTitle.setVisibility(GONE);
        } else {
            tvFTitle.setText(title);
            tvFTitle.setVisibility(VISIBLE);
        }
    }

    /**
     * A non-zero image replaces the right text, which is hidden; 0 hides the image and clears it.
     */
    public void setRightImage(@DrawableRes int rightImage) {
        if (rightImage != 0) {
            ivRightImg.setVisibility(VISIBLE);
            batch_action_right.setVisibility(GONE);
        } else {
            ivRightImg.setVisibility(GONE);
        }
        ivRightImg.setImageResource(rightImage);
    }

    public void setBackClickListeler(OnClickListener backClickListeler) {
        batch_action_back.setOnClickListener(backClickListeler);
    }

    /**
     * Both right-hand views share one listener, so it fires whether the text or the image is
     * showing.
     */
    public void setRightClickListener(OnClickListener rightClickListener) {
        batch_action_right.setOnClickListener(rightClickListener);
        ivRightImg.setOnClickListener(rightClickListener);
    }

    public void setBackImge(@DrawableRes int backImge) {
        batch_action_back.setImageResource(backImge);
    }

    /**
     * Inflated with no parent, so the layout's own root params are dropped and it fills the frame.
     */
    public void addMainView(int layoutId) {
        FrameLayout batch_fl_action = (FrameLayout) findViewById(R.id.batch_fl_action);
        batch_fl_action.addView(inflater.inflate(layoutId, null), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Added as a full-size child of the bar itself, drawn above the views added earlier.
     */
    public void addTopView(View view) {
        addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Reads the height from the layout params, not the measured size, so it returns whatever value
     * the layout declared.
     */
    public int getActionHeight() {
        return ((RelativeLayout.LayoutParams) batch_rl_action.getLayoutParams()).height;
    }


    public interface OnActionVisibleCallback {
        void actionVisible(int visible, int visible2, boolean right);
    }

    private OnActionVisibleCallback actionVisibleCallback;

    public void setActionVisibleCallback(OnActionVisibleCallback actionVisibleCallback) {
        this.actionVisibleCallback = actionVisibleCallback;
    }

}
