/*
 * Shares web pages and images to WeChat, Moments, QQ and QZone through the share SDK, either
 * directly or from a bottom-sheet picker. Each path turns a SocialMedia value into a platform
 * through a name map that the companion fills once. It then attaches a ShareActionListener
 * wrapping the caller's ShareCallback and calls share. ShareBuilder collects ShareParams step by
 * step. Its show method builds the dialog, whose buttons dismiss it and then share those same
 * params to the tapped platform. The companion's qqEnabled flag is shared by all builders and
 * decides whether the QQ button is shown.
 */
package lv.test.sharelib

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.support.constraint.Group
import android.support.design.widget.BottomSheetDialog
import android.support.v7.widget.AppCompatTextView
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.tencent.qzone.QZone
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments
import com.bumptech.glide.Glide
import com.galnolix.sugeng.R
import com.mob.MobSDK

class ShareHelper {
    companion object {
        val wechatName = Wechat.NAME
        val wechatMomentsName = WechatMoments.NAME
        /**
         * Keyed by SocialMedia and filled only in the init block below; no entry is added for
         * PLATFORM_SINA_WEIBO, so lookups for it yield null.
         */
        private val platformNames = HashMap<SocialMedia, String>()

        val qqName: String = QQ.NAME
        //为 false 时隐藏 qq 分享按钮
        var qqEnabled = true
        val qzoneName: String = QZone.NAME

        enum class SocialMedia {
            PLATFORM_WECHAT,
            PLATFORM_WECHAT_MOMENT,
            PLATFORM_QQ,
            PLATFORM_QQ_ZONE,
            PLATFORM_SINA_WEIBO,
        }

        /**
         * Kotlin runs companion initializers and init blocks in textual order, so this block must
         * stay after the name fields; if it were placed above qqName or qzoneName, it would store
         * their not-yet-set values.
         */
        init {
            platformNames[SocialMedia.PLATFORM_QQ] = qqName
            platformNames[SocialMedia.PLATFORM_QQ_ZONE] = qzoneName
            platformNames[SocialMedia.PLATFORM_WECHAT] = wechatName
            platformNames[SocialMedia.PLATFORM_WECHAT_MOMENT] = wechatMomentsName
        }

        fun init(ctx: Context, appId: String, secret: String) = MobSDK.init(ctx, appId, secret)

        /**
         * Looks up the platform by its SDK name; a SocialMedia with no map entry sends null to
         * ShareSDK.getPlatform.
         */
        private fun platformOf(media: SocialMedia): Platform? = ShareSDK.getPlatform(platformNames[media])

        /**
         * Wraps the callback, which may be null, in a fresh ShareActionListener for each share.
         */
        private fun actionListenerOf(callback: ShareCallback?): PlatformActionListener = ShareActionListener(callback)

        /**
         * When no platform is found, both safe calls are skipped, so nothing is shared and cb is
         * never called.
         */
        fun shareWebPage(platformName: SocialMedia, url: String, title: String?, cb: ShareCallback?) {
            val p = platformOf(platformName)
            val params = Platform.ShareParams()
            params.shareType = Platform.SHARE_WEBPAGE
            params.url = url
            params.title = title

            p?.platformActionListener = actionListenerOf(cb)
            p?.share(params)
        }

        fun shareImage(platformName: SocialMedia, url: String?, cb: ShareCallback?) {
            val p = platformOf(platformName)
            val param = Platform.ShareParams()
            // The same string is set as both the local image path and the image URL.
            param.imagePath = url
            param.imageUrl = url
            param.shareType = Platform.SHARE_IMAGE

            p?.platformActionListener = actionListenerOf(cb)
            p?.share(param)
        }

        /**
         * The builder holds a single ShareParams that each setter changes, so setters called after
         * show still change what a later button tap shares.
         */
        class ShareBuilder(shareType: Int) {
            private val params = Platform.ShareParams()

            init {
                params.shareType = shareType
            }

            fun setTitle(title: String?): ShareBuilder {
                params.title = title
                return this
            }

            fun setUrl(url: String?): ShareBuilder {
                params.url = url
                params.titleUrl = url
                return this
            }

            /**
             * Writes the companion-wide qqEnabled flag, so it affects every later dialog from any
             * builder, not just this one; the flag is read when a dialog is built.
             */
            fun setQqEnabled(enabled: Boolean): ShareBuilder {
                qqEnabled = enabled
                return this
            }

            fun setImageUrl(imgUrl: String?): ShareBuilder {
                params.imageUrl = imgUrl
                return this
            }

            fun setImagePath(imgPath: String?): ShareBuilder {
                params.imagePath = imgPath
                return this
            }

            /**
             * A null bitmap leaves any earlier image data unchanged.
             */
            fun setImageData(bmap: Bitmap?): ShareBuilder {
                bmap?.let {
                    params.setImageData(bmap)
                }
                return this
            }

            fun setText(text: String?): ShareBuilder {
                params.text = text
                return this
            }

            /**
             * Returns null without an activity. Button clicks go through DismissClickListener, so
             * the sheet closes before lis runs.
             */
            private fun createDialog(activ: Activity?, lis: View.OnClickListener?): BottomSheetDialog? {
                // null check
                activ?.let {
                    val dialog = BottomSheetDialog(it)
                    val dialogView = it.layoutInflater.inflate(R.layout.dialog_share_bottom, null)
                    val btnWechat: View = dialogView.findViewById(R.id.btn_share_wechat)
                    val btnMoment: View = dialogView.findViewById(R.id.btn_share_moment)
                    val btnQQ: View = dialogView.findViewById(R.id.btn_share_qq)
                    val shareCover: Group = dialogView.findViewById(R.id.group_cover)
                    val iVCover: ImageView = dialogView.findViewById(R.id.iv_share_cover)
                    val iVTitle: AppCompatTextView = dialogView.findViewById(R.id.iv_share_title)

                    // Only the QQ button's root is hidden; btnQQ still gets its listener below.
                    if (!qqEnabled) {
                        val qqRoot: View = dialogView.findViewById(R.id.root_btn_qq)
                        qqRoot.visibility = View.GONE
                    }
                    val listener = DismissClickListener(dialog, lis)
                    btnMoment.setOnClickListener(listener)
                    btnWechat.setOnClickListener(listener)
                    btnQQ.setOnClickListener(listener)

                    // The cover and title preview appear only when a local image path is set; an
                    // image URL or image data alone leaves it hidden, and Glide loads from that
                    // path.
                    if (TextUtils.isEmpty(params.imagePath)) {
                        shareCover.visibility = View.GONE
                    } else {
                        shareCover.visibility = View.VISIBLE
                        iVTitle.text = params.title
                        Glide.with(iVCover)
                                .load(params.imagePath)
                                .into(iVCover)
                    }
                    dialog.setContentView(dialogView)
                    return dialog
                }
                return null
            }

            fun show(activ: Activity?, cb: ShareCallback?) {
                activ?.let {
                    // The anonymous listener reads params at tap time and maps each button id to
                    // its platform; any other id gives null and shares nothing.
                    val dialog = createDialog(it, object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            val p = when (v?.id) {
                                R.id.btn_share_wechat -> platformOf(SocialMedia.PLATFORM_WECHAT)
                                R.id.btn_share_moment -> platformOf(SocialMedia.PLATFORM_WECHAT_MOMENT)
                                R.id.btn_share_qq -> platformOf(SocialMedia.PLATFORM_QQ)
                                else -> null
                            }
                            p?.platformActionListener = actionListenerOf(cb)
                            p?.share(params)
                        }
                    })
                    dialog?.show()
                }
            }
        }

    }

    /**
     * 分享回调
     */
    interface ShareCallback {
        /**
         * 分享成功时回调
         */
        fun onSuccess(platformName: String?, action: Int)

        /**
         * 分享失败时回调
         */
        fun onFailure(platformName: String?, action: Int, errorMsg: String?)

        /**
         * 用户取消分享时回调
         */
        fun onCancel(platformName: String?, action: Int)

    }

}
