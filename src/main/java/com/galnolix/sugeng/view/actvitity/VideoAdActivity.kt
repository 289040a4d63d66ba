/*
 * Loads one full-screen video ad as soon as the activity is created and reports how it ended as
 * the activity result. onCreate builds the TTAdNative object, asks for permissions if needed,
 * shows the progress indicator and starts the load. On load, a listener is attached and the ad is
 * shown at once. The listener's callbacks set the shared rewarded flag and finish the activity. A
 * load error finishes with RESULT_CANCELED. Back presses are ignored, so the result comes only
 * from these callbacks.
 */
package com.galnolix.sugeng.view.actvitity

import android.app.Activity
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.util.Log
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import com.galnolix.common.util.ToastUtils
import com.galnolix.sugeng.R
import com.galnolix.sugeng.ad.TTAdManagerHolder
import com.galnolix.sugeng.util.AdProgress

/**
 * Plays a full-screen video ad; the result is RESULT_OK once the ad was watched to the end or clicked.
 */
class VideoAdActivity : AppCompatActivity() {
    /**
     * Assigned in onCreate before loadFullScreenAd runs; any earlier use throws.
     */
    private lateinit var nativeAD: TTAdNative

    //是否奖励成功
    private var rewarded: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_ad)

        // The manager holder gets the application context; the ad object itself is created for
        // this activity.
        nativeAD = TTAdManagerHolder.get(applicationContext).createAdNative(this)
        TTAdManagerHolder.get(this).requestPermissionIfNecessary(this)

        // Stays visible until onError or onAdShow dismisses it.
        AdProgress.setVisible(true)
        loadFullScreenAd("YOUR_AD_CODE_ID")
    }

    private fun finishCanceled() {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    private fun finishConfirmed() {
        setResult(Activity.RESULT_OK)
        finish()
    }


    private var fullScreenAd: TTFullScreenVideoAd? = null
    /**
     * orientation is passed unchanged to the ad slot; the request also asks for 1080 by 1920
     * images.
     */
    private fun loadFullScreenAd(codeId: String, orientation: Int = 1) {
        val adSlot = AdSlot.Builder()
                .setCodeId(codeId)  //广告位id
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setOrientation(orientation)
                .build()

        nativeAD.loadFullScreenVideoAd(adSlot, object : TTAdNative.FullScreenVideoAdListener {
            // Load failure: hide the progress, show the SDK's message and end with
            // RESULT_CANCELED.
            override fun onError(code: Int, message: String) {
                AdProgress.dismiss()
                ToastUtils.showLong(message)
                finishCanceled()
            }

            // Caching is not waited for; the ad is shown as soon as onFullScreenVideoAdLoad
            // arrives.
            override fun onFullScreenVideoCached() {

            }

            override fun onFullScreenVideoAdLoad(ad: TTFullScreenVideoAd) {
                fullScreenAd = ad
                // The listener is attached before showFullScreenVideoAd so it receives the
                // callbacks of this showing.
                fullScreenAd?.setFullScreenVideoAdInteractionListener(
                        object : TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
                            /**
                             * 广告展示
                             */
                            override fun onAdShow() {
                                AdProgress.dismiss()
                                ToastUtils.showLong("注意，跳过广告将无法完成任务")
                            }

                            /**
                             * 广告视频图片点击
                             */
                            override fun onAdVideoBarClick() {
                                Log.d("ad", "app bar click")
                                // A click counts as rewarded and finishes with RESULT_OK at once,
                                // without waiting for the close.
                                rewarded = true
                                finishConfirmed()
                            }

                            /**
                             * 广告关闭
                             */
                            override fun onAdClose() {
                                Log.d("ad", "ad close")
                                // The close decides the result: RESULT_OK only if the video
                                // completed or was clicked earlier. A skip without completion
                                // gives RESULT_CANCELED.
                                if (rewarded) {
                                    finishConfirmed()
                                } else {
                                    finishCanceled()
                                }
                            }

                            /**
                             * 视频播完回调
                             */
                            override fun onVideoComplete() {
                                Log.d("ad", "ad complete")
                                // Only records the reward; the activity finishes when onAdClose
                                // follows.
                                rewarded = true
                            }

                            override fun onSkippedVideo() {
                                // A skip leaves rewarded unchanged, so the later close gives
                                // RESULT_CANCELED unless the video had already completed.
                                Log.d("ad", "ad skip")
                            }
                        })
                fullScreenAd?.showFullScreenVideoAd(this@VideoAdActivity)
                // The reference is dropped right after showing, so the activity does not keep the
                // ad object.
                fullScreenAd = null
            }
        })
    }

    /**
     * Back is swallowed; the activity ends only through the ad callbacks.
     */
    override fun onBackPressed() {
        // do nothing
    }
}
