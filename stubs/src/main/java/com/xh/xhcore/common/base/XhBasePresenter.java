// Stand-in for the xhcore base presenter: holds the attached view in mView.
package com.xh.xhcore.common.base;

public class XhBasePresenter<V> implements IBasePresenter {

    protected V mView;

    public void attach(V view) {
        mView = view;
    }
}
