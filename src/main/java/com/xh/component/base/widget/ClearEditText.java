/*
 * An edit text whose right compound drawable acts as a clear button. The drawables present at
 * construction are saved in left and right, and only left is shown at first. While the field is
 * focused and holds text, onTextChanged shows right. A release inside the right compound padding
 * empties the text and notifies OnDelClickListener. Focus changes are recorded in hasFocus and
 * passed on to ClearOnFocusChangeListener.
 */
package com.xh.component.base.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import com.tencent.matrix.trace.core.AppMethodBeat;

/**
 * 带有删除的编辑框
 */
public class ClearEditText extends AppCompatEditText implements TextWatcher, View.OnFocusChangeListener {

    private boolean hasFocus;

    public ClearOnFocusChangeListener mClearOnFocusChangeListener;

    private OnDelClickListener mOnDelClickListener;

    /**
     * Index 0 and 2 of getCompoundDrawables. Each is re-read lazily if it is still null.
     */
    private Drawable left;
    private Drawable right;

    public void setOnDelClickListener(OnDelClickListener onDelClickListener) {
        mOnDelClickListener = onDelClickListener;
    }

    public void setClearOnFocusChangeListener(ClearOnFocusChangeListener clearOnFocusChangeListener) {
        mClearOnFocusChangeListener = clearOnFocusChangeListener;
    }

    public ClearEditText(Context context) {

        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {

        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        AppMethodBeat.i(9350);
        hasFocus = false;
        initWedgits(attrs);
        AppMethodBeat.o(9350);
    }

    /**
     * Shows the icon only when there is text. With empty text the drawables stay as they are.
     */
    public void showClear() {
        AppMethodBeat.i(9355);
        if (right == null) {
            right = getCompoundDrawables()[2];
        }
        if (getText().length() > 0) {
            setCompoundDrawablesWithIntrinsicBounds(left, null, right, null);
        }
        AppMethodBeat.o(9355);
    }

    public void hideClear() {
        AppMethodBeat.i(9357);
        if (left == null) {
            left = getCompoundDrawables()[0];
        }
        setCompoundDrawablesWithIntrinsicBounds(left, null, null, null);
        AppMethodBeat.o(9357);
    }

    /**
     * 初始化属性
     */
    private void initWedgits(AttributeSet attrs) {
        AppMethodBeat.i(9359);
        try {
            // Must be read before initDatas drops the right drawable, after which index 2 is null.
            left = getCompoundDrawables()[0];
            right = getCompoundDrawables()[2];
            initDatas();
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppMethodBeat.o(9359);
    }

    /** 初始化数据 */
    private void initDatas() {
        AppMethodBeat.i(9361);
        try {
            setCompoundDrawablesWithIntrinsicBounds(left, null, null, null);
            addListeners();
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppMethodBeat.o(9361);
    }

    private void addListeners() {
        AppMethodBeat.i(9366);
        try {
            // A later outside call to setOnFocusChangeListener would replace this listener and
            // stop hasFocus updating, so outside code should use setClearOnFocusChangeListener
            // instead.
            setOnFocusChangeListener(this);
            addTextChangedListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppMethodBeat.o(9366);
    }

    /**
     * 当ClearEditText焦点发生变化的时候，记录焦点状态并通知监听
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        AppMethodBeat.i(9479);
        try {
            // Only the flag changes here. The icon waits for the next text change or a
            // showClear/hideClear call.
            this.hasFocus = hasFocus;
            if (mClearOnFocusChangeListener != null) {
                mClearOnFocusChangeListener.onFocusChange(v, hasFocus);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppMethodBeat.o(9479);
    }

    /**
     * 当输入框里面内容发生变化的时候回调的方法
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int lengthBefore, int lengthAfter) {
        // This public method matches both TextWatcher.onTextChanged and TextView's own hook, so
        // one edit may run it twice, setting the same drawables each time. Without focus it does
        // nothing.
        AppMethodBeat.i(9372);
        if (hasFocus) {
            if (TextUtils.isEmpty(s)){
                setCompoundDrawablesWithIntrinsicBounds(left, null, null, null);
            }else{
                if (right == null) {
                    right = getCompoundDrawables()[2];
                }
                setCompoundDrawablesWithIntrinsicBounds(left, null, right, null);
            }
        }
        AppMethodBeat.o(9372);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        AppMethodBeat.i(9380);
        try {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                int eventX = (int) event.getX();
                // Compound padding covers the right padding plus any right drawable and its gap.
                // With width 600 and a compound padding of 60, a release at x 540 or more counts
                // as a clear.
                if (getWidth() - eventX <= getCompoundPaddingRight() && !TextUtils.isEmpty(getText().toString())) {
                    // Emptying the text runs onTextChanged, which hides the icon when focused,
                    // before the listener hears of it.
                    setText("");
                    if (mOnDelClickListener != null) {
                        mOnDelClickListener.onDelClick();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // super handles every event, so cursor placement and focus still work, including after a
        // clear.
        boolean onTouchEvent = super.onTouchEvent(event);
        AppMethodBeat.o(9380);
        return onTouchEvent;
    }

    public interface OnDelClickListener {
        void onDelClick();
    }

    public interface ClearOnFocusChangeListener {
        void onFocusChange(View v, boolean hasFocus);
    }
}
