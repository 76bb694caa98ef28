/*
 * Immutable event object that carries a single DictTypeEnum value as dictType.
 */
package com.xh.component.base.event

import com.xh.component.base.consts.DictTypeEnum

class ChangeDictTypeEvent(val dictType: DictTypeEnum)
