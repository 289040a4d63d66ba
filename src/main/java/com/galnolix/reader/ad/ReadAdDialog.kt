/*
 * Shows a dialog that loads one feed ad, fills its image, description, icon and action button, and
 * reports clicks and dismissal to a host listener. onViewCreated starts AdLoader.load. On success
 * the first ad goes to bindAdView. On error the dialog reports an unclicked dismissal, shows a
 * network-aware toast and closes. bindAdView registers the card and the creative button with the
 * SDK, so clicks set hasADClicked and notify adClickCallback. The close button later passes that
 * flag to onDismissed, so the listener should be set before the load result arrives.
 */
package com.galnolix.reader.ad

import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.bytedance.sdk.openadsdk.TTFeedAd
import com.bytedance.sdk.openadsdk.TTImage
import com.bytedance.sdk.openadsdk.TTNativeAd
import com.galnolix.common.ActivityStackManager
import com.galnolix.common.util.Abase
import com.galnolix.common.util.NetworkUtils
import com.galnolix.common.util.ToastUtils
import com.galnolix.common.widget.RoundTextView
import com.galnolix.reader.ad.loader.AdLoader
import com.galnolix.reader.ad.loader.LoadListener
import com.galnolix.sugeng.R
import com.galnolix.sugeng.model.glide.GlideApp
import com.galnolix.sugeng.model.glide.GlideUtils
import com.galnolix.sugeng.view.widget.ScaleImageView

/**
 * A new instance starts with hasADClicked false, so the host gets onDismissed(false) unless an SDK
 * click callback arrives before the close button is pressed.
 */
class ReadAdDialog : DialogFragment() {

    /**
     * 用户是否点击了广告
     */
    var hasADClicked: Boolean = false

    companion object

    /**
     * onAdClicked2 may fire once per SDK click, from either the card or the creative button, while
     * onDismissed fires once per close path.
     */
    interface AdClickListener {
        fun onAdClicked2()
        fun onDismissed(hasClicked: Boolean)
    }

    /**
     * Every call goes through ?., so with no listener set, clicks and dismissals are only recorded
     * in hasADClicked.
     */
    var adClickCallback: AdClickListener? = null

    // The support Fragment has no requireView(); this is the same check.
    private fun requireView(): View = view ?: throw IllegalStateException("Fragment $this did not return a View from onCreateView() or this was called before onCreateView().")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.read_ad_dialog, container, false)
    }
    /**
     * Loading starts here, not earlier, because bindAdView finds every view through requireView,
     * which throws until onCreateView has returned a view.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AdLoader.load("YOUR_AD_CODE_ID", Abase.getContext(), object : LoadListener {
            override fun onSuccess(ads: List<TTFeedAd>) {
                // ignore the result once the fragment is no longer attached
                if (!isAdded || isDetached)
                    return
                // With an empty list nothing is bound, including the close button's click
                // listener.
                if (ads.isNotEmpty()) {
                    // 展示广告并上报广告展示
                    bindAdView(ads.first())
                }
            }

            override fun onError(msg: String) {
                // ignore the result once the fragment is no longer attached
                if (!isAdded || isDetached)
                    return
                // false is passed because no ad was bound, so no click could have been recorded.
                adClickCallback?.onDismissed(false)
                if (!NetworkUtils.isConnected())
                    ToastUtils.showShort("出错啦, 请检查网络")
                else
                    ToastUtils.showShort("出错啦")
                // The allowing-state-loss variant lets the dialog close even when the callback
                // lands after the host has saved its state.
                dismissAllowingStateLoss()
            }
        })
    }

    /**
     * Expects the fragment view to exist; a null ad returns before any view is touched.
     */
    fun bindAdView(ad: TTFeedAd?) {
        if (ad == null) return
        // Only the first image is used; if the list is null or empty, or its first image is
        // invalid, the image view keeps its layout default.
        if (ad.imageList != null && ad.imageList.isNotEmpty() && ad.imageList.first().isValid) {
            val image = ad.imageList.first()
            GlideUtils.loadImage(GlideApp.with(requireView().findViewById<ScaleImageView>(R.id.iv_listitem_image)),
                    image.imageUrl,
                    requireView().findViewById<ScaleImageView>(R.id.iv_listitem_image))
        }

        requireView().findViewById<TextView>(R.id.tv_listitem_ad_desc).text = ad.description

        // 可以被点击的view, 也可以把convertView放进来意味item可被点击
        val clickViewList = ArrayList<View>()
        // ad_root is both a click target and the container given to registerViewForInteraction, so
        // a tap anywhere on the card counts as an ad click.
        clickViewList.add(requireView().findViewById<ConstraintLayout>(R.id.ad_root))

        //触发创意广告的view（点击下载或拨打电话）
        val creativeViewList = ArrayList<View>()
        creativeViewList.add(requireView().findViewById<Button>(R.id.btn_listitem_creative))
        //重要! 这个涉及到广告计费，必须正确调用。convertView必须使用ViewGroup。
        ad.registerViewForInteraction(requireView().findViewById<ConstraintLayout>(R.id.ad_root), clickViewList, creativeViewList, object : TTNativeAd.AdInteractionListener {
            // Both click kinds set the same flag and call the same callback, so the host cannot
            // tell them apart.
            override fun onAdClicked(view: View, ad: TTNativeAd) {
                hasADClicked = true
                adClickCallback?.onAdClicked2()
            }

            override fun onAdCreativeClick(view: View, ad: TTNativeAd) {
                hasADClicked = true
                adClickCallback?.onAdClicked2()
            }

            override fun onAdShow(ad: TTNativeAd) {
            }

        })
        val ttImage = ad.icon
        if (ttImage != null && ttImage.isValid) {
            GlideUtils.loadImage(GlideApp.with(requireView().findViewById<ConstraintLayout>(R.id.ad_root))
                    , ttImage.imageUrl, requireView().findViewById<ImageView>(R.id.iv_listitem_icon))
        }

        // The label is fixed and does not depend on anything in the ad.
        requireView().findViewById<Button>(R.id.btn_listitem_creative).text = "继续阅读"
        // the creative button is shown only for interaction types that have an action
        when (ad.interactionType) {
            2, 3 -> requireView().findViewById<Button>(R.id.btn_listitem_creative).visibility = View.VISIBLE
            4 -> {
                //如果初始化ttAdManager.createAdNative(getApplicationContext())没有传入activity 则需要在此方法传入activity
                //如果需要点击下载或拨打电话需要调用此方法
                ad.setActivityForDownloadApp(ActivityStackManager.getInstance().currentActivity()!!)
                requireView().findViewById<Button>(R.id.btn_listitem_creative).visibility = View.VISIBLE
            }
            5 -> requireView().findViewById<Button>(R.id.btn_listitem_creative).visibility = View.VISIBLE
            else -> requireView().findViewById<Button>(R.id.btn_listitem_creative).visibility = View.GONE
        }

        // The flag is read at tap time, so one creative click followed by close yields
        // onDismissed(true).
        requireView().findViewById<RoundTextView>(R.id.btn_close).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                adClickCallback?.onDismissed(hasADClicked)
                this@ReadAdDialog.dismissAllowingStateLoss()
            }
        })
    }
}
