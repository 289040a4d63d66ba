/*
 * Shares web pages and images through ShareSDK platforms, either directly to a chosen platform or
 * through a bottom-sheet picker. Each SocialMedia value maps to a ShareSDK platform name. That
 * platform is looked up on every share, given an adapted listener and then asked to share. The
 * nested ShareBuilder collects share parameters step by step, and its show() opens the picker,
 * which sends those same parameters to whichever button is tapped.
 */
package com.galnolix.sugeng.utils

import android.app.Activity
import android.graphics.Bitmap
import android.support.constraint.Group
import android.support.design.widget.BottomSheetDialog
import android.support.v7.widget.AppCompatTextView
import android.view.View
import android.widget.ImageView
import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.sina.weibo.SinaWeibo
import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.tencent.qzone.QZone
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments
import com.galnolix.sugeng.R
import com.galnolix.sugeng.model.glide.GlideApp
import java.util.HashMap

class ShareHelper {

    /**
     * Results carry the platform's name, which is null if the platform was null, and the action
     * code unchanged. onError receives only the throwable's message.
     */
    interface ShareCallback {
        fun onComplete(platform: String?, action: Int)
        fun onCancel(platform: String?, action: Int)
        fun onError(platform: String?, action: Int, error: String?)
    }

    companion object {

        enum class SocialMedia {
            PLATFORM_WECHAT,
            PLATFORM_WECHAT_MOMENT,
            PLATFORM_QQ,
            PLATFORM_QQ_ZONE,
            PLATFORM_SINA_WEIBO
        }

        /**
         * Each of the five SocialMedia values gets its platform name in the init block below.
         */
        private var platformNames = HashMap<SocialMedia, String>()

        init {
            platformNames[SocialMedia.PLATFORM_QQ] = QQ.NAME
            platformNames[SocialMedia.PLATFORM_QQ_ZONE] = QZone.NAME
            platformNames[SocialMedia.PLATFORM_SINA_WEIBO] = SinaWeibo.NAME
            platformNames[SocialMedia.PLATFORM_WECHAT] = Wechat.NAME
            platformNames[SocialMedia.PLATFORM_WECHAT_MOMENT] = WechatMoments.NAME
        }

        /**
         * The platform is looked up again on each call. When ShareSDK returns null, the callers
         * skip both the listener and share(), so nothing is shared and no callback fires.
         */
        private fun findPlatform(platform: SocialMedia): Platform? =
            ShareSDK.getPlatform(platformNames[platform])

        fun shareWebPage(
            platformName: SocialMedia,
            url: String,
            title: String?,
            callback: ShareCallback?
        ) {
            val selectedPlatform =
                findPlatform(platformName)
            val params = Platform.ShareParams()
            params.shareType = Platform.SHARE_WEBPAGE
            params.url = url
            params.title = title
            // The listener property is set before share() so that this share's results reach the
            // callback.
            selectedPlatform?.platformActionListener = wrapListener(callback)
            selectedPlatform?.share(params)
        }

        fun shareImage(platformName: SocialMedia, url: String?, callback: ShareCallback?) {
            val selectedPlatform = findPlatform(platformName)
            val params = Platform.ShareParams()
            // One string is stored as both the local image path and the image URL.
            params.imagePath = url
            params.imageUrl = url
            params.shareType = Platform.SHARE_IMAGE
            selectedPlatform?.platformActionListener = wrapListener(callback)
            selectedPlatform?.share(params)
        }

        /**
         * Adapts ShareSDK's listener to ShareCallback. The result map passed to onComplete is
         * dropped, and a null callback turns every event into a no-op.
         */
        private fun wrapListener(callback: ShareCallback?) =

            object : PlatformActionListener {
                override fun onComplete(platform: Platform?, action: Int, arg2: HashMap<String, Any>?) {
                    callback?.onComplete(platform?.name, action)
                }

                override fun onCancel(platform: Platform?, action: Int) {
                    callback?.onCancel(platform?.name, action)
                }

                override fun onError(platform: Platform?, action: Int, err: Throwable?) {
                    callback?.onError(platform?.name, action, err?.message)
                }
            }

        /**
         * Builds one ShareParams object that show() reuses. The share type is fixed at
         * construction, and each with... call overwrites its fields and returns the builder for
         * chaining.
         */
        class ShareBuilder(shareType: Int) {
            private val shareParams =
                Platform.ShareParams()

            init {
                shareParams.shareType = shareType
            }

            fun withTitle(title: String?): ShareBuilder {
                shareParams.title = title
                return this
            }

            fun withUrl(url: String?): ShareBuilder {
                shareParams.url = url
                // The URL is also stored as titleUrl, so the title link and the shared page point
                // to the same address.
                shareParams.titleUrl = url
                return this
            }

            fun withImageUrl(url: String?): ShareBuilder {
                shareParams.imageUrl = url
                return this
            }

            fun withImagePath(path: String?): ShareBuilder {
                shareParams.imagePath = path
                return this
            }

            fun withImageData(data: Bitmap?): ShareBuilder {
                // A null bitmap leaves any earlier image data in place, whereas the other setters
                // store null.
                data?.let {
                    shareParams.imageData = data
                }
                return this
            }

            fun withText(text: String?): ShareBuilder {
                shareParams.text = text
                return this
            }

            /**
             * Returns null when activity is null. Otherwise it returns the sheet with its three
             * share buttons, each routed through clickProxy.
             */
            private fun createDialog(
                activity: Activity?,
                listener: View.OnClickListener?
            ): BottomSheetDialog? {
                activity?.let {
                    val dialog = BottomSheetDialog(it)
                    val contentView =
                        it.layoutInflater.inflate(R.layout.dialog_share_bottom, null)

                    val wechatView = contentView.findViewById<View>(R.id.btn_share_wechat)
                    val momentView = contentView.findViewById<View>(R.id.btn_share_moment)
                    val qqView = contentView.findViewById<View>(R.id.btn_share_qq)

                    val group = contentView.findViewById<Group>(R.id.group_cover)
                    val cover = contentView.findViewById<ImageView>(R.id.iv_share_cover)
                    val title = contentView.findViewById<AppCompatTextView>(R.id.iv_share_title)

                    val clickProxy = object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            // Each button closes the sheet first, then forwards the tapped view so
                            // the listener can tell the buttons apart by id.
                            dialog.dismiss()
                            listener?.onClick(v)
                        }
                    }
                    momentView.setOnClickListener(clickProxy)
                    wechatView.setOnClickListener(clickProxy)
                    qqView.setOnClickListener(clickProxy)
                    // The cover preview appears only when an image path is set. With a null or
                    // empty path, the group is hidden and neither the title nor the image is
                    // loaded.
                    if (shareParams.imagePath.isNullOrEmpty()) {
                        group.visibility = View.GONE
                    } else {
                        group.visibility = View.VISIBLE
                        title.text = shareParams.title
                        GlideApp.with(cover).load(shareParams.imagePath).into(cover)
                    }
                    dialog.setContentView(contentView)

                    return dialog
                }
                return null
            }

            /**
             * A null activity shows nothing. Each tap shares the builder's current shareParams.
             */
            fun show(activity: Activity?, callback: ShareCallback?) {
                activity?.let { act ->
                    createDialog(act, object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            val id = v?.id
                            // Only the WeChat, Moments and QQ buttons map to a platform. Any other
                            // id gives null, so the tap only closes the sheet.
                            val platform = when (id) {
                                R.id.btn_share_wechat -> findPlatform(
                                    SocialMedia.PLATFORM_WECHAT
                                )
                                R.id.btn_share_moment -> findPlatform(
                                    SocialMedia.PLATFORM_WECHAT_MOMENT
                                )
                                R.id.btn_share_qq -> findPlatform(
                                    SocialMedia.PLATFORM_QQ
                                )
                                else -> null
                            }
                            platform?.platformActionListener = wrapListener(callback)
                            platform?.share(shareParams)
                        }

                    })?.show()
                }
            }

        }

    }
}
