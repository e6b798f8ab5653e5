/*
 * Slides and rotates a view in or out using animation resources, stretching each to 500 ms with a
 * decelerating interpolator and setting the view's visibility as soon as the animation starts.
 */
package com.syrifen.liblibrary.helper.view_anim;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;

import com.syrifen.liblibrary.R;

public class ViewAnimTranslateRotateHelper {
    public static void animTranslateRotateRightIn(final View view){
        final Animation animation = AnimationUtils.loadAnimation(view.getContext(),R.anim.lib_translate_rotate_right_in);
        animation.setDuration(500);
        // The interpolator set here replaces the resource's own, so the motion starts fast and
        // slows toward the end.
        animation.setInterpolator(new DecelerateInterpolator());
        view.startAnimation(animation);
        view.setVisibility(View.VISIBLE);
    }

    public static void animTranslateRotateRightOut(final View view){
        final Animation animation = AnimationUtils.loadAnimation(view.getContext(),R.anim.lib_translate_rotate_right_out);
        animation.setDuration(500);
        animation.setInterpolator(new DecelerateInterpolator());
        view.startAnimation(animation);
        view.setVisibility(View.GONE);
    }
}
