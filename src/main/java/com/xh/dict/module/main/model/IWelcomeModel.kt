/*
 * Declares the start-up calls: fetching the micro-service address list, loading extended
 * configuration, telling the server to cancel the cache-clearing state, and a cluster check that
 * takes a nullable callback.
 */
package com.xh.dict.module.main.model

import com.xh.component.base.callback.RequestCallback
import com.xh.dict.bean.ExtendConfigResponseBean
import com.xh.xhcore.common.http.XHRequestCallBack
import com.zalnerex.service.ServiceCallback

interface IWelcomeModel {
    /**
     * 启动微服务
     */
    fun startMicroService(callback: XHRequestCallBack.HttpCallBack<String?>)

    /**
     * 获得扩展配置
     */
    fun getConfig(callback: RequestCallback<ExtendConfigResponseBean?>)

    /**
     * 取消缓存清理状态
     */
    fun cancelState()

    fun checkBoxStatus(callback: ServiceCallback.ServerClusterCheck?)
}
