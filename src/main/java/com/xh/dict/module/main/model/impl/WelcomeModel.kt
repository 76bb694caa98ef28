/*
 * Handles start-up network work. getConfig GETs the extended configuration and saves its keys and
 * a JSON copy to MMKV. When studentSwitch is on, it deletes all local search history and word-book
 * entries, then calls cancelState to PATCH the server. It then starts the voice engine with the
 * received keys and reports the bean. startMicroService only delegates to XHMicroServer, and
 * checkBoxStatus does nothing.
 */
package com.xh.dict.module.main.model.impl

import com.xh.component.base.LibBaseRequestModel
import com.xh.component.base.callback.RequestCallback
import com.xh.component.base.manager.MMKVManager
import com.xh.component.base.manager.UserManager
import com.xh.dict.bean.ExtendConfigResponseBean
import com.xh.dict.common.LogUtil
import com.xh.dict.db.SearchHistoryDaoImpl
import com.xh.dict.db.WordBookDaoImpl
import com.xh.dict.manager.VoiceEngineManager
import com.xh.dict.module.main.model.IWelcomeModel
import com.xh.view.ToastUtil
import com.xh.xhcore.common.base.XhBaseApplication
import com.xh.xhcore.common.http.XHMicroServer
import com.xh.xhcore.common.http.XHRequestCallBack
import com.zalnerex.provider.utils.JsonUtil
import com.zalnerex.service.ServiceCallback
import com.yzy.http.HttpRequestMethod
import com.yzy.http.impl.HttpCallbackImpl

class WelcomeModel : LibBaseRequestModel(), IWelcomeModel {
    override fun startMicroService(callback: XHRequestCallBack.HttpCallBack<String?>) {
        XHMicroServer.getInstance().getMicroServiceIPListWithRESTFul(callback)
    }

    override fun getConfig(callback: RequestCallback<ExtendConfigResponseBean?>) {
        getRequest(HttpRequestMethod.GET, "/api/v1/pub/app/extend")
            .call(object : HttpCallbackImpl<ExtendConfigResponseBean?>() {
                override fun onSuccess(t: ExtendConfigResponseBean?) {
                    LogUtil.json(
                        WelcomeModel::class.java,
                        "获取配置数据成功-->",
                        t?.toString()
                    )
                    // Each key is stored only when non-null, so an absent field leaves the earlier
                    // stored value in place; the JSON copy falls back to an empty string.
                    t?.let { responseBean ->
                        responseBean.tingAppKey?.let { key ->
                            MMKVManager.put("keyTingAppKey", key)
                        }
                        responseBean.tingSecretKey?.let { key ->
                            MMKVManager.put("keyTingSecretKey", key)
                        }
                        responseBean.status?.let { key ->
                            MMKVManager.put("keySubscribeStatusKey", key)
                        }
                        MMKVManager.put(
                            "CONFIG_EXTEND",
                            JsonUtil.objToJson(responseBean) ?: ""
                        )
                    }
                    //开关开启时清空本地历史记录和单词本，并通知服务端
                    t?.let { item ->
                        if (item.studentSwitch) {
                            // Local data is removed before the server is told; cancelState does
                            // not report back, so success below is sent without waiting for it.
                            SearchHistoryDaoImpl.getInstance().deleteAll()
                            WordBookDaoImpl.getInstance().deleteAll()
                            cancelState()
                        }
                    }
                    // Runs even when the response is null, and then with null keys; a null user id
                    // becomes "acme".
                    VoiceEngineManager.initVoiceEngine(
                        XhBaseApplication.mContext,
                        UserManager.getInstance().strUserId ?: "acme",
                        t?.tingAppKey, t?.tingSecretKey
                    )
                    callback.callbackSuccess(t)
                }

                override fun onFailure(statusCode: Int, msg: String?, result: String?) {
                    // Forwards the status, raw result and message together with a fixed failure
                    // description.
                    callback.callbackFail(
                        statusCode,
                        result,
                        msg,
                        "获取配置数据失败"
                    )
                }
            })
    }

    override fun cancelState() {
        getRequest(
            HttpRequestMethod.PATCH,
            "/api/v1/pub/cancel/student"
        ).call(object : HttpCallbackImpl<String?>() {
            // A successful PATCH needs no action; only a failure is shown, as a short toast.
            override fun onSuccess(t: String?) {}
            override fun onFailure(statusCode: Int, msg: String?, result: String?) =
                ToastUtil.showShort(XhBaseApplication.mContext, "通知取消缓存清理状态失败")
        })
    }

    /**
     * Left empty, so the given callback is never invoked.
     */
    override fun checkBoxStatus(callback: ServiceCallback.ServerClusterCheck?) {}
}
