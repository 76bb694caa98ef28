/*
 * A horizontal view that inflates the back-button layout into itself and, when tapped, launches
 * the app named by setData. setData must run before a tap does anything, since startOtherApp skips
 * the launch while the package name or label is empty.
 */
package com.xh.component.base.popwindow;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.xh.component.base.R;
import com.xh.component.base.utils.PackageLaunchHelper;
import com.xh.xhcore.common.util.XHScreenUtil;

import java.util.Locale;

/**
 * 返回三方app的view
 */
public class BackAppView extends LinearLayout implements View.OnClickListener {

    private float LEFT_MAX;
    private int MAX_WIDTH;
    private int MAX_HEIGHT;

    private String packageName;
    private String packageLabel;

    private TextView tvPackageLabel;

    public BackAppView(Context context) {
        this(context,null);
    }

    public BackAppView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public BackAppView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        AppMethodBeat.i(9111);
        LEFT_MAX = getContext().getResources().getDimension(R.dimen.dp_50);
        MAX_WIDTH = XHScreenUtil.getScreenWidth();
        MAX_HEIGHT = XHScreenUtil.getScreenHeight();
        initView();
        AppMethodBeat.o(9111);
    }

    public void setData(String packageName, String packageLabel) {
        AppMethodBeat.i(9113);
        this.packageName = packageName;
        this.packageLabel = packageLabel;
        // The text is the fixed prefix 返回 followed by the label. A null label would be formatted
        // as "null".
        tvPackageLabel.setText(String.format(Locale.CHINESE, "返回%s", packageLabel));
        AppMethodBeat.o(9113);
    }

    private void initView(){
        AppMethodBeat.i(9121);
        View mView = inflate(getContext(), R.layout.ct_view_back_app, this);
        LinearLayout linearLayout = mView.findViewById(R.id.root_view);
        // Only the inflated root_view gets the listener, so onClick ignores which view it
        // receives.
        linearLayout.setOnClickListener(this);

        tvPackageLabel = findViewById(R.id.tv_package_label);
        AppMethodBeat.o(9121);
    }

    /**
     * 启动其他包名的app
     */
    private void startOtherApp(){
        AppMethodBeat.i(9128);
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(packageLabel)) {
            AppMethodBeat.o(9128);
            return;
        }
        try {
            // If the helper returns null, nothing is started.
            Intent intent = PackageLaunchHelper.getLaunchIntent(getContext(), packageName);
            if(intent != null) {
                // fromApp gives the launched app this app's own package name.
                intent.putExtra("fromApp", getContext().getPackageName());
                // NEW_TASK is required because the view's Context need not be an Activity.
                // RESET_TASK_IF_NEEDED brings an existing task of that app forward in its reset
                // state.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                getContext().startActivity(intent);
            }
        } catch (Exception e) {
            // A failed launch is only printed, so the tap has no visible effect.
            e.printStackTrace();
        }
        AppMethodBeat.o(9128);
    }

    @Override
    public void onClick(View v) {
        AppMethodBeat.i(9226);
        startOtherApp();
        AppMethodBeat.o(9226);
    }
}
