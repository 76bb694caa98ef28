package com.xh.dict.module.detail.presenter

import com.xh.xhcore.common.base.IBasePresenter

/**
 * 网络词义p
 */
interface IMoreInternetPre : IBasePresenter{
}
