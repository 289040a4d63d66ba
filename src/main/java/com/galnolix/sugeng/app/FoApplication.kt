package com.galnolix.sugeng.app

import android.app.Application
import androidx.work.Configuration
import androidx.work.WorkManager

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI
import com.galnolix.common.ActivityStackManager
import com.galnolix.common.util.Abase
import com.galnolix.sugeng.event.EventHandler
import com.galnolix.sugeng.model.AppDatabase
import com.galnolix.sugeng.push.PushManager
import com.galnolix.sugeng.utils.AppConstants
import com.galnolix.sugeng.utils.BuglyInitializer
import com.galnolix.sugeng.view.common.CommonHelper
import com.leon.channel.helper.ChannelReaderUtil
import com.mob.MobSDK
import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.Logger
import com.orhanobut.logger.PrettyFormatStrategy
import com.raizlabs.android.dbflow.config.DatabaseConfig
import com.raizlabs.android.dbflow.config.FlowConfig
import com.raizlabs.android.dbflow.config.FlowManager
import com.raizlabs.android.dbflow.runtime.DirectModelNotifier
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure

class FoApplication : Application() {

    companion object {
        lateinit var weakHandler: EventHandler
        /**
         * Stays null until the getter below first runs; it is also publicly writable, so the
         * getter rebuilds it if reset to null.
         */
        var sharedInstance: IWXAPI? = null

        // Created lazily on first access
        val wxApi: IWXAPI?
            get() {
                // Not synchronized: two threads hitting this at once may each create an instance,
                // and the last assignment wins.
                if (sharedInstance == null) {
                    sharedInstance = WXAPIFactory.createWXAPI(
                        Abase.getContext(), AppConstants.WeChatConfig.appId, true
                    )
                }
                return sharedInstance
            }
    }


    override fun onCreate() {
        super.onCreate()

        CommonHelper.logEvent(this, "LAUNCH")

        // Abase must be initialized before the companion getter runs, because that getter reads
        // its context; Activity callbacks that use it come after onCreate.
        Abase.initialize(this)
        // weakHandler is lateinit, so reading it before this line throws; onTerminate relies on
        // it having been set here.
        weakHandler = EventHandler()

        ActivityStackManager.getInstance().init(this)

        MobSDK.init(this)

        BuglyInitializer.init()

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

        Logger.d("wtf application termiate")

        // Passing null clears every pending callback and message on the shared handler.
        weakHandler.cancel(null)
    }

    private fun initPlugins() {
    }

    private fun initServices() {
        // The sync and read-time workers run on WorkManager, started here with the app (its
        // default initializer is not merged into the manifest).
        WorkManager.initialize(this, Configuration.Builder().build())
    }

    private fun initLogger() {
        // The settings only shape output for the adapter installed below; since that adapter
        // rejects every message, none of them take visible effect.
        val settings: PrettyFormatStrategy = PrettyFormatStrategy.newBuilder()
                .showThreadInfo(true) // (Optional) Whether to show thread info or not
                .methodCount(2) // (Optional) How many method line to show
                .methodOffset(0) // (Optional) Hides internal method calls up to offset
                .tag("galnolix")
        // (Optional) Global tag for every log
                .build()

        Logger.addLogAdapter(DisabledLogAdapter(settings))
    }

    /**
     * Logger adapter whose loggability check always returns false, so every log sent through the
     * global logger is dropped whatever the priority or tag.
     */
    class DisabledLogAdapter(val settings: PrettyFormatStrategy) : AndroidLogAdapter(settings) {
        override fun isLoggable(priority: Int, tag: String?): Boolean {
            return false
        }
    }

    private fun initFeedback() {
        FeedbackAPI.init(this, "YOUR_FEEDBACK_APP_KEY", "YOUR_FEEDBACK_APP_SECRET")
    }

    private fun initUmeng() {
        UMConfigure.init(
            this, "YOUR_UMENG_APP_KEY", ChannelReaderUtil.getChannel(applicationContext),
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
        PushManager.register()
    }

    private fun initDatabase() {
        // The database config for AppDatabase is registered through FlowManager before any DBFlow
        // table is queried; onCreate runs this first among the init blocks.
        val config = DatabaseConfig.Builder(AppDatabase::class.java).modelNotifier(DirectModelNotifier.get()).build()
        val flowConfig = FlowConfig.Builder(this)
                .addDatabaseConfig(config)
                .build()
        FlowManager.init(flowConfig)
    }

}
