/*
 * Static helpers that place a popup beside an anchor view and point its arrow at the anchor, using
 * screen coordinates from getLocationOnScreen and the screen size. calculatePopWindowPos and
 * isShowUp share one rule: the popup opens upward when the room below the anchor is less than the
 * content's measured height. A caller can therefore use isShowUp to pick which arrow
 * autoAdjustArrowPos shows for the computed position.
 */
package com.xh.component.base.popwindow;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.xh.xhcore.common.util.XHScreenUtil;

public class PopupWindowUtil {

    public static void setUpAdjustArrowPos(View upArrow, View root, View relativeView) {
        AppMethodBeat.i(7244);
        int rootWidth = root.getWidth();
        int[] location = new int[2];
        root.getLocationOnScreen(location);
        // root is read now and relativeView only in the posted task, after its pending layout. For
        // example, root x 300, root width 600, relativeView x 100 and arrow width 20 give 200 +
        // 200 - 10 = 390, centring the arrow a third of the way across root.
        relativeView.post(new Runnable() {
            @Override
            public void run() {
                AppMethodBeat.i(10014);
                int[] relativeLocation = new int[2];
                relativeView.getLocationOnScreen(relativeLocation);
                // The arrow's parent must give FrameLayout params, or this cast throws.
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) upArrow.getLayoutParams();
                params.leftMargin = location[0] - relativeLocation[0] + rootWidth/ 3 - upArrow.getWidth() / 2;
                upArrow.setLayoutParams(params);
                AppMethodBeat.o(10014);
            }
        });
        AppMethodBeat.o(7244);
    }

    public static int[] calculatePopWindowPos(View anchorView, View contentView) {
        AppMethodBeat.i(7251);
        int popupX = 0;
        int popupY = 0;
        final int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        int anchorHeight = anchorView.getHeight();
        int screenHeight = XHScreenUtil.getScreenHeight();
        int screenWidth = XHScreenUtil.getScreenWidth();
        // measure(0, 0) passes UNSPECIFIED specs, so the content reports its natural size with no
        // limit.
        contentView.measure(0, 0);
        int contentHeight = contentView.getMeasuredHeight();
        int contentWidth = contentView.getMeasuredWidth();
        // Room below is screen height minus the anchor's bottom. A 1920px screen with the anchor
        // at y 1600 and 100px tall leaves 220px, so 300px content goes up to y 1300 and 200px
        // content goes down to y 1700. x right-aligns the popup in both cases.
        if (screenHeight - location[1] - anchorHeight < contentHeight) {
            //向上
            popupX = screenWidth - contentWidth;
            popupY = location[1] - contentHeight;
        } else {
            //向下
            popupX = screenWidth - contentWidth;
            popupY = location[1] + anchorHeight;
        }
        int[] pos = new int[2];
        pos[0] = popupX;
        pos[1] = popupY;
        AppMethodBeat.o(7251);
        return pos;
    }

    public static boolean isShowUp(View anchorView, View contentView){
        AppMethodBeat.i(7259);
        final int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        int anchorHeight = anchorView.getHeight();
        int screenHeight = XHScreenUtil.getScreenHeight();
        contentView.measure(0, 0);
        int contentHeight = contentView.getMeasuredHeight();
        boolean showUp = screenHeight - location[1] - anchorHeight < contentHeight;
        AppMethodBeat.o(7259);
        return showUp;
    }

    public static void autoAdjustArrowPos(View root, View anchorView, View upArrow, View arrowDown, boolean isUp) {
        AppMethodBeat.i(7268);
        final int[] location = new int[2];
        root.getLocationOnScreen(location);
        // parentX must be read before the array is reused for the anchor.
        int parentX = location[0];
        //Gets the coordinates of the upper left corner of the view on the screen
        anchorView.getLocationOnScreen(location);
        int anchorWidth = anchorView.getWidth();
        // This centres the arrow under anchorView, relative to root. For example, anchor width 200,
        // arrow width 20, anchor x 500 and root x 100 give 100 - 10 + 400 = 490.
        int anchorOffset = anchorWidth / 2 - upArrow.getWidth() / 2 + location[0] - parentX;

        int anchorDownOffset = anchorOffset;
        if (isUp) {
            // INVISIBLE rather than GONE keeps the hidden arrow's space in the layout.
            upArrow.setVisibility(View.INVISIBLE);
            arrowDown.setVisibility(View.VISIBLE);
        } else {
            upArrow.setVisibility(View.VISIBLE);
            arrowDown.setVisibility(View.INVISIBLE);
        }

        // set layout
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) upArrow.getLayoutParams();
        // Both arrows get the same margin, so whichever is visible lines up with the anchor. Their
        // parent must give RelativeLayout params, or the casts throw.
        params.leftMargin = anchorOffset;
        upArrow.setLayoutParams(params);

        RelativeLayout.LayoutParams paramsDown = (RelativeLayout.LayoutParams) arrowDown.getLayoutParams();
        paramsDown.leftMargin = anchorDownOffset;
        arrowDown.setLayoutParams(paramsDown);
        AppMethodBeat.o(7268);
    }

}
