package com.xh.dict.module.detail.presenter.impl

import com.xh.component.base.baseview.BasePresenter
import com.xh.dict.module.detail.presenter.IMoreInternetPre
import com.xh.dict.module.detail.view.IMoreInternetView

/**
 * 网络词义页面p
 */
class MoreInternetPresenter : BasePresenter<IMoreInternetView>(), IMoreInternetPre {

}
