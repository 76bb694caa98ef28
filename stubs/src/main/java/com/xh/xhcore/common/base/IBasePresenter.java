// Stand-in for the xhcore presenter marker interface (no members).
package com.xh.xhcore.common.base;

public interface IBasePresenter {
}
