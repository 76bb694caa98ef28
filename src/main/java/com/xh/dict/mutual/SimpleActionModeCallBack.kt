/*
 * Replaces a TextView's text-selection menu with entries only for activities that handle the app's
 * own search-word action. When the menu is prepared, the default items are cleared, matching
 * activities are queried through PackageManager, and each one becomes a menu item carrying an
 * explicit intent. On a click, that intent receives the selected text and the calling app's
 * package name and label, and then the activity is started.
 */
package com.xh.dict.mutual

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.text.Editable
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.widget.TextView
import com.xh.dict.R

/**
 * 自定义系统CallBack
 * 主要目的是隐藏系统默认提供的TextView的菜单option
 */
class SimpleActionModeCallBack(
    private val textView: TextView,
    private val context: Context
) : ActionMode.Callback {
    /**
     * Base order for added items, so they keep query order; for example, the third activity gets
     * order 102.
     */
    private val MENU_ITEM_ORDER_PROCESS_TEXT_INTENT_ACTIONS_START: Int = 100
    /**
     * This action is used both to query handlers and to recognise this callback's own items when
     * clicked.
     */
    private val action: String = context.getString(R.string.mutual_dict_search_word_action)
    override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
        return true
    }

    override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
        menu.clear()  //清空系统默认提供的action menu
        val packageManager = context.packageManager
        val supportedActivities: MutableList<ResolveInfo> =
            getXHSupportedActivities(context, packageManager)
        for (i in supportedActivities.indices) {
            val resolveInfo = supportedActivities[i]
            val label = resolveInfo.loadLabel(packageManager)
            menu.add(Menu.NONE, Menu.NONE, MENU_ITEM_ORDER_PROCESS_TEXT_INTENT_ACTIONS_START + i, label)
                .setIntent(createProcessTextIntentForResolveInfo(resolveInfo, textView))
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
        }
        return false
    }

    override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
        val intent = item.intent
        // Items with no intent or with a different action return false, leaving them to other
        // handling.
        if (null != intent) {
            if (intent.action == action) {
                if (textView.hasSelection()) {
                    val start: Int = textView.selectionStart
                    val end: Int = textView.selectionEnd
                    val charSequence = textView.text
                    // The selection start can exceed the end when text is selected backwards, so
                    // the range is ordered first; start 8 and end 3 yield the characters from 3 to
                    // 7.
                    val selectionText =
                        if (start > end) charSequence.subSequence(end, start) else charSequence.subSequence(
                            start,
                            end
                        )
                    intent.putExtra(Intent.EXTRA_PROCESS_TEXT, selectionText.toString())
                }
                // These extras tell the receiving activity which app sent the text.
                intent.putExtra("package_name", context.packageName)
                intent.putExtra("package_label", context.packageManager.getApplicationLabel(context.applicationInfo))
                context.startActivity(item.intent)
                return true
            } else {
                return false
            }
        } else {
            return false
        }
    }

    override fun onDestroyActionMode(mode: ActionMode) {
    }

    /**
     * Targets exactly one activity by its class name and marks the text read-only unless the
     * TextView is enabled, editable and acts as a text editor.
     */
    private fun createProcessTextIntentForResolveInfo(info: ResolveInfo, textView: TextView): Intent {
        return createProcessTextIntent()
            .putExtra(Intent.EXTRA_PROCESS_TEXT_READONLY, !isEditable(textView))
            .setClassName(info.activityInfo.packageName, info.activityInfo.name)
    }

    private fun isEditable(textView: TextView?) = textView != null && textView.text is Editable
            && textView.onCheckIsTextEditor()
            && textView.isEnabled

    /**
     *  剔除查词外的action item
     */
    private fun getXHSupportedActivities(
        context: Context,
        packageManager: PackageManager?
    ): MutableList<ResolveInfo> {
        val supportedActivities: MutableList<ResolveInfo> = ArrayList()
        // A null PackageManager yields an empty list, so no items are added.
        val infoList = packageManager?.queryIntentActivities(createProcessTextIntent(), 0)
        infoList?.forEach {
            supportedActivities.add(it)
        }
        return supportedActivities
    }

    private fun createProcessTextIntent() =
        Intent()
            .setAction(action)
            .setType("text/plain")
}
