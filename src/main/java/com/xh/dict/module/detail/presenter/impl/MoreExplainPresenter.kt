package com.xh.dict.module.detail.presenter.impl

import com.xh.component.base.baseview.BasePresenter
import com.xh.dict.module.detail.presenter.IMoreInternetPre
import com.xh.dict.module.detail.view.IMoreExplainView

/**
 * 更多释义页面p
 */
class MoreExplainPresenter : BasePresenter<IMoreExplainView>(), IMoreInternetPre {

}
