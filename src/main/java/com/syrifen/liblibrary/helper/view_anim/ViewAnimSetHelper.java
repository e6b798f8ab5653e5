/*
 * Shows or hides a view with a 250 ms animation, either loaded from a resource that combines
 * scaling with fading or built in code as a pure scale around a given pivot. Unlike the scale
 * helper, none of these methods checks the current visibility or reports completion, and each sets
 * the final visibility immediately after starting the animation.
 */
package com.syrifen.liblibrary.helper.view_anim;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;

import com.syrifen.liblibrary.R;

public class ViewAnimSetHelper {

    /**
     * 将控件展示,（缩放加渐变）
     * @param view 需要做动画的控件
     */
    public static void scaleAlphaIn(final View view){
        final Animation animation = AnimationUtils.loadAnimation(view.getContext(),R.anim.lib_scale_alpha_in);
        animation.setDuration(250);
        view.startAnimation(animation);
        view.setVisibility(View.VISIBLE);
    }

    /**
     * 将控件展示,（缩放）
     * @param view 需要做动画的控件
     */
    public static void scaleAlphaIn2(final View view,int pivotX,int pivotY){
        // Scales both axes from 0 to 1; pivotX and pivotY are absolute pixel offsets from the
        // view's left and top edges, so 0,0 makes the view grow out of its top-left corner.
        final ScaleAnimation animation = new ScaleAnimation(0.0f,1.0f,0.0f,1.0f,pivotX,pivotY);
        animation.setDuration(250);
        view.startAnimation(animation);
        view.setVisibility(View.VISIBLE);
    }

    /**
     * 将控件隐藏，（缩放加渐变）
     * @param view 需要做动画的控件
     */
    public static void scaleAlphaOut(final View view){
        final Animation animation = AnimationUtils.loadAnimation(view.getContext(),R.anim.lib_scale_alpha_out);
        animation.setDuration(250);
        view.startAnimation(animation);
        view.setVisibility(View.GONE);
    }

    /**
     * 将控件隐藏，（缩放）
     * @param view 需要做动画的控件
     */
    public static void scaleAlphaOut2(final View view,int pivotX,int pivotY){
        final ScaleAnimation animation = new ScaleAnimation(1.0f,0.0f,1.0f,0.0f,pivotX,pivotY);
        animation.setDuration(250);
        view.startAnimation(animation);
        view.setVisibility(View.GONE);
    }
}
