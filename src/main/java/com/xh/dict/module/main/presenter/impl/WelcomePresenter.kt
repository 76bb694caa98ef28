/*
 * Runs app startup as a fixed chain: a login check, then background setup of logging and the local
 * database, then the micro-service start, the box-status check and the config fetch. The config
 * status and the user type decide whether the view runs a control check, opens the main screen or
 * shows a subscription exit dialog. Each step reports its progress through setOnLoadInfo. The only
 * state held between calls is the Rx subscription, which onDestroy disposes.
 */
package com.xh.dict.module.main.presenter.impl

import android.database.sqlite.SQLiteDatabaseLockedException
import android.database.sqlite.SQLiteFullException
import android.database.sqlite.SQLiteReadOnlyDatabaseException

import com.xh.component.base.baseview.BasePresenter
import com.xh.component.base.callback.RequestCallback
import com.xh.component.base.manager.LogManager
import com.xh.component.base.manager.UserManager
import com.xh.dict.R
import com.xh.dict.bean.ExtendConfigResponseBean
import com.xh.dict.common.LogUtil
import com.xh.dict.db.core.DbServiceImpl
import com.xh.dict.module.main.model.impl.WelcomeModel
import com.xh.dict.module.main.presenter.IWelcomePresenter
import com.xh.dict.module.main.ui.IWelcomeView
import com.xh.xhcore.common.base.XhBaseApplication
import com.xh.xhcore.common.http.XHRequestCallBack

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class WelcomePresenter : BasePresenter<IWelcomeView>(), IWelcomePresenter {

    private val tag: String = "WelcomePresenter"

    private val model: WelcomeModel = WelcomeModel()

    private val userManager = UserManager.getInstance()

    /**
     * Holds the initServices subscription so onDestroy can cancel it. It stays null if init stops
     * at the login check.
     */
    private var subscribe: Disposable? = null

    override fun init() {
        mView?.setVersionName("版本号：" + XhBaseApplication.sVersionName)
        // With no logged-in user, startup ends here with an exit prompt and initServices never
        // runs.
        if (!isLauncherForPlatform()) {
            mView?.setOnLoadInfo("请从智通平台登陆")
            mView?.onShowExit("请从智通平台登陆")
            return
        }
        mView?.setOnLoadInfo("初始化数据中")
        initServices()
    }

    private fun isLauncherForPlatform(): Boolean {
        return userManager.isLogin
    }

    override fun startMicroService() {
        mView?.setOnLoadInfo("初始化微服务中")
        // Success and failure both go on to the box-server check and getConfig, so a micro-service
        // failure only changes the message shown.
        model.startMicroService(object : XHRequestCallBack.HttpCallBack<String?> {
            override fun success(t: String?) {
                mView?.setOnLoadInfo("微服务更新成功")
                mView?.checkBoxServer()
                getConfig()
            }

            override fun failed(code: Int, msg: String?) {
                LogUtil.e(tag, "微服务更新失败：code：$code，msg：$msg")
                mView?.setOnLoadInfo(msg.toString())
                mView?.checkBoxServer()
                getConfig()
            }
        })
    }

    override fun checkBoxServer() {
        mView?.setOnLoadInfo("检测服务中")
        // Passes null as the callback, so this presenter does not react to the box status.
        model.checkBoxStatus(null)
    }

    override fun startControlServer(schoolId: Long, userId: Long) {
        val user = userManager.user
        // Only userType 1 goes through the control check. Any other type, or no user at all, opens
        // the main view directly.
        if (user != null && user.userType == 1) {
            mView?.setOnLoadInfo("检测是否管控中")
            mView?.checkControlAndShow()
        } else {
            mView?.startMainView()
        }
    }

    override fun getConfig() {
        mView?.setOnLoadInfo("请求配置数据中")
        model.getConfig(object : RequestCallback<ExtendConfigResponseBean?>() {
            override fun onSuccess(bean: ExtendConfigResponseBean?) {
                mView?.setOnLoadInfo("加载完成")
                val user = userManager.user
                // userType 4 bypasses the subscription status and proceeds even when the status is
                // 0, 2 or null.
                if (user != null && user.userType == 4) {
                    startControlServer()
                    return
                }
                val configStatus = bean?.status
                // Status 1 proceeds, and 2 shows the expired dialog. A status of 0, a null status
                // (including a null bean) or any other value shows the not-subscribed dialog. For
                // example, a type-1 user with status 1 reaches checkControlAndShow.
                if (configStatus != null && configStatus == 1) {
                    startControlServer()
                } else {
                    if (configStatus != null && configStatus == 0) {
                        mView?.showExitDialog(R.string.subscription_no, "你还没有订阅，订阅后可使用")
                    } else if (configStatus != null && configStatus == 2) {
                        mView?.showExitDialog(R.string.subscription_expired, "你的订阅已过期，续订后可继续使用")
                    } else {
                        mView?.showExitDialog(R.string.subscription_no, "你还没有订阅，订阅后可使用")
                    }
                }
            }

            override fun onFail(code: Int, msg: String?, httpMsg: String?, tip: String?) {
                mView?.setOnLoadInfo(httpMsg.toString())
                mView?.onConfigDataFailure(getFailedContent(code, msg, httpMsg, tip))
            }
        })
    }

    /**
     * Reads the user again at call time and applies the same userType 1 rule as the public
     * overload.
     */
    private fun startControlServer() {
        val user = UserManager.getInstance().user
        if (user != null && user.userType == 1) {
            mView?.setOnLoadInfo("检测是否管控中")
            mView?.checkControlAndShow()
        } else {
            mView?.startMainView()
        }
    }

    override fun onDestroy() {
        // Disposing drops the pending callbacks, so neither startMicroService nor the database
        // error prompt fires after teardown. When the subscription is null, this does nothing.
        subscribe?.dispose()
    }

    private fun initServices() {
        // The map body runs on an io thread and initializes LogManager before the database. The
        // result is delivered on the main thread, where startMicroService continues the chain.
        subscribe = Observable.just(1).map {
            LogManager.getInstance().init(userManager.userId, userManager.schoolId)
            DbServiceImpl.newInstance().init(XhBaseApplication.mContext)
            return@map 1
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
            startMicroService()
        }, {
            // Any throwable from either init call lands here. Three SQLite subtypes get their own
            // text, and anything else keeps this generic message, which is shown both as load info
            // and in the exit prompt.
            var errStr = "数据库异常，请清除应用数据后使用"
            if (it is SQLiteFullException) {
                errStr = "数据库已满，请清除应用数据后使用"
            } else if (it is SQLiteDatabaseLockedException) {
                errStr = "数据库发生死锁，请清除应用数据后使用"
            } else if (it is SQLiteReadOnlyDatabaseException) {
                errStr = "数据库目前只能读，请清除应用数据后使用"
            }
            mView?.setOnLoadInfo(errStr)
            mView?.onShowExit(errStr)
        })
    }
}
