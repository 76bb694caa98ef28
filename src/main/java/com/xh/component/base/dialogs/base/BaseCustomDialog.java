/*
 * Builds a centered dialog from a fixed frame layout (header, body container, bottom buttons) into
 * which a subclass's own body layout is inflated. Callers chain the setters, which mostly just
 * store fields, and then call showDialog(). showDialog() inflates the frame, runs initView() and
 * shows the dialog. initView() applies the show type, texts, colors and click handlers, passes the
 * body view to the subclass's initBodyData(), and sizes the window. Most fields are read only
 * inside initView(), so they must be set before showDialog(); the listener, the dismiss-on-confirm
 * flag and the height scale are read later, at click or layout time.
 */
package com.xh.component.base.dialogs.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.annotation.LayoutRes;
import androidx.core.content.ContextCompat;

import com.xh.component.base.R;
import com.xh.xhcore.common.http.strategy.LogUtils;
import com.xh.xhcore.common.util.XHScreenUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Subclasses supply the body layout through getLayoutRes() and fill it in initBodyData();
 * everything around the body is handled here.
 */
public abstract class BaseCustomDialog extends Dialog {

    private static final String TAG = BaseCustomDialog.class.getSimpleName();
    /**
     * Read when a button is clicked, not when it is built, so it may be set or replaced after the
     * dialog is shown; null means clicks only dismiss.
     */
    protected DialogCommonListener dialogCommonListener;
    //是否不可点击
    private boolean isDisablePositiveButton = false;
    //顶部标题
    protected TextView cancelText;
    /**
     * Bound in initView() and null before it, which is why setDisableSureButton() checks it before
     * touching the view.
     */
    protected TextView sureText;
    /**
     * Bound in initView(); subclasses read it from initBodyData(), which runs after this
     * assignment.
     */
    protected TextView titleName;
    //标题文字
    private String titleNameText;
    //标题布局底部横线
    private boolean isShowTitleBottomLine = true;
    //点击窗口外部是否取消
    private boolean isOutsideCancel = true;
    //主体布局左右方向间隔
    private int mainBodyLayoutPadding = -1;
    //标题文字ID
    private int titleNameId;
    //确定Text
    private String positiveText;
    // 不可点击时的确定文本样式
    private int positiveButtonDisableTextColor;
    /**
     * String resource id, 0 meaning unset; when both this and positiveText are set the id wins,
     * because initView() applies it second.
     */
    private int postiveTextId;
    //取消Text
    private String negativeText;
    /**
     * Same rule as postiveTextId: 0 means unset, and the id overrides negativeText when both are
     * given.
     */
    private int negativeTextId;
    //中间自定义文字
    private int centerTextId;
    /**
     * Passed to setTextColor() unchanged as a color value, unlike the other button colors, which
     * are resolved as color resource ids.
     */
    private int centerButtonTextColor;
    //右上角
    private boolean isShowBackImage;
    //设置布局样式
    @DialogShowType
    private int showType = DialogShowType.DEFAULT_SHOW;
    //设置宽度占屏幕的百分比
    private float dialogWidthScale = 0.0f;
    // 主体内容高度达到屏幕高度的该比例时，强制限制为该高度
    private float mainBodyHeightScale = 0.6f;
    //显示规则
    private boolean isShowRuleTitle;
    //按钮背景
    private int confirmTextBackground;
    /**
     * Drawable resource ids for the buttons; 0 keeps the background that the show type chose.
     */
    private int cancelTextBackground;
    // 确认按钮的文本样式
    private int positiveButtonTextColor;
    // 取消按钮的文本样式
    private int negativeButtonTextColor;
    //点确定时是否关闭对话框
    private boolean isClickSureBtnCallDismiss = true;

    public BaseCustomDialog(Context context) {
        // Uses the library's dialog theme.
        this(context, R.style.BaseCustomDialogStyle);
    }

    public BaseCustomDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Fraction of screen width; initView() takes the larger of this width and the dp_480
     * dimension. For example, if dp_480 resolves to 480 px on a 1920 px wide screen, 0.3 gives 576
     * px and 0.2 gives 384 px, raised to 480; the default 0 always yields the minimum.
     */
    public BaseCustomDialog setDialogWidthScale(float dialogWidthScale) {
        this.dialogWidthScale = dialogWidthScale;
        return this;
    }

    /**
     * Read in a runnable posted after the body is laid out: once the body is at least screen
     * height times this value tall, it is fixed to that height. With a 1080 px screen and the
     * default 0.6, the cap is 648 px.
     */
    public BaseCustomDialog setMainBodyHeightScale(float mainBodyHeightScale) {
        this.mainBodyHeightScale = mainBodyHeightScale;
        return this;
    }

