/*
 * Wraps the three BaseTipDialog setups the app uses, so callers pass everything in one call. Each
 * method returns at once on a null context. Otherwise it builds a dialog with newInstance, sets
 * its texts, button colours and listener through the chained setters, and shows it straight away.
 * No dialog reference is returned.
 */
package com.xh.component.base.dialogs;

import android.content.Context;

import com.xh.component.base.dialogs.base.BaseCustomDialog;
import com.xh.component.base.dialogs.base.BaseTipDialog;

/**
 * Tip dialogs built on BaseTipDialog. Text arguments are string resource ids unless named
 * otherwise; colours are colour resource ids. A null context shows nothing.
 */
public class DialogUtils {

    private DialogUtils() {
    }

    /**
     * Title, message and two buttons: confirm (positive) and cancel (negative).
     *
     * @param isOutsideCancel whether back or a tap outside closes the dialog
     */
    public static void showTipDialog(Context context, String title, String message,
                                     int positiveTextId, int positiveTextColor,
                                     int negativeTextId, int negativeTextColor,
                                     boolean isOutsideCancel,
                                     BaseCustomDialog.DialogCommonListener listener) {
        // With no context nothing is built, so the listener is never called and the caller is not
        // told the dialog was skipped.
        if (context == null) {
            return;
        }
        // Here both the title and the message are passed as strings rather than ids. Only the
        // button labels are resource ids.
        BaseTipDialog.newInstance(context)
                .setMainBodyTextString(message)
                .setTitleNameText(title)
                .setPostiveTextId(positiveTextId)
                .setPositiveButtonTextColor(positiveTextColor)
                .setNegativeTextId(negativeTextId)
                .setNegativeButtonTextColor(negativeTextColor)
                .setOutsideCancel(isOutsideCancel)
                .setDialogCommonListener(listener)
                .showDialog();
    }

    /**
     * Title, message and a single confirm button.
     *
     * @param isOutsideCancel whether back or a tap outside closes the dialog
     */
    public static void showPostiveTipDialog(Context context, int titleId, String message,
                                            int positiveTextId, int positiveTextColor,
                                            boolean isOutsideCancel,
                                            BaseCustomDialog.DialogCommonListener listener) {
        if (context == null) {
            return;
        }
        // The title is a resource id here and the message a string. ONLY_SHOW_CONFIRM_BUTTON
        // leaves no cancel button, so no negative text or colour is set.
        BaseTipDialog.newInstance(context)
                .setMainBodyTextString(message)
                .setShowType(BaseCustomDialog.DialogShowType.ONLY_SHOW_CONFIRM_BUTTON)
                .setTitleNameId(titleId)
                .setPostiveTextId(positiveTextId)
                .setPositiveButtonTextColor(positiveTextColor)
                .setOutsideCancel(isOutsideCancel)
                .setDialogCommonListener(listener)
                .showDialog();
    }

    /**
     * Message without a title, with confirm (positive) and cancel (negative) buttons.
     */
    public static void showNoTitleTipDialog(Context context, int messageId,
                                            int positiveTextId, int positiveTextColor,
                                            int negativeTextId, int negativeTextColor,
                                            BaseCustomDialog.DialogCommonListener listener) {
        if (context == null) {
            return;
        }
        // The message is a resource id here. setOutsideCancel is never called, so whether back or
        // an outside tap closes this dialog is left to BaseTipDialog's default.
        BaseTipDialog.newInstance(context)
                .setMainBodyRes(messageId)
                .setShowType(BaseCustomDialog.DialogShowType.HIDE_TITLE)
                .setPostiveTextId(positiveTextId)
                .setPositiveButtonTextColor(positiveTextColor)
                .setNegativeTextId(negativeTextId)
                .setNegativeButtonTextColor(negativeTextColor)
                .setDialogCommonListener(listener)
                .showDialog();
    }
}
