/*
 * A ViewPager2 page transformer that scales and fades each page by its distance from the centre.
 * ViewPager2 calls it for every page on every scroll step.
 */
package com.xh.component.base.transformer

import android.view.View
import androidx.viewpager2.widget.ViewPager2
import kotlin.math.abs
import kotlin.math.max

/**
 * Pages shrink and fade as they slide away from the centre: a page one full width away is at
 * MIN_SCALE size and MIN_ALPHA opacity, the centred page is at full size and opacity.
 */
class ZoomOutPageTransformer : ViewPager2.PageTransformer {

    override fun transformPage(page: View, position: Float) {
        val pageWidth = page.width
        val pageHeight = page.height
        when {
            // Off-screen to the left or right.
            position < -1 || position > 1 -> page.alpha = 0f
            else -> {
                // The factor falls linearly with distance but never below MIN_SCALE: position -0.1
                // gives 0.9, and -0.5 gives 0.85.
                val scaleFactor = max(MIN_SCALE, 1 - abs(position))
                val vertMargin = pageHeight * (1 - scaleFactor) / 2
                val horzMargin = pageWidth * (1 - scaleFactor) / 2
                // Shifts the page back towards the centre so the shrunken pages stay side by side.
                page.translationX = if (position < 0) {
                    horzMargin - vertMargin / 2
                } else {
                    horzMargin + vertMargin / 2
                }
                page.scaleX = scaleFactor
                page.scaleY = scaleFactor
                // Maps scale 0.85..1 onto alpha 0.5..1. At position -0.1, scale 0.9 gives 0.5 +
                // 0.05/0.15 × 0.5 ≈ 0.67.
                page.alpha = MIN_ALPHA + (scaleFactor - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA)
            }
        }
    }

    companion object {
        private const val MIN_SCALE = 0.85f
        private const val MIN_ALPHA = 0.5f
    }
}
