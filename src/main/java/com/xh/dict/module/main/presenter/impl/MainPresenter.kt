package com.xh.dict.module.main.presenter.impl

import com.xh.component.base.baseview.BasePresenter
import com.xh.dict.module.main.presenter.IMainPresenter
import com.xh.dict.module.main.ui.IMainView

/**
 * Adds nothing to BasePresenter; IMainPresenter declares no members.
 */
class MainPresenter : BasePresenter<IMainView>(), IMainPresenter
