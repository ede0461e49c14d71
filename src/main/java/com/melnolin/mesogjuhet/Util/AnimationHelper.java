package com.melnolin.mesogjuhet.Util;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

public class AnimationHelper {

    /** A short press pulse: the view shrinks a little and grows back. */
    public static Animation scaleAnimation(Context context) {
        ScaleAnimation animation = new ScaleAnimation(1f, 0.9f, 1f, 0.9f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(100);
        animation.setRepeatCount(1);
        animation.setRepeatMode(Animation.REVERSE);
        return animation;
    }
}
