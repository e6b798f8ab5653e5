/*
 * A DrawerLayout whose open and close run the helper's to-bottom view animations on the inherited
 * drawer view in place of the base behavior. Each call then reports completion through the
 * listener it was given.
 */
package com.valnedor.jobwork.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;

import com.syrifen.liblibrary.helper.view_anim.AnimationHelper;
import com.example.lenovo.drawerlibrary.DrawerLayout;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

public class MainDrawerLayout extends DrawerLayout {
    public MainDrawerLayout(Context context) {
        super(context);
    }

    public MainDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MainDrawerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Slides the drawer with startToBottom. When the animation ends, the listener, if there is
     * one, gets onAnimationEnd with a null animator, so listeners must not rely on that argument.
     */
    @Override
    public void openDrawer(final AnimatorListenerAdapter animatorListenerAdapter) {
        AnimationHelper.startToBottom(mDrawer, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (animatorListenerAdapter != null) {
                    animatorListenerAdapter.onAnimationEnd(null);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Works like openDrawer but uses endToBottom; start and repeat events are ignored.
     */
    @Override
    public void closeDrawer(final AnimatorListenerAdapter animatorListenerAdapter) {
        AnimationHelper.endToBottom(mDrawer, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (animatorListenerAdapter != null) {
                    animatorListenerAdapter.onAnimationEnd(null);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }
}
