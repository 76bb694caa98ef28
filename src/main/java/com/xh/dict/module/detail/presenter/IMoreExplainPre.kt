package com.xh.dict.module.detail.presenter

import com.xh.xhcore.common.base.IBasePresenter

/**
 * 更多释义p
 */
interface IMoreExplainPre :IBasePresenter{
}
