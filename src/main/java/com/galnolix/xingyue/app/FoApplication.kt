package com.galnolix.xingyue.app

import android.app.Application

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI
import com.galnolix.common.ActivityStackManager
import com.galnolix.common.util.Abase
import com.galnolix.xingyue.config.AppConfig
import com.galnolix.xingyue.config.PreferenceKeys
import com.galnolix.xingyue.event.WeakHandler
import com.galnolix.xingyue.model.AppDatabase
import com.galnolix.xingyue.push.PendingMessageHolder
import com.galnolix.xingyue.view.common.StatisticsHelper
import com.mob.MobSDK
import com.orhanobut.logger.a_2
import com.orhanobut.logger.f
import com.orhanobut.logger.h
import com.raizlabs.android.dbflow.config.FlowManager
import com.raizlabs.android.dbflow.config.b
import com.raizlabs.android.dbflow.config.e
import com.raizlabs.android.dbflow.d.d
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure

class FoApplication : Application() {

    companion object {
        lateinit var sWeakHandler: WeakHandler
        /**
         * Stays null until the getter below first runs; it is also publicly writable, so the
         * getter rebuilds it if reset to null.
         */
        var sharedInstance: com.tencent.a.a.f.a_2? = null

        // Created lazily on first access
        val orCreateSharedInstance: com.tencent.a.a.f.a_2?
            get() {
                // Not synchronized: two threads hitting this at once may each create an instance,
                // and the last assignment wins.
                if (sharedInstance == null) {
                    sharedInstance = com.tencent.a.a.f.d.a(
                        Abase.getContext(), PreferenceKeys.Wechat.APP_ID, true
                    )
                }
                return sharedInstance
            }
    }


    override fun onCreate() {
        super.onCreate()

        StatisticsHelper.onEvent(this, "LAUNCH")

        // Abase must be initialized before the companion getter runs, because that getter reads
        // its context; Activity callbacks that use it come after onCreate.
        Abase.initialize(this)
        // sWeakHandler is lateinit, so reading it before this line throws; onTerminate relies on
        // it having been set here.
        sWeakHandler = WeakHandler()

        ActivityStackManager.getInstance().init(this)

        MobSDK.init(this)

        AppConfig.init()

        // Init blocks
        initDatabase()
        initUmeng()
        initFeedback()
        initLogger()
        initPlugins()
        initServices()
    }

    override fun onTerminate() {
        super.onTerminate()

        f.a("wtf application termiate")

        // Passing null clears every pending callback and message on the shared handler.
        sWeakHandler.removeCallbacksAndMessages(null)
    }

    private fun initPlugins() {
    }

    private fun initServices() {
    }

    private fun initLogger() {
        // The settings only shape output for the adapter installed below; since that adapter
        // rejects every message, none of them take visible effect.
        val settings: h = h.a()
                .a(true) // (Optional) Whether to show thread info or not
                .a(2) // (Optional) How many method line to show
                .b(0) // (Optional) Hides internal method calls up to offset
                .a("galnolix")
        // (Optional) Global tag for every log
                .a()

        f.a(DisabledLogAdapter(settings))
    }

    /**
     * Logger adapter whose loggability check always returns false, so every log sent through the
     * global logger is dropped whatever the priority or tag.
     */
    class DisabledLogAdapter(val settings: h) : a_2(settings) {
        override fun a(priority: Int, tag: String?): Boolean {
            return false
        }
    }

    private fun initFeedback() {
        FeedbackAPI.init(this, "YOUR_FEEDBACK_APP_KEY", "YOUR_FEEDBACK_APP_SECRET")
    }

    private fun initUmeng() {
        UMConfigure.init(
            this, "YOUR_UMENG_APP_KEY", com.leon.channel.helper.a_2.a(applicationContext),
            UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_PUSH_SECRET"
        )
        // 打印日志功能的开关
        UMConfigure.setLogEnabled(false)
        // 设置场景类型
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL)
        // Encryption is switched on after UMConfigure.init has been called with the channel read
        // from the installed package.
        UMConfigure.setEncryptEnabled(true)
        // 关闭自动Page统计
        MobclickAgent.openActivityDurationTrack(false)
        // init push after init umeng
        PendingMessageHolder.init()
    }

    private fun initDatabase() {
        // The database config for AppDatabase is registered through FlowManager before any DBFlow
        // table is queried; onCreate runs this first among the init blocks.
        val config = b.a_2(AppDatabase::class.java).a(d.a()).a()
        val flowConfig = e.a_2(this)
                .a(config)
                .a()
        FlowManager.a(flowConfig)
    }

}
