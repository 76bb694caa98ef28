/*
 * Switches an activity's status bar between a solid colour, a transparent bar drawn over the
 * content, and light or dark icons. All of these work by setting window flags, the status bar
 * colour or the decor view's system UI flags. The icon setting is independent of the colour
 * setting, so choosing a light colour does not by itself change the icons.
 */
package com.xh.component.base.compat

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.WindowManager

/**
 * 状态栏设置. Each call changes only the activity's own window, so it may run before or after
 * super.onCreate.
 */
@Suppress("DEPRECATION")
object StatusBarCompat {

    /**
     * Colour behind the status bar when the translucent bar keeps a background.
     */
    private const val TRANSLUCENT_BACKGROUND = 0x40000000

    /**
     * 沉浸式状态栏: the default BaseActivity applies when isInitStatusBar() is true. The content
     * is laid out under a transparent status bar.
     */
    @JvmStatic
    fun compat(activity: Activity) {
        translucentStatusBar(activity, true)
    }

    /**
     * Solid status bar in the given colour (a colour value, not a resource id).
     */
    @JvmStatic
    fun setStatusBarColor(activity: Activity, color: Int) {
        val window = activity.window
        // FLAG_TRANSLUCENT_STATUS would override statusBarColor, and the window draws the colour
        // only with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        // The layout flags set by translucentStatusBar are left as they are, so content already
        // laid out under the bar stays there.
        window.statusBarColor = color
    }

    /**
     * Lays the content out under the status bar.
     *
     * @param hideStatusBarBackground true for a fully transparent bar, false to keep a light
     * dark tint behind the status icons
     */
    @JvmStatic
    fun translucentStatusBar(activity: Activity, hideStatusBarBackground: Boolean) {
        val window = activity.window
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        val decorView = window.decorView
        // ORed in so that flags already on the decor view are kept. LAYOUT_STABLE keeps the insets
        // the same when the bars are shown or hidden.
        decorView.systemUiVisibility = decorView.systemUiVisibility or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        window.statusBarColor = if (hideStatusBarBackground) Color.TRANSPARENT else TRANSLUCENT_BACKGROUND
    }

    /**
     * Sets the status bar icons for the bar's background colour.
     *
     * @param isLightStatusBar true for dark icons on a light bar, false for light icons
     */
    @JvmStatic
    fun compatStatusBarColor(activity: Activity, isLightStatusBar: Boolean) {
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23 (M), so on older versions the
        // icons stay as they are.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return
        }
        val decorView = activity.window.decorView
        decorView.systemUiVisibility = if (isLightStatusBar) {
            decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            // Clears only the light-bar bit and keeps the other flags.
            decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }
    }

    /**
     * Dark status icons, for a light status bar.
     */
    @JvmStatic
    fun changeToLightStatusBar(activity: Activity) {
        compatStatusBarColor(activity, true)
    }
}
