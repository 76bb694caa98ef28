/*
 * Contract for the startup presenter: initialization, service and server checks, config loading
 * and teardown.
 */
package com.xh.dict.module.main.presenter

interface IWelcomePresenter {
    fun init()

    fun startMicroService()

    fun checkBoxServer()

    fun startControlServer(schoolId: Long, userId: Long)

    fun getConfig()

    fun onDestroy()
}
