/*
 * Shows a full-screen start-up ad, received as a SplashAd extra, with a countdown skip button.
 * loadAd reads the extra, sets the countdown length, loads the poster with Glide and starts the
 * timer. The timer updates the button once a second and opens MainActivity when it ends. Tapping
 * the skip button or the bottom bar cancels the timer and opens MainActivity. Tapping the image
 * does the same and then opens the ad's link, if it has one.
 */
package com.galnolix.sugeng.view.actvitity

import android.os.Bundle
import android.os.CountDownTimer
import android.os.Parcelable
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import com.galnolix.sugeng.R
import com.galnolix.sugeng.model.bean.SplashAd
import com.galnolix.sugeng.model.glide.GlideApp
import com.galnolix.sugeng.navigation.Navigator
import com.galnolix.sugeng.utils.AppHelper
import com.galnolix.sugeng.view.base.BaseActivity

class StartupAdActivity : BaseActivity() {

    private var countDownTimer: CountDownTimer? = null
    private var adUrl: String? = null
    /**
     * Seconds left on the skip button. The value 5 is kept when no ad extra arrives.
     */
    private var skipSeconds = 5;

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_FULLSCREEN
        setContentView(R.layout.activity_startup_ad)
        loadAd()
        setupClickListeners()
    }

    private fun setupClickListeners() {
        findViewById<ImageView>(R.id.ad_image).setOnClickListener {
            // Taps on the image do nothing when the ad has no url.
            if (adUrl != null) {
                openMainAndFinish()
                countDownTimer?.cancel()
                AppHelper.openLink(this, adUrl)
            }
        }
        findViewById<Button>(R.id.ad_timer).setOnClickListener {
            countDownTimer?.cancel()
            openMainAndFinish()
        }
        findViewById<LinearLayout>(R.id.bottom).setOnClickListener {
            countDownTimer?.cancel()
            openMainAndFinish()
        }
    }

    private fun loadAd() {
        // as? yields null for a missing extra or a value of another type, so ad may be null, and
        // Glide then receives a null poster.
        val ad = intent.getParcelableExtra<Parcelable>("splashAd") as? SplashAd
        adUrl = ad?.url
        if (ad != null) {
            // The first onTick runs right after start() and decrements once, so adding one makes
            // the first label show the interval. For example, interval 3 gives a 4000 ms timer
            // whose first label reads 3.
            skipSeconds = ad.interval + 1
        }
        GlideApp.with(this).load(ad?.poster).into(findViewById<ImageView>(R.id.ad_image))
        startCountDown()
    }

    fun startCountDown() {
        countDownTimer = object : CountDownTimer((1000L * skipSeconds), 1000) {
            override fun onFinish() {
                openMainAndFinish()
            }

            override fun onTick(l: Long) {
                skipSeconds--
                if (skipSeconds != 0) {
                    findViewById<Button>(R.id.ad_timer).text = "跳过 ${skipSeconds} "
                }

            }

        }
        countDownTimer?.start()
    }

    fun openMainAndFinish() {
        Navigator.startActivity(this@StartupAdActivity, MainActivity::class.java)
        finish()
    }

}
