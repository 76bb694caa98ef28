// Stand-in for the xhcore tip views: the forced-update dialog. No update is ever pending here, so there is no dialog.
package com.xh.xhcore.common.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

public class XHTipView {

    /** The forced-update dialog, or null when no update is pending (always, in this stand-in). */
    public static Dialog getTipUpdateDialog(Context context, View.OnClickListener onConfirm) {
        return null;
    }
}
