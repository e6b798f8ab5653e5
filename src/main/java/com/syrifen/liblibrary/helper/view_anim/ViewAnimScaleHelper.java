/*
 * Plays a scale animation loaded from an animation resource to collapse or expand a view along its
 * vertical or horizontal center, and reports the animation's end to an optional AnimationCallback.
 * Each of the four methods follows the same order: return early if the view already has the target
 * visibility, load and cast the resource, attach a listener, force a 250 ms duration, start the
 * animation, then switch visibility at once rather than when the animation ends.
 */
package com.syrifen.liblibrary.helper.view_anim;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;

import com.syrifen.liblibrary.R;

public class ViewAnimScaleHelper {
    /**
     * 控件垂直中间缩小为zero
     * @param view
     * @param animationCallback
     */
    public static void scaleCenterYToGone(final View view, final AnimationCallback animationCallback){
        // The early return makes repeated calls harmless, but a view that is already GONE gets no
        // animation and the callback is never invoked, so a caller waiting on onAnimationEnd gets
        // no signal in that case.
        if(view.getVisibility() == View.GONE)
            return ;
        // The cast requires the resource to inflate to a ScaleAnimation; an animation set or any
        // other type here would throw ClassCastException.
        final ScaleAnimation animation = (ScaleAnimation) AnimationUtils.loadAnimation(view.getContext(),R.anim.lib_scale_center_y_g);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The callback is optional; a null one simply drops the end notification.
                if(animationCallback != null)
                    animationCallback.onAnimationEnd(animation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Setting 250 ms after loading overrides any duration in the resource, so all four methods
        // run equally long.
        animation.setDuration(250);
        view.startAnimation(animation);
        // Visibility changes right after startAnimation, not in onAnimationEnd, so the view gives
        // up its layout slot before the shrink finishes.
        view.setVisibility(View.GONE);
    }

    /**
     * 控件垂直中间展开为visible
     * @param view
     * @param animationCallback
     */
    public static void scaleCenterYoVisible(final View view,final AnimationCallback animationCallback){
        // Mirrors the GONE check: an already VISIBLE view is left untouched and no callback fires.
        if(view.getVisibility() == View.VISIBLE)
            return ;
        final ScaleAnimation animation = (ScaleAnimation) AnimationUtils.loadAnimation(view.getContext(),R.anim.lib_scale_center_y_v);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if(animationCallback != null)
                    animationCallback.onAnimationEnd(animation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animation.setDuration(250);
        view.startAnimation(animation);
        // The view becomes VISIBLE as the expansion starts, so it takes its full layout space
        // immediately.
        view.setVisibility(View.VISIBLE);
    }

    /**
     * 控件水平中间缩小为zero
     * @param view
     * @param animationCallback
     */
    public static void scaleCenterXToGone(final View view, final AnimationCallback animationCallback){
        if(view.getVisibility() == View.GONE)
            return ;
        final ScaleAnimation animation = (ScaleAnimation) AnimationUtils.loadAnimation(view.getContext(),R.anim.lib_scale_center_x_g);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if(animationCallback != null)
                    animationCallback.onAnimationEnd(animation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animation.setDuration(250);
        view.startAnimation(animation);
        view.setVisibility(View.GONE);
    }

    /**
     * 控件水平中间展开为visible
     * @param view
     * @param animationCallback
     */
    public static void scaleCenterXToVisible(final View view,final AnimationCallback animationCallback){
        if(view.getVisibility() == View.VISIBLE)
            return ;
        final ScaleAnimation animation = (ScaleAnimation) AnimationUtils.loadAnimation(view.getContext(),R.anim.lib_scale_center_x_v);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if(animationCallback != null)
                    animationCallback.onAnimationEnd(animation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animation.setDuration(250);
        view.startAnimation(animation);
        view.setVisibility(View.VISIBLE);
    }
}
