package com.xh.dict.module.detail.view

import com.xh.component.base.baseview.IBaseActView

/**
 * 更多网络释义界面-view
 */
interface IMoreInternetView  : IBaseActView{


}
