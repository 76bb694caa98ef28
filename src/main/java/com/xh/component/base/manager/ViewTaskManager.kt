/*
 * Keeps the app's open activities in one shared list, in the order they were created, so they can
 * all be finished together. Each activity adds itself and removes itself through its own
 * callbacks.
 */
package com.xh.component.base.manager

import android.app.Activity

/**
 * 界面栈管理. BaseActivity pushes itself in onCreate and is taken off in onDestroy;
 * AppManager.exitApp finishes everything still on the stack.
 * Reached as ViewTaskManager.getInstance() and as ViewTaskManager.instance.
 */
class ViewTaskManager private constructor() {

    /**
     * Oldest first. An activity pushed twice appears twice, and each remove takes out one copy.
     */
    private val activityStack: MutableList<Activity> = ArrayList()

    /**
     * 入栈
     */
    fun push(activity: Activity) {
        activityStack.add(activity)
    }

    /**
     * Takes the activity off the stack without finishing it, for an activity that is already
     * being destroyed. An activity that was never pushed is ignored.
     */
    fun popWithoutFinish(activity: Activity) {
        activityStack.remove(activity)
    }

    /**
     * Finishes every activity on the stack, newest first, and empties it.
     */
    fun popAllActivity() {
        // The list is copied and cleared first, so the onDestroy calls that follow find nothing to
        // remove and cannot change the list being walked.
        val activities = ArrayList(activityStack)
        activityStack.clear()
        for (activity in activities.asReversed()) {
            if (!activity.isFinishing) {
                activity.finish()
            }
        }
    }

    companion object {
        @JvmField
        val instance = ViewTaskManager()

        @JvmStatic
        fun getInstance(): ViewTaskManager {
            return instance
        }
    }
}
