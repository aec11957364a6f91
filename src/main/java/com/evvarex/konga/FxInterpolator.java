/*
 * Loads the slide_down animation resource and starts it on the given view, with a fresh animation
 * object on every call.
 */
package com.evvarex.konga;

import android.content.Context;
import android.view.View;
import android.view.animation.AnimationUtils;

/**
 * Animations played on the list's views.
 */
public class FxInterpolator
{
    public static void slide_down(Context context, View view)
    {
        view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_down));
    }
}
