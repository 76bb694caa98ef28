/*
 * View callback that marks the selected dictionary type, which may be null.
 */
package com.xh.dict.module.main.ui

import com.xh.component.base.baseview.IBaseActView
import com.xh.component.base.consts.DictTypeEnum

interface IMainView:IBaseActView {

    fun setCheckedDict(dictType: DictTypeEnum?)
}
