package com.xh.dict.module.detail.view

import com.xh.component.base.baseview.IBaseActView

/**
 * 更多释义界面-view
 */
interface IMoreExplainView  : IBaseActView{


}
