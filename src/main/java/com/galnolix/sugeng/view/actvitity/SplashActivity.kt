/*
 * Drives app start-up. onCreate posts a delayed launch step if checkStoragePermission(true)
 * returns true, refreshes login for a logged-in user with an empty mobile number, and fetches the
 * app switch flags in parallel. The launch step sends users to SelectChannelActivity while
 * key_show_new is true. Otherwise it checks connectivity and, when online, requests a start-up ad
 * that leads to StartupAdActivity or straight to MainActivity. Every network callback returns
 * early once the activity is destroyed or finishing, and the back key is swallowed during the
 * whole flow.
 */
package com.galnolix.sugeng.view.actvitity

import android.content.Context
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import com.galnolix.common.util.ActivityUtils
import com.galnolix.common.util.PreferencesUtil
import com.galnolix.sugeng.R
import com.galnolix.sugeng.app.account.AccountManager
import com.galnolix.sugeng.model.api.APIError
import com.galnolix.sugeng.model.api.APIManager
import com.galnolix.sugeng.model.api.ResponseResultCallback
import com.galnolix.sugeng.model.bean.AppSwitch
import com.galnolix.sugeng.model.bean.SplashAd
import com.galnolix.sugeng.navigation.Navigator
import com.galnolix.sugeng.utils.AppConstants
import com.orhanobut.logger.Logger
import com.umeng.analytics.MobclickAgent
import retrofit2.Call
import java.util.HashMap

class SplashActivity : PermissionActivity() {

    /**
     * Delay in milliseconds between posting launchRunnable and running it.
     */
    private val splashDelayMillis = 2000L
    private val launchRunnable = object : Runnable {
        override fun run() {
            // key_show_new defaults to true, so a fresh install shows channel selection.
            // SelectChannelActivity stores false after a choice.
            if (PreferencesUtil.get("key_show_new", true)) {
                ActivityUtils.startActivity(this@SplashActivity, SelectChannelActivity::class.java)
                finish()
            } else {
                checkNetworkAndProceed()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        scheduleLaunch()
        if (AccountManager.getInstance().isLoggedIn) {
            val user = AccountManager.getInstance().user!!
            if (TextUtils.isEmpty(user.mobile)) {
                AccountManager.getInstance().refreshLogin()
            }
        }
        loadAppSwitch()
    }

    private fun scheduleLaunch() {
        // When the check returns false, nothing is posted here, and the launch then depends on
        // onPermissionsGranted receiving request code 123.
        if (checkStoragePermission(true)) {
            handler.postDelayed(launchRunnable, splashDelayMillis)
        }
    }

    private fun loadStartupAd() {
        APIManager.get().api.getAdMsg("1").enqueue(object : ResponseResultCallback<SplashAd>() {
            override fun onSuccess(call: Call<SplashAd>?, obj: SplashAd?) {
                onAdLoaded(call, obj)
            }

            override fun onFail(call: Call<SplashAd>?, e: APIError?) {
                super.onFail(call, e)
                // A failed ad request skips the ad and proceeds to MainActivity.
                if (isDestroyed || isFinishing) {
                    return
                }
                Navigator.startActivity(this@SplashActivity, MainActivity::class.java)
                finish()
            }

            private fun onAdLoaded(call: Call<*>?, ad: SplashAd?) {
                if (isDestroyed || isFinishing) {
                    return
                }
                // The ad screen opens only for an ad with a non-empty poster. The ad travels as a
                // Parcelable extra under splashAd, the key StartupAdActivity reads.
                if (ad != null && !TextUtils.isEmpty(ad.poster)) {
                    val args = HashMap<String, Parcelable?>()
                    args["splashAd"] = ad
                    Navigator.startActivityWithExtras(this@SplashActivity, StartupAdActivity::class.java, args)
                    // Zero enter and exit animations make the switch to the ad screen instant.
                    overridePendingTransition(0, 0)
                } else {
                    Navigator.startActivity(this@SplashActivity, MainActivity::class.java)
                }
                finish()
            }
        })
    }

    private fun loadAppSwitch() {
        APIManager.get().api.getSwitchApp().enqueue(object : ResponseResultCallback<AppSwitch>() {
            override fun onSuccess(call: Call<AppSwitch>, obj: AppSwitch?) {
                onSwitchLoaded(call, obj as AppSwitch)
            }

            override fun onFail(call: Call<AppSwitch>, error: APIError) {
                super.onFail(call, error)
                if (isDestroyed || isFinishing) {
                    return
                }
                // On failure the stored sign-in flag is set to false rather than left unchanged.
                PreferencesUtil.put(AppConstants.showSigninKey, false)
            }

            private fun onSwitchLoaded(call: Call<*>, appSwitch: AppSwitch) {
                if (isDestroyed || isFinishing) {
                    return
                }
                // Copies the attendance flag into the showSigninKey preference.
                PreferencesUtil.put(AppConstants.showSigninKey, appSwitch.isAttendance)
            }
        })
    }

    fun checkNetworkAndProceed() {
        val manager = this.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeInfo = manager.activeNetworkInfo
        // Without an active connected network the ad request is skipped and MainActivity opens at
        // once.
        if (activeInfo != null && activeInfo.isConnected) {
            Log.i("当前网络可用", activeInfo.toString())
            loadStartupAd()
        } else {
            Navigator.startActivity(this@SplashActivity, MainActivity::class.java)
            finish()
        }
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        super.onPermissionsGranted(requestCode, perms)
        // Only this request code posts the launch step, and grants for other codes do nothing more
        // here.
        if (requestCode == 123) {
            Logger.t("Activity").i("onPermissionsGranted")
            handler.postDelayed(launchRunnable, splashDelayMillis)
        }
    }

    override fun onPause() {
        MobclickAgent.onPageEnd(javaClass.simpleName)
        super.onPause()
    }

    override fun onResume() {
        MobclickAgent.onPageStart(javaClass.simpleName)
        super.onResume()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Consuming the back key keeps the user on the splash until the launch flow finishes it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
}
