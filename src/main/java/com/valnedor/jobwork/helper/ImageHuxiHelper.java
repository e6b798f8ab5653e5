/*
 * Plays a looping breathing effect on a view using two scale animations loaded from resources. One
 * shared listener chains them: when animX ends, animH starts, and when animH ends, animX starts
 * again and the optional callback is told. The callback therefore fires once per full cycle.
 */
package com.valnedor.jobwork.helper;

import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;

import com.valnedor.jobwork.R;
import com.syrifen.liblibrary.helper.view_anim.AnimationCallback;

public class ImageHuxiHelper {

    private View view;
    private ScaleAnimation animX;
    private ScaleAnimation animH;
    /**
     * Applied to both animations after loading, overriding whatever duration the resource sets, so
     * one full cycle lasts 2000 ms.
     */
    private int duration = 1000;
    private AnimationCallback animationCallback;

    public void setAnimationCallback(AnimationCallback animationCallback) {
        this.animationCallback = animationCallback;
    }

    private Animation.AnimationListener animationListener = new Animation.AnimationListener() {
        @Override

        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Both animations share this listener, so comparing by identity tells them apart.
            if (animation == animX) {
                startH();
            } else {
                view.startAnimation(animX);
                if (animationCallback != null) {
                    animationCallback.onAnimationEnd(animation);
                }
            }


        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    public ImageHuxiHelper(View view) {
        this.view = view;
        animX = (ScaleAnimation) AnimationUtils.loadAnimation(view.getContext(), R.anim.lib_scale_huxi_x);
        animX.setAnimationListener(animationListener);
        animX.setDuration(duration);
        animX.setInterpolator(new AccelerateDecelerateInterpolator());


        animH = (ScaleAnimation) AnimationUtils.loadAnimation(view.getContext(), R.anim.lib_scale_huxi_h);
        animH.setAnimationListener(animationListener);
        animH.setDuration(duration);
        animH.setInterpolator(new AccelerateDecelerateInterpolator());
    }


    /**
     * Never reset, so only the first startHuXi call starts the loop; later calls return at once.
     */
    private boolean isStart = false;

    public void startHuXi() {
        if (isStart) {
            return;
        }
        isStart = true;
        view.startAnimation(animX);
    }

    private void startH() {
        view.startAnimation(animH);
    }

}