    /**
     * When false, the base confirm handler only notifies the listener and the caller has to
     * dismiss; the cancel and center buttons still dismiss.
     */
    public BaseCustomDialog setClickSureBtnCallDismiss(boolean isClickSureBtnCallDismiss) {
        this.isClickSureBtnCallDismiss = isClickSureBtnCallDismiss;
        return this;
    }

    /**
     * Used only by the switch in initView(); a value outside the constants matches no case and
     * leaves the frame's layout visibilities as inflated.
     */
    public BaseCustomDialog setShowType(@DialogShowType int showType) {
        this.showType = showType;
        return this;
    }

    public BaseCustomDialog setTitleNameText(String titleNameText) {
        this.titleNameText = titleNameText;
        return this;
    }


    public boolean isOutsideCancel() {
        return isOutsideCancel;
    }

    /**
     * 是否点击外侧消失
     * @param isOutsideCancel true 点击外测消失 false 不消失
     */
    public BaseCustomDialog setOutsideCancel(boolean isOutsideCancel) {
        this.isOutsideCancel = isOutsideCancel;
        return this;
    }

    public BaseCustomDialog setConfirmTextBackground(int background) {
        this.confirmTextBackground = background;
        return this;
    }

    public BaseCustomDialog setCancelTextBackground(int background) {
        this.cancelTextBackground = background;
        return this;
    }

    /**
     * When true the rule title is shown and the header bottom line is hidden, whatever
     * setShowTitleBottomLine() asked for.
     */
    public BaseCustomDialog setShowRuleTitle(boolean isShowRuleTitle) {
        this.isShowRuleTitle = isShowRuleTitle;
        return this;
    }

    /**
     * 是否显示顶部标题布局的底部线
     */
    public BaseCustomDialog setShowTitleBottomLine(boolean isShowTitleBottomLine) {
        this.isShowTitleBottomLine = isShowTitleBottomLine;
        return this;
    }

    public BaseCustomDialog setCenterButtonTextColor(int centerButtonTextColor) {
        this.centerButtonTextColor = centerButtonTextColor;
        return this;
    }

    public BaseCustomDialog setDialogCommonListener(DialogCommonListener dialogCommonListener) {
        this.dialogCommonListener = dialogCommonListener;
        return this;
    }

    public BaseCustomDialog setPostiveTextId(int postiveTextId) {
        this.postiveTextId = postiveTextId;
        return this;
    }

    public BaseCustomDialog setPositiveText(String positiveText) {
        this.positiveText = positiveText;
        return this;
    }

    public BaseCustomDialog setPositiveButtonDisableTextColor(int disableTextColor) {
        this.positiveButtonDisableTextColor = disableTextColor;
        return this;
    }

    /**
     * Stores the flag and, if the button already exists, applies enabled state and color at once;
     * initView() calls it again, so a flag set before showDialog() still takes effect. Both colors
     * are color resource ids, with 0 falling back to the library's green or its 30 percent alpha
     * variant.
     */
    public BaseCustomDialog setDisableSureButton(boolean disableSureButton) {
        isDisablePositiveButton =  disableSureButton;
        if(sureText!=null){
            if(!isDisablePositiveButton){
                sureText.setEnabled(true);
                sureText.setTextColor(ContextCompat.getColor(getContext(), positiveButtonTextColor != 0 ? positiveButtonTextColor : R.color.ct_color_59d1ab));
            }else {
                sureText.setEnabled(false);
                sureText.setTextColor(ContextCompat.getColor(getContext(), positiveButtonDisableTextColor != 0 ? positiveButtonDisableTextColor : R.color.ct_color_alpha_30_59d1ab));
            }
        }
        return this;
    }

    public BaseCustomDialog setNegativeTextId(int negativeTextId) {
        this.negativeTextId = negativeTextId;
        return this;
    }

    public BaseCustomDialog setNegativeText(String negativeText) {
        this.negativeText = negativeText;
        return this;
    }

    public BaseCustomDialog setTitleNameId(int titleNameId) {
        this.titleNameId = titleNameId;
        return this;
    }

    public BaseCustomDialog setCenterTextId(int centerTextId) {
        this.centerTextId = centerTextId;
        return this;
    }

    public BaseCustomDialog setShowBackImage(boolean showBackImage) {
        isShowBackImage = showBackImage;
        return this;
    }

