/*
 * Runs an app startup chain and reports each step's outcome to one listener. When the service is
 * created it starts the database on an IO thread, then starts the microservice, then fetches
 * config, then requests control data. Progress, success and failure go to a nullable
 * RequestCallback, so steps still run when no listener is set. A client binds through LoadBinder
 * and then calls setRequestCallback. The chain may finish before that call, so the result is kept
 * in progress and subscribeStatus and sent again to a listener that arrives late.
 */
package com.xh.dict.module.service

import android.app.Service
import android.content.Intent
import android.database.sqlite.SQLiteDatabaseLockedException
import android.database.sqlite.SQLiteFullException
import android.database.sqlite.SQLiteReadOnlyDatabaseException
import android.os.Binder
import android.os.IBinder

import com.xh.component.base.callback.RequestCallback
import com.xh.component.base.manager.MMKVManager
import com.xh.component.base.manager.UserManager
import com.xh.dict.bean.ExtendConfigResponseBean
import com.xh.dict.common.LogUtil
import com.xh.dict.db.core.DbServiceImpl
import com.xh.dict.module.main.model.impl.WelcomeModel
import com.xh.xhcore.common.base.XhBaseApplication
import com.xh.xhcore.common.http.XHRequestCallBack
import com.zalnerex.service.control.ControlRealTimeManager
import com.zalnerex.service.control.ControlReq
import com.zalnerex.service.control.ControlServer
import com.zalnerex.service.control.ForbidTime

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class LoadService : Service() {
    private val tag: String = "LOAD_SERVICE"
    private val model = WelcomeModel()
    private var callback: RequestCallback<String?>?=null
    /**
     * Only ever 0 or 100 here; it becomes 100 once config fetch succeeds, before the status check
     * and control request.
     */
    var progress: Int=0;
    private var subscribe: Disposable? = null
    /**
     * Holds the config response status; any value other than 1 makes a late listener fail at once
     * with that code.
     */
    private var subscribeStatus: Int =1;//订阅状态

    fun setRequestCallback(callback: RequestCallback<String?>?){
        this.callback = callback
        // Sends a stored result again: e.g. config returned status 2 before binding, so the new
        // listener gets callbackFail(2); status 1 with progress 100 gives callbackSuccess("").
        // Status 1 with progress 0 sends nothing, since later steps report live.
        if (1 != subscribeStatus){
            callback?.callbackFail(subscribeStatus)
        }else{
            if (progress == 100){
                callback?.callbackSuccess("")
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        // The chain starts once per service instance, whether or not anything has bound yet.
        startInit()
    }

    override fun onDestroy() {
        // Only the database subscription is held, so only that step is disposed here.
        subscribe?.dispose()
        super.onDestroy()
    }

    inner class LoadBinder : Binder() {
        val service: LoadService get() = this@LoadService
    }

    override fun onBind(intent: Intent): IBinder =LoadBinder()

    /**
     * Reports a persisted subscription status (default 1) only if a listener is already
     * registered; START_STICKY asks the system to recreate the service after it is killed.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (null != callback){
            val integer = MMKVManager.get("keySubscribeStatusKey", 1)
            if (integer != 1){
                 callback?.callbackFail(integer!!)
            }
        }
        return START_STICKY
    }

    private fun startInit() {
        initService()
    }



    /**
     * 初始化service
     */
    private fun initService() {
        // Observable.just(1) only carries the database init onto the IO scheduler; results come
        // back on the main thread, so startMicroService and all later callbacks start there.
        subscribe = Observable.just(1)
                .map {
                    //数据库
                    DbServiceImpl.newInstance().init(XhBaseApplication.mContext)
                    return@map 1
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    startMicroService()
                }) {
                    // The SQLite exception type chooses the message; any other error gets the
                    // generic one. The chain stops here, so no microservice or config step runs.
                    val errReason = when (it) {
                        is SQLiteFullException -> {
                            "数据库已满，请清除应用数据后使用"
                        }
                        is SQLiteDatabaseLockedException -> {
                            "数据库发生死锁，请清除应用数据后使用"
                        }
                        is SQLiteReadOnlyDatabaseException -> {
                            "数据库目前只能读，请清除应用数据后使用"
                        }
                        else -> {
                            "数据库异常，请清除应用数据后使用"
                        }
                    }
                    callback?.callbackFail(errReason)
                }
    }

    /**
     * 初始化微服务
     */
    private fun startMicroService() {
        callback?.callbackShowProgress("初始化微服务中")

        // Success and failure both continue to getConfig, so a microservice error appears only as
        // a progress message.
        model.startMicroService(object : XHRequestCallBack.HttpCallBack<String?> {
            override fun success(t: String?) {
                callback?.callbackShowProgress("微服务更新成功")

                getConfig()
            }

            override fun failed(code: Int, msg: String?) {
                LogUtil.e(tag, "微服务更新失败：code：" + code + "，msg：" + msg)
                callback?.callbackShowProgress("微服务更新失败：code：" + code + "，msg：" + msg)

                getConfig()
            }
        })
    }

    /**
     * 管控
     */
    private fun startControlServer() {
        val mSchoolID = UserManager.getInstance().schoolId
        val userId = UserManager.getInstance().userId
        callback?.callbackShowProgress("检测是否管控中")
        // Both outcomes end in callbackSuccess, so a failed control request never blocks startup;
        // only the "loading done" progress message is skipped.
        ControlServer.getInstance().reqControlData(XhBaseApplication.mContext, mSchoolID, userId, object : XHRequestCallBack.HttpCallBack<ForbidTime> {
            override fun success(t: ForbidTime?) {
                callback?.callbackShowProgress("加载完成")

                callback?.callbackSuccess("成功")
            }

            override fun failed(code: Int, msg: String?) {
                callback?.callbackSuccess("成功")
            }
        })
    }

    /**
     * 检测管控
     */
    fun checkControlAndShow(): Boolean {
        // True only for a logged-in user with userType 1 whose checkControl call returns true.
        return if (UserManager.getInstance().user != null) {
            if (UserManager.getInstance().user.userType == 1) {
                ControlRealTimeManager.get().checkControl(ControlReq(this, XhBaseApplication.sPackageName), 5, null)
            } else false
        } else false
    }

    private fun getConfig() {
        callback?.callbackShowProgress("请求配置数据中")

        model.getConfig(object : RequestCallback<ExtendConfigResponseBean?>() {
            override fun onSuccess(t: ExtendConfigResponseBean?) {
                progress = 100
                // User type 4 skips the status check and leaves subscribeStatus unchanged.
                if (XhBaseApplication.getUserType() == 4) {
                    startControlServer()
                } else {
                    // A missing response or status is stored as 1.
                    subscribeStatus = t?.status?.let { t.status }?:1

                    // 1 continues to control; 0 and 2 are reported as their own codes; any other
                    // value, null included, is reported as 0.
                    when(t?.status){
                        1->{//表示正常
                             startControlServer()
                        }
                        0->{
                            callback?.callbackFail(0)
                        }
                        2-> {
                            callback?.callbackFail(2)
                        }
                        else-> callback?.callbackFail(0)
                    }
                }
            }

            // A config failure leaves progress at 0, so a late listener gets nothing sent again.
            override fun onFail(code: Int, msg: String?, httpMsg: String?, tip: String?) {
                callback?.callbackFail(code,msg,httpMsg,tip);
            }
        })
    }
}
