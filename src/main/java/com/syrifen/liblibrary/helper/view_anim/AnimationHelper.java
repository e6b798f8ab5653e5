package com.syrifen.liblibrary.helper.view_anim;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Slides a view in from its bottom edge or out through it, over its own height.
 */
public class AnimationHelper {
    private static final long DURATION = 300;

    /**
     * 从底部滑入并显示
     */
    public static void startToBottom(View view) {
        startToBottom(view, null);
    }

    public static void startToBottom(View view, Animation.AnimationListener listener) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        start(view, animation, listener);
        view.setVisibility(View.VISIBLE);
    }

    /**
     * 向底部滑出并隐藏
     */
    public static void endToBottom(View view) {
        endToBottom(view, null);
    }

    public static void endToBottom(View view, Animation.AnimationListener listener) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
        start(view, animation, listener);
        // Hidden at once, as the other view_anim helpers do; the parent still draws the slide
        // because the view has an animation attached.
        view.setVisibility(View.GONE);
    }

    private static void start(View view, Animation animation, Animation.AnimationListener listener) {
        animation.setDuration(DURATION);
        if (listener != null) animation.setAnimationListener(listener);
        view.startAnimation(animation);
    }
}
