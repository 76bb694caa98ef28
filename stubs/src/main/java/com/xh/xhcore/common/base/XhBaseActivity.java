// Stand-in for the xhcore base activity: sets the layout, creates and attaches the presenter, then calls initView().
package com.xh.xhcore.common.base;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public abstract class XhBaseActivity<V, P extends XhBasePresenter<?>> extends AppCompatActivity {

    private P presenter;

    public abstract int getLayoutResId();

    public abstract P initPresenter();

    public abstract void initView();

    public P getPresenter() {
        return presenter;
    }

    /** True when this activity is the one the package's launcher intent opens. */
    public boolean isLauncherActivity() {
        Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
        ComponentName component = launch == null ? null : launch.getComponent();
        return component != null && getClass().getName().equals(component.getClassName());
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());
        presenter = initPresenter();
        if (presenter != null) {
            ((XhBasePresenter<V>) presenter).attach((V) this);
        }
        initView();
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            presenter.mView = null;
        }
        super.onDestroy();
    }
}
