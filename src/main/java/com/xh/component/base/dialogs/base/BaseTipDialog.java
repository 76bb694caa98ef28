/*
 * Tip dialog that fills the base dialog's body with a main message, an optional explanation line
 * and an optional checkbox row. Chained setters store configuration that initBodyData() reads when
 * the base initView() builds the dialog. The main text comes from the first source set among a
 * CharSequence, a string resource (optionally parsed as HTML) and a SpannableString. When the
 * check row is shown, the confirm handler is replaced so it reports isCheck and, if isModifyCorlor
 * is set, dismisses only when checked.
 */
package com.xh.component.base.dialogs.base;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.xh.component.base.R;

public class BaseTipDialog extends BaseCustomDialog {

    /**
     * Flipped by each tap on the check row and passed to onClickConfirm(boolean) on confirm.
     */
    public boolean isCheck;
    private int mainBodyRes;
    private SpannableString mainBodyTextSpan;
    private CharSequence mainBodyTextString;
    private TextView mainBodyText;
    /**
     * When true and the check row is shown, confirm dismisses only while isCheck is true;
     * otherwise confirm always dismisses.
     */
    private boolean isModifyCorlor;

    // 是否采用 html 格式
    private boolean useHtml = false;

    /**
     * 一些侧面的补充说明文字资源
     */
    private int explainRes;
    private TextView mainExplainText;
    /**
     * -1 means gravity is chosen by line count after layout.
     */
    private int mainExplainTextGravity = -1;
    /**
     * When true, links in the main text become clickable.
     */
    private boolean richTextStyle = false;
    /**
     * String resource for the check row label; 0 hides the whole row.
     */
    private int checkButtonRes;
    private ImageView checkButton;
    /**
     * -1 keeps the layout's gravity for the check row.
     */
    private int checkLayoutGravity = -1;

    /**
     * The only way to create an instance, since the constructor is private.
     */
    public static BaseTipDialog newInstance(Context context) {
        AppMethodBeat.i(10028);
        BaseTipDialog dialog = new BaseTipDialog(context);
        AppMethodBeat.o(10028);
        return dialog;
    }

    private BaseTipDialog(Context context) {
        super(context);
    }

    /**
     * 返回是否选中 checkBox
     */
    public boolean isCheck() {
        return isCheck;
    }

    public BaseTipDialog setModifyCorlor(boolean modifyCorlor) {
        this.isModifyCorlor = modifyCorlor;
        return this;
    }

    public BaseTipDialog setMainBodyTextString(CharSequence mainRes) {
        this.mainBodyTextString = mainRes;
        return this;
    }

    public BaseTipDialog setMainBodySpan(SpannableString mainBodySpan) {
        this.mainBodyTextSpan = mainBodySpan;
        return this;
    }

    public BaseTipDialog setMainBodyRes(int mainRes) {
        this.mainBodyRes = mainRes;
        return this;
    }

    public BaseTipDialog setUseHtml(boolean useHtml) {
        this.useHtml = useHtml;
        return this;
    }

    public BaseTipDialog setExplainRes(int explainRes) {
        this.explainRes = explainRes;
        return this;
    }

    public BaseTipDialog setExplainTextGravity(int mainExplainTextGravity) {
        this.mainExplainTextGravity = mainExplainTextGravity;
        return this;
    }

    public BaseTipDialog setCheckLayoutGravity(int checkLayoutGravity) {
        this.checkLayoutGravity = checkLayoutGravity;
        return this;
    }

    public BaseTipDialog setCheckButtonRes(int checkButtonRes) {
        this.checkButtonRes = checkButtonRes;
        return this;
    }

    public BaseTipDialog setCheck(boolean check) {
        isCheck = check;
        return this;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.ct_dialog_base_tip;
    }