    public BaseCustomDialog setPositiveButtonTextColor(int positiveButtonTextColor) {
        this.positiveButtonTextColor = positiveButtonTextColor;
        return this;
    }

    public BaseCustomDialog setNegativeButtonTextColor(int negativeButtonTextColor) {
        this.negativeButtonTextColor = negativeButtonTextColor;
        return this;
    }

    /**
     * -1, the default, keeps the layout's own padding; any other value sets left and right padding
     * in pixels and zeroes top and bottom.
     */
    public BaseCustomDialog setMainBodyLayoutPadding(int padding) {
        this.mainBodyLayoutPadding = padding;
        return this;
    }

    /**
     * Must receive the inflated frame before show(); showDialog() does both. When the subclass
     * returns 0 from getLayoutRes() it returns at once, so no content view or window size is set.
     */
    public void initView(View rootView) {
        final @LayoutRes int bodyLayout = getLayoutRes();
        if (bodyLayout == 0) {
            return;
        }

        final ImageView backImage = rootView.findViewById(R.id.titleBack);
        //标题
        titleName = rootView.findViewById(R.id.titleName);
        //头部布局
        final RelativeLayout headLayout = rootView.findViewById(R.id.dialogHeadLayout);
        //内容主体，放置传入的布局
        final LinearLayout mainBodyLayout = rootView.findViewById(R.id.mainBodyLayout);
        //底部的确认取消布局
        final LinearLayout bottomLayout = rootView.findViewById(R.id.dialogBottomLayout);
        //确定
        sureText = rootView.findViewById(R.id.dialog_ok);
        //取消
        cancelText = rootView.findViewById(R.id.dialog_cancel);
        //中间方形
        TextView centerButton = rootView.findViewById(R.id.tvCenterBtn);
        //底部两个按钮中间原型
        View centerButtonLine = rootView.findViewById(R.id.centerButtonViewLine);
        //底部两个按钮中间方形
        View viewLine2 = rootView.findViewById(R.id.viewLine2);
        //规则说明标题
        TextView ruleExplainTitle = rootView.findViewById(R.id.ruleExplainTitle);
        //头部底线
        View headBottomLine = rootView.findViewById(R.id.headBottomLine);

        // Only the horizontal padding is customizable here; vertical padding becomes 0 whenever a
        // value is given.
        if (mainBodyLayoutPadding != -1) {
            mainBodyLayout.setPadding(mainBodyLayoutPadding, 0, mainBodyLayoutPadding, 0);
        }

        // Computed once and used both for the initial window width and for re-measuring the frame
        // if the body has to be capped.
        int width = Math.max((int) (XHScreenUtil.getScreenWidth() * dialogWidthScale),(int) getContext().getResources().getDimension(R.dimen.dp_480));

        // Inflated without a parent, so the body layout's root layout params are not applied until
        // it is added to mainBodyLayout below.
        final View dialogView = LayoutInflater.from(getContext()).inflate(bodyLayout, null);
        // Posted so the body's real height is known after layout. If it reaches the cap, the body
        // gets a fixed height, the frame is re-measured at the chosen width with unbounded height,
        // and the window takes that measured size instead of WRAP_CONTENT.
        dialogView.post(() -> {
            double actualHeight = XHScreenUtil.getScreenHeight() * mainBodyHeightScale;
            if (dialogView.getHeight() >= actualHeight) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) actualHeight);
                dialogView.setLayoutParams(layoutParams);
                rootView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                Window window = getWindow();
                if (window == null) {
                    LogUtils.e(TAG, "Dialog window is null");
                    return;
                }
                WindowManager.LayoutParams lp = window.getAttributes();
                // 设置无论设置显示内容多少，均为中心显示
                window.setGravity(Gravity.CENTER);
                lp.width = rootView.getMeasuredWidth();
                lp.height = rootView.getMeasuredHeight();
                window.setAttributes(lp);
            }
        });
        // Clears anything the frame placed in the body container so only the subclass body
        // remains.
        mainBodyLayout.removeAllViews();
        mainBodyLayout.addView(dialogView);

        // Each case sets header and bottom bar visibility; only DEFAULT_SHOW and
        // ONLY_SHOW_CONFIRM_BUTTON set button backgrounds, and only SHOW_CENTER_BUTTON shows and
        // wires the center button.
        switch (showType) {
            case DialogShowType.DEFAULT_SHOW:
                headLayout.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.VISIBLE);
                sureText.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bottom_right_press_back));
                cancelText.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bottom_left_press_back));
                break;
            case DialogShowType.ONLY_SHOW_CONFIRM_BUTTON:
                headLayout.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.VISIBLE);
                cancelText.setVisibility(View.GONE);
                viewLine2.setVisibility(View.GONE);
                sureText.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.back_click_f2_white_bottom));
                break;
            case DialogShowType.SHOW_CENTER_BUTTON:
                headLayout.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.VISIBLE);
                centerButton.setVisibility(View.VISIBLE);

                centerButtonLine.setVisibility(View.VISIBLE);
                // centerTextId is a string resource id.
                centerButton.setText(centerTextId);
                centerButton.setTextColor(centerButtonTextColor);
                // The center button notifies onClickCenter() and then always dismisses, regardless
                // of isClickSureBtnCallDismiss.
                centerButton.setOnClickListener(v -> {
                    if (dialogCommonListener != null) {
                        dialogCommonListener.onClickCenter();
                    }
                    dismiss();
                });
                break;
            case DialogShowType.HIDE_TITLE:
                headLayout.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.VISIBLE);
                break;
            case DialogShowType.HIDE_TITLE_BOTTOM_BUTTON:
                headLayout.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
                break;
            case DialogShowType.ONLY_CONFIRM_HIDE_TITLE:
                headLayout.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.VISIBLE);
                cancelText.setVisibility(View.GONE);
                viewLine2.setVisibility(View.GONE);
                break;
        }

        // A missing title is only logged; the layout's own text stays. The id is applied after the
        // string, so it wins when both are set.
        if (TextUtils.isEmpty(titleNameText) && titleNameId == 0) {
            LogUtils.e(TAG, "未指定弹窗标题内容");
        }
        if (!TextUtils.isEmpty(titleNameText)) {
            titleName.setText(titleNameText);
        }
        if (titleNameId != 0) {
            titleName.setText(titleNameId);
        }

        // Same pattern for the confirm text: log if neither source is set, then string, then
        // resource id.
        if (TextUtils.isEmpty(positiveText) && postiveTextId == 0) {
            LogUtils.e(TAG, "未指定确定键文本");
        }
        if (!TextUtils.isEmpty(positiveText)) {
            sureText.setText(positiveText);
        }
        if (postiveTextId != 0) {
            sureText.setText(postiveTextId);
        }

        // Same pattern again for the cancel text.
        if (TextUtils.isEmpty(negativeText) && negativeTextId == 0) {
            LogUtils.e(TAG, "未指定确定键文本");
        }
        if (!TextUtils.isEmpty(negativeText)) {
            cancelText.setText(negativeText);
        }
        if (negativeTextId != 0) {
            cancelText.setText(negativeTextId);
        }

        // Reapplies the stored disabled flag now that sureText exists, which also sets the confirm
        // text color.
        setDisableSureButton(isDisablePositiveButton);
        // negativeButtonTextColor is a color resource id; 0 falls back to a library gray.
        cancelText.setTextColor(ContextCompat.getColor(getContext(), negativeButtonTextColor != 0 ? negativeButtonTextColor : R.color.ct_color_999999));

        // Applied after the switch so a custom background replaces the one chosen by the show
        // type.
        if (confirmTextBackground != 0) {
            sureText.setBackgroundResource(confirmTextBackground);
        }
        if (cancelTextBackground != 0) {
            cancelText.setBackgroundResource(cancelTextBackground);
        }

        // The back image is only shown or hidden; no click handler is attached to it here.
        if (isShowBackImage) {
            backImage.setVisibility(View.VISIBLE);
        } else {
            backImage.setVisibility(View.GONE);
        }

        // 确定文本响应
        if (sureText.getVisibility() == View.VISIBLE) {
            // Handlers are attached only to buttons still visible after the switch. The listener
            // is notified before dismiss(), so it runs while the dialog is still showing.
            sureText.setOnClickListener(v -> {
                if (dialogCommonListener != null) {
                    dialogCommonListener.onClickConfirm();
                }
                if (isClickSureBtnCallDismiss) {
                    dismiss();
                }
            });
        }
        // 取消文本响应
        if (cancelText.getVisibility() == View.VISIBLE) {
            // Cancel always dismisses, unlike confirm, which depends on isClickSureBtnCallDismiss.
            cancelText.setOnClickListener(v -> {
                if (dialogCommonListener != null) {
                    dialogCommonListener.onClickCancel();
                }
                dismiss();
            });
        }

        // 规则说明标题与头部底线的显示
        if (isShowRuleTitle) {
            // The rule title and the header bottom line are never shown together.
            ruleExplainTitle.setVisibility(View.VISIBLE);
            headBottomLine.setVisibility(View.GONE);
        } else {
            ruleExplainTitle.setVisibility(View.GONE);
            if (isShowTitleBottomLine) {
                headBottomLine.setVisibility(View.VISIBLE);
            } else {
                headBottomLine.setVisibility(View.GONE);
            }
        }

        // One flag controls both back-key cancel and cancel on touching outside.
        setCancelable(isOutsideCancel);
        setCanceledOnTouchOutside(isOutsideCancel);
        // 数据初始化
        initBodyData(dialogView);

        // Called after initBodyData(), so the subclass has already bound its views and may have
        // replaced handlers set above, as BaseTipDialog does with the confirm button.
        setContentView(rootView);

        Window window = getWindow();
        if (window == null) {
            LogUtils.e(TAG, "Dialog window is null");
            return;
        }
        // The window starts at the computed width with wrap-content height; the posted runnable
        // above may later replace both.
        WindowManager.LayoutParams lp = window.getAttributes();
        // 设置无论设置显示内容多少，均为中心显示
        window.setGravity(Gravity.CENTER);
        lp.width = width;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    /**
     * 参数初始化完成后，显示出当前Dialog
     */
    public BaseCustomDialog showDialog() {
        // Inflates a fresh frame on each call, so calling it twice builds a new view tree and
        // rewires all handlers.
        initView(LayoutInflater.from(getContext()).inflate(R.layout.ct_base_dialog, null));
        show();
        return this;
    }

    /**
     * Reads the width from the given context's display metrics, while initView() uses
     * XHScreenUtil.
     */
    public int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Body layout inflated into the frame; returning 0 makes initView() stop early.
     */
    @LayoutRes
    public abstract int getLayoutRes();

    /**
     * Called inside initView() with the inflated body, after the frame's texts and handlers are
     * set and before setContentView().
     */
    public abstract void initBodyData(View contentBody);

    /**
     * Shows only when the context, or the base context of a ContextThemeWrapper, is an Activity
     * that is not finishing; for any other context super.show() is skipped and nothing is
     * displayed.
     */
    @Override
    public void show() {
        if (getContext() instanceof Activity) {
            // 防止出现页面已经销毁但是弹窗需要显示的情况
            if (!(((Activity) getContext()).isFinishing())) {
                super.show();
            }
        } else if (getContext() instanceof ContextThemeWrapper) {
            Context context = ((ContextThemeWrapper) getContext()).getBaseContext();
            if (context instanceof Activity) {
                // 防止出现页面已经销毁但是弹窗需要显示的情况
                if (!(((Activity) context).isFinishing())) {
                    super.show();
                }
            }
        }
    }

    /**
     * Callbacks have empty defaults, so callers override only what they need. This class calls
     * only onClickConfirm(), onClickCancel() and onClickCenter().
     */
    public static class DialogCommonListener {
        public void onClickConfirm() {

        }

        /**
         * BaseTipDialog calls this overload with the current checkbox state when its check row is
         * shown.
         */
        public void onClickConfirm(boolean isCheck) {

        }

        public void onClickCancel() {

        }

        /**
         * @param score:用于评分的点击动作
         */
        public void onClickConfirmScore(int score) {
        }

        public void onClickCenter() {
        }

        public void onClickSelectTime(String startTime, String endTime) {
        }
    }

    /**
     * Source-retained constants; the IntDef annotation lets lint flag values passed to
     * setShowType() that are not listed here.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({DialogShowType.DEFAULT_SHOW, DialogShowType.ONLY_SHOW_CONFIRM_BUTTON, DialogShowType.SHOW_CENTER_BUTTON
            , DialogShowType.HIDE_TITLE, DialogShowType.HIDE_TITLE_BOTTOM_BUTTON, DialogShowType.ONLY_CONFIRM_HIDE_TITLE})
    public @interface DialogShowType {
        //默认显示，底部同时显示确定和取消
        int DEFAULT_SHOW = 0;
        //只显示确定按钮
        int ONLY_SHOW_CONFIRM_BUTTON = 1;
        //有取消和确定，中间显示一个键
        int SHOW_CENTER_BUTTON = 2;
        //隐藏标题
        int HIDE_TITLE = 3;
        //隐藏标题和底部两个按钮
        int HIDE_TITLE_BOTTOM_BUTTON = 4;
        // 隐藏标题显示确认按钮
        int ONLY_CONFIRM_HIDE_TITLE = 5;

    }
}
