/*
 * Draws horizontal divider bars under RecyclerView rows and reserves matching space below items in
 * list layouts, while grid layouts get no spacing. Every constructor funnels into the
 * three-argument one, which resolves the colour once into a shared Paint. getItemOffsets opens the
 * gap below each item, and onDrawOver then paints a bar of the same height into that gap after the
 * children are drawn, so the bar sits on top of them.
 */
package com.xh.dict.module.detail.detailLayout;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xh.dict.R;
import com.xh.dict.module.DictApplication;

/**
 * 自定义item分割线
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private Paint dividerPaint;
    /**
     * Inset applied to both the left and right ends of each bar, inside the RecyclerView padding.
     */
    private int margin; // 分割线与边框的间距
    private int space; // 分割线的高度

    public DividerItemDecoration() {
        this(1);
    }

    public DividerItemDecoration(int dividerHeight) {
        this(dividerHeight, R.color.ct_color_999999);
    }

    public DividerItemDecoration(int dividerHeight, int color) {
        this(dividerHeight, dividerHeight, color);
    }

    /**
     * color is a colour resource id, resolved through the application context, so DictApplication
     * must already be set up. The default constructor yields margin 1, space 1 and
     * ct_color_999999.
     */
    public DividerItemDecoration(int margin, int space, int color) {
        dividerPaint = new Paint();
        this.margin = margin;
        this.space = space;
        dividerPaint.setColor(ContextCompat.getColor(DictApplication.getApplication().getApplicationContext(), color));
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDraw(c, parent, state);
    }

    /**
     * drawOver方法让分割线显示在view之上
     */
    @Override
    public void onDrawOver(@NonNull Canvas c, RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        int childCount = parent.getChildCount();
        int left = parent.getPaddingLeft() + margin;
        int right = parent.getWidth() - parent.getPaddingRight() - margin;
        // Stops before the last visible child, so nothing is drawn under the final on-screen row.
        for (int i = 0; i < childCount - 1; i++) {
            View view = parent.getChildAt(i);
            c.drawRect(left, view.getBottom(), right, view.getBottom() + space, dividerPaint);
        }
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int childAdapterPosition = parent.getChildAdapterPosition(view);
        int itemCount = parent.getAdapter().getItemCount();
        // GridLayoutManager is a subclass of LinearLayoutManager, so this check must come first or
        // grids would also get the bottom gap.
        if (parent.getLayoutManager() instanceof GridLayoutManager) { // Grid模式不设置间隔
        } else if (parent.getLayoutManager() instanceof LinearLayoutManager) { // List模式，最后一个item不需要设置分割线
            // With itemCount 5, positions 0 to 3 get a bottom gap of space and position 4 gets
            // none.
            if (childAdapterPosition < (itemCount - 1)) {
                outRect.bottom = space; //间隔高度
            }
        }
    }
}
