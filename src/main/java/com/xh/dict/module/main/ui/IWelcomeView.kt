/*
 * View callbacks for a startup screen: version and load-progress text, retry, exit and
 * config-failure messages, and moving on to the main view.
 */
package com.xh.dict.module.main.ui

import com.xh.component.base.baseview.IBaseActView

interface IWelcomeView:IBaseActView {
    fun checkControlAndShow()

    fun checkBoxServer()

    fun setVersionName(versionName:String?)

    fun setOnLoadInfo(info:String?)

    fun showRetryDialog(msg:String?)

    fun showExitDialog(titleId:Int,msg:String?)

    fun startMainView()

    fun onShowExit(content:String?)

    fun onConfigDataFailure(errMsg: Array<out String>?)
}
