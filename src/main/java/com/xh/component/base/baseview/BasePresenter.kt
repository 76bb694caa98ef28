package com.xh.component.base.baseview

import com.xh.xhcore.common.base.XhBasePresenter

/**
 * 基类
 * @param <V> View
 */
open class BasePresenter<V : IBaseActView> : XhBasePresenter<V>()