    /**
     * Binds the body views, sets visibility from the stored configuration, then reads those
     * visibility flags back to decide what to fill and wire.
     */
    @Override
    public void initBodyData(View contentBody) {
        AppMethodBeat.i(10035);
        mainBodyText = contentBody.findViewById(R.id.mainText);
        mainExplainText = contentBody.findViewById(R.id.mainExplainText);
        checkButton = contentBody.findViewById(R.id.checkButton);
        TextView checkText = contentBody.findViewById(R.id.checkText);
        final LinearLayout checkLayout = contentBody.findViewById(R.id.checkLayout);
        final View topSeatView = contentBody.findViewById(R.id.topSeatView);
        View bottomSeatView = contentBody.findViewById(R.id.bottomSeatView);
        mainExplainText.setVisibility(explainRes == 0 ? View.GONE : View.VISIBLE);
        checkLayout.setVisibility(checkButtonRes == 0 ? View.GONE : View.VISIBLE);
        // Runs before the text is set; it makes the view visible, though the branches below may
        // hide it again when no text source is given.
        if (richTextStyle) {
            setMainBodyCharSequence();
        }

        // Priority: CharSequence, then string resource, then span. For example, with both a string
        // and a span set, the span is ignored.
        if (!TextUtils.isEmpty(mainBodyTextString)) {
            mainBodyText.setVisibility(View.VISIBLE);
            mainBodyText.setText(mainBodyTextString);
        } else if (mainBodyRes != 0) {
            mainBodyText.setVisibility(View.VISIBLE);
            // With useHtml the raw resource string is parsed as HTML; otherwise the resource text
            // is set as is.
            if (useHtml) {
                mainBodyText.setText(Html.fromHtml(getContext().getResources().getString(mainBodyRes)));
            } else {
                mainBodyText.setText(mainBodyRes);
            }

        } else if (mainBodyTextSpan != null) {
            mainBodyText.setVisibility(View.VISIBLE);
            mainBodyText.setText(mainBodyTextSpan);
        } else {
            mainBodyText.setVisibility(View.GONE);
        }
        if (mainExplainText.getVisibility() == View.VISIBLE) {
            mainExplainText.setText(explainRes);
        }

        if (checkLayout.getVisibility() == View.VISIBLE) {
            if (checkLayoutGravity != -1) {
                // Gravity is applied both as the row's placement inside its parent and as the
                // gravity of the row's own children.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) checkLayout.getLayoutParams();
                layoutParams.gravity = checkLayoutGravity;
                checkLayout.setLayoutParams(layoutParams);
                checkLayout.setGravity(checkLayoutGravity);
            }
            checkText.setText(checkButtonRes);
            // Replaces the handler the base initView() installed, because initBodyData() runs
            // after it; isClickSureBtnCallDismiss is not consulted in this handler.
            sureText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppMethodBeat.i(9070);
                    if (dialogCommonListener != null) {
                        dialogCommonListener.onClickConfirm(isCheck);
                    }
                    if (isModifyCorlor) {
                        if (isCheck) {
                            dismiss();
                        }
                    } else {
                        dismiss();
                    }
                    AppMethodBeat.o(9070);
                }
            });
        }

        // The spacer views follow the title view's own visibility flag.
        if (titleName.getVisibility() == View.VISIBLE) {
            topSeatView.setVisibility(View.VISIBLE);
            bottomSeatView.setVisibility(View.VISIBLE);
        } else {
            topSeatView.setVisibility(View.GONE);
            bottomSeatView.setVisibility(View.GONE);
        }

        // Set even when the row is hidden; each tap flips isCheck and calls updateCheckView() with
        // the new value.
        checkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppMethodBeat.i(10317);
                isCheck = !isCheck;
                updateCheckView(isCheck);
                AppMethodBeat.o(10317);
            }
        });

        // 多行时居左，单行时居中
        mainBodyText.post(new Runnable() {
            @Override
            public void run() {
                AppMethodBeat.i(10569);
                // Posted because getLineCount() is only meaningful after the text has been laid
                // out.
                if (mainBodyText.getLineCount() > 1) {
                    mainBodyText.setGravity(Gravity.LEFT);
                } else {
                    mainBodyText.setGravity(Gravity.CENTER);
                }
                AppMethodBeat.o(10569);
            }
        });
        // An explicit gravity set with setExplainTextGravity() wins; otherwise the same line-count
        // rule as the main text applies.
        mainExplainText.post(new Runnable() {
            @Override
            public void run() {
                AppMethodBeat.i(7390);
                if (mainExplainTextGravity != -1) {
                    mainExplainText.setGravity(mainExplainTextGravity);
                } else {
                    if (mainExplainText.getLineCount() > 1) {
                        mainExplainText.setGravity(Gravity.LEFT);
                    } else {
                        mainExplainText.setGravity(Gravity.CENTER);
                    }
                }
                AppMethodBeat.o(7390);
            }
        });
        AppMethodBeat.o(10035);
    }

    public BaseTipDialog setRichTextStyle(boolean richTextStyle) {
        this.richTextStyle = richTextStyle;
        return this;
    }

    /**
     * Lets link spans in the main text react to taps and makes the tap highlight transparent.
     */
    private void setMainBodyCharSequence() {
        AppMethodBeat.i(10036);
        mainBodyText.setMovementMethod(LinkMovementMethod.getInstance());
        mainBodyText.setHighlightColor(Color.TRANSPARENT);
        mainBodyText.setVisibility(View.VISIBLE);
        AppMethodBeat.o(10036);
    }

    private void updateCheckView(boolean isChecked) {
    }
}
