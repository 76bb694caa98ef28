/*
 * Small wrappers that each start one animation: a background colour crossing through a value
 * animator, and an alpha change through the compat view animator. Both start at once and return
 * nothing that could cancel them.
 */
package com.xh.component.base.utils

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.view.View
import android.view.animation.DecelerateInterpolator
import androidx.core.view.ViewCompat
import androidx.core.view.ViewPropertyAnimatorListener

/**
 * 动画工具
 */
object AnimUtils {

    /**
     * Crosses the view's background colour from startColor to endColor.
     *
     * @param duration milliseconds
     * @param factor deceleration of the crossing; 1 is the standard ease-out
     */
    @JvmStatic
    fun setColor(view: View, startColor: Int, endColor: Int, duration: Long, factor: Float) {
        val animator = ValueAnimator.ofObject(ArgbEvaluator(), startColor, endColor)
        animator.duration = duration
        // Eases as 1 - (1 - t)^(2·factor). With factor 1, halfway through the time the colour is
        // three quarters of the way to endColor.
        animator.interpolator = DecelerateInterpolator(factor)
        // ArgbEvaluator blends each channel, alpha included, between the two colours.
        animator.addUpdateListener { view.setBackgroundColor(it.animatedValue as Int) }
        animator.start()
    }

    /**
     * Animates the view's alpha from its current value to alpha.
     *
     * @param duration milliseconds
     * @param listener told when the animation starts, ends or is cancelled
     */
    @JvmStatic
    fun fadeIn(view: View, alpha: Float, duration: Long, listener: ViewPropertyAnimatorListener) {
        ViewCompat.animate(view)
            .alpha(alpha)
            .setDuration(duration)
            .setListener(listener)
            .start()
    }
}
