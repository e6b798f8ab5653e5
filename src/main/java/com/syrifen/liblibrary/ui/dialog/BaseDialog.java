/*
 * Base dialog that sets its content from the layout bound to the subclass through AnotateHelper
 * and then runs the subclass's init and initDialogData hooks. After the first creation, each show
 * repeats initDialogData so the shown data can be refreshed; a show while the owning activity is
 * finishing is skipped. Views wired with setOnClickListener share one LibDoubleClickListener,
 * which dismisses the dialog if click handling fails. Window helpers adjust width, gravity,
 * background and animation. A press outside the window, and every dismiss, calls the hindSoft
 * hook.
 */
package com.syrifen.liblibrary.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;

import com.syrifen.liblibrary.R;
import com.syrifen.liblibrary.anotate.AnotateHelper;
import com.syrifen.liblibrary.click.LibDoubleClickListener;
import com.syrifen.liblibrary.crash.LibCrashHelper;
import com.syrifen.liblibrary.utils.LibUtils;

public abstract class BaseDialog extends Dialog implements View.OnClickListener {

    /**
     * Context given at construction; show checks it for a finishing activity, and setCenter reads
     * display metrics from it.
     */
    protected Context mContext;
    private LibDoubleClickListener clickListener;
    /**
     * Becomes true only after init and initDialogData both finish without error in onCreate.
     */
    protected boolean isCreate;

    public BaseDialog(@NonNull Context context) {
        // Uses the library's R.style.dialog theme when no theme is given.
        this(context, R.style.dialog);
    }

    public BaseDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        this.mContext = context;
        clickListener = new LibDoubleClickListener(this) {
            @Override
            public void crash(Exception e) {
                //点击处理出错时关闭当前Dialog
                dismiss();
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A bound layout is required: with id 0 the dialog throws instead of showing empty
        // content.
        int layoutId = AnotateHelper.getLayoutId(getClass());
        if (layoutId != 0) {
            setContentView(layoutId);
        } else {
            throw new NullPointerException("not have @BindLayout in "+getClass().toString());
        }
        try {
            init();
            // Covers the first show: isCreate is still false while show runs, so show does not
            // call initDialogData itself that time.
            initDialogData();
            isCreate = true;
        }catch (Exception e){
            // Same policy as BaseActivity: rethrow when LibUtils allows it, otherwise report the
            // error and dismiss.
            if(LibUtils.isCanThrowException()){
                throw e;
            }else {
                LibCrashHelper.crash(e);
                dismiss();
            }
        }

    }

    @Override
    public void show() {
        // If the context is an activity that is finishing, the dialog is not shown and no hook
        // runs.
        if (mContext instanceof Activity) {
            if (((Activity) mContext).isFinishing()) return;
        }
       // On later shows the data hook runs here before the window appears, so each show runs
       // initDialogData once: through onCreate the first time, here afterwards.
       if(isCreate){
           initDialogData();
       }
        super.show();
    }

    @Override
    public void onClick(View view) {

    }

    protected void setOnClickListener(@IdRes int id) {
        setOnClickListener(findViewById(id));
    }

    protected void setOnClickListener(View view) {
        if (view == null) return;
        view.setOnClickListener(clickListener);
    }

    protected void setTransparent() {
        if (getWindow() != null) {
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            // A dimAmount of 0 turns off the darkening of the screen behind the dialog.
            layoutParams.dimAmount=0f;
            getWindow().setAttributes(layoutParams);
        }
    }

    protected void setCenter(float rate) {
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            DisplayMetrics d = mContext.getResources().getDisplayMetrics();
            // Width is a share of the screen width: rate 0.75 on a 1080-pixel display gives 810
            // pixels, and the height is left as it was.
            lp.width = (int) (d.widthPixels * rate);
            dialogWindow.setAttributes(lp);
        }
    }

    /**
     * Sets cancel-on-outside-touch and general cancelability to the same value and returns this
     * for chaining.
     */
    public BaseDialog cancelable(boolean can) {
        setCanceledOnTouchOutside(can);
        setCancelable(can);
        return this;
    }

    protected void setBottom() {
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.BOTTOM);
            // Full width and content height, anchored to the bottom edge with a transparent window
            // background.
            dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    protected void setMatch() {
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }


    protected void setBottomIn() {
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            // Applies the library's dialog_bottom window animation style.
            dialogWindow.setWindowAnimations(R.style.dialog_bottom);
        }
    }

    protected abstract void init();

    protected void initDialogData() {

    }

    // 点击空白关闭 键盘
    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        // Only touches no view handled reach here; a press outside the window calls hindSoft, and
        // normal handling then continues.
        if (isShowing()) {
            if (shouldcloseontouch(mContext, event)) {
                hindSoft();
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void dismiss() {
        hindSoft();
        super.dismiss();
    }

    // 判断是否关闭键盘
    private boolean shouldcloseontouch(Context context, MotionEvent event) {
        // Only the initial press counts, and only once the decor view exists.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return isOutOfBounds(context, event) && getWindow().peekDecorView() != null;
        }
        return false;
    }

    private boolean isOutOfBounds(Context context, MotionEvent event) {
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        final int slop = ViewConfiguration.get(context)
                .getScaledWindowTouchSlop();
        final View decorView = getWindow().getDecorView();
        // Event coordinates are relative to the window, so negative values or values past the
        // decor size lie outside, with the touch slop widening the border: with slop 16 and a
        // width of 600, x must exceed 616.
        return (x < -slop) || (y < -slop)
                || (x > (decorView.getWidth() + slop))
                || (y > (decorView.getHeight() + slop));
    }

    // 关闭键盘
    protected void hindSoft() {

    }
}
