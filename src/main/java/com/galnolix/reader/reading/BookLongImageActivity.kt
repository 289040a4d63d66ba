/*
 * Shows a book excerpt (title, author, content, source), turns the scroll view into one long image
 * and shares it to the platform the user picks. A share click records the platform; if no image
 * exists yet, it shows a loading dialog and schedules generation, and the generation callback
 * stores the path and shares it, or closes the screen on failure. Later clicks reuse the stored
 * path without generating again. Pending handler work is cleared in onDestroy.
 */
package com.galnolix.reader.reading

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import com.galnolix.common.util.ToastUtils
import com.galnolix.reader.theme.LongImageGenerator
import com.galnolix.reader.theme.StringUtils
import com.galnolix.sugeng.R
import com.galnolix.sugeng.utils.DialogHelper
import com.galnolix.sugeng.utils.ShareHelper
import com.galnolix.sugeng.view.base.BaseActivity
import kotlinx.android.synthetic.main.activity_book_long_img.*

class BookLongImageActivity : BaseActivity(), View.OnClickListener, ShareHelper.ShareCallback {

    // The ShareData goes in under "share_data", which onCreate reads with !!, so callers must
    // always pass one; the fade transition is applied right after the activity starts.
    companion object Launcher {
        fun start(rawData: ShareData, activity: Activity) {
            val intent = Intent(activity, BookLongImageActivity::class.java)
            intent.putExtra("share_data", rawData)
            activity.startActivity(intent)
            activity.overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out)
        }
    }

    // Assigned in onCreate before any click or task can read it.
    lateinit var shareData: ShareData
    var scrollView: ViewGroup? = null
    // Set by the last share-button click; if a click matches none of the four buttons, it keeps
    // its old value, which is null before the first share click, and a null value means nothing is
    // shared.
    var selectedMedia: ShareHelper.Companion.SocialMedia? = null
    // Empty or null means no image has been generated yet, which sends onClick down the generation
    // path; once set, it is reused for every later share.
    var imagePath: String? = ""
    // Does nothing while scrollView is null. Uses whatever platform is selected when generation
    // finishes, not when it started. A null or empty path shows the failure toast and finishes the
    // activity.
    private val generateAndShareTask = Runnable {
        scrollView?.run {
            LongImageGenerator.generate(this, shareData.title, object : LongImageGenerator.Callback {
                override fun onGenerated(path: String?) {
                    imagePath = path
                    DialogHelper.dismissLoading()
                    if (TextUtils.isEmpty(path)) {
                        ToastUtils.showShort("生成失败")
                        finish()
                    } else {
                        Log.d("wtf", "gen path $path")
                        selectedMedia?.let {
                            ShareHelper.shareImage(it, imagePath, this@BookLongImageActivity)
                        }
                    }
                }
            })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_book_long_img)
        // A missing extra makes this throw, because of the !!.
        shareData = intent.extras?.getParcelable<ShareData>("share_data")!!
        tv_title.text = shareData.title
        tv_author.text = "作者:${shareData.author}"
        // indent the content with full-width spaces unless it already has them
        val content = if (shareData.content?.contains(StringUtils.halfToFull("  ")) != false) shareData.content else StringUtils.halfToFull("  ") + shareData.content
        tv_content.text = content
        tv_share_from.text = shareData.from
        scrollView = scroll_view
        btn_share_qq.setOnClickListener(this)
        btn_share_qzone.setOnClickListener(this)
        btn_share_wechat.setOnClickListener(this)
        btn_share_moment.setOnClickListener(this)
        btn_cancel.setOnClickListener { finish() }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes every pending callback, including a queued generation task, so none runs after
        // the activity is destroyed.
        handler.removeCallbacksAndMessages(null)
    }

    // Removing before posting means repeated clicks leave at most one pending generation, run 150
    // ms after the latest request.
    private fun postShareTask() {
        handler.removeCallbacks(generateAndShareTask)
        handler.postDelayed(generateAndShareTask, 150)
    }

    override fun onClick(v: View?) {

        if (v?.id == R.id.btn_share_wechat) {
            selectedMedia = ShareHelper.Companion.SocialMedia.PLATFORM_WECHAT
        } else if (v?.id == R.id.btn_share_moment) {
            selectedMedia = ShareHelper.Companion.SocialMedia.PLATFORM_WECHAT_MOMENT
        } else if (v?.id == R.id.btn_share_qq) {
            selectedMedia = ShareHelper.Companion.SocialMedia.PLATFORM_QQ
        } else if (v?.id == R.id.btn_share_qzone) {
            selectedMedia = ShareHelper.Companion.SocialMedia.PLATFORM_QQ_ZONE
        }
        // Without an image, generation is first posted to the root view's queue and then delayed
        // again by postShareTask, while the loading dialog covers the wait.
        if (TextUtils.isEmpty(imagePath)) {
            DialogHelper.showDefaultLoading()
            share_content_root.post {
                postShareTask()
            }
        } else {
            selectedMedia?.let {
                ShareHelper.shareImage(it, imagePath, this)
            }
        }

    }

    // The Parcel constructor must read fields in the same order writeToParcel writes them (title,
    // author, content, from); each field may be null.
    class ShareData(val title: String?, val author: String?, val content: String?, val from: String?) : Parcelable {

        constructor(source: Parcel) : this(
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString()
        )

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(title)
            dest.writeString(author)
            dest.writeString(content)
            dest.writeString(from)
        }

        /**
         * Naming the companion CREATOR gives the class the static CREATOR field that Android's
         * Parcelable loading looks up.
         */
        companion object CREATOR : Parcelable.Creator<ShareData> {
            override fun createFromParcel(source: Parcel): ShareData {
                return ShareData(source)
            }

            override fun newArray(size: Int): Array<ShareData?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Once an image exists, a loading dialog still showing is dismissed when this screen comes
        // back to the front.
        if (!TextUtils.isEmpty(imagePath)) {
            if (DialogHelper.isLoadingShowing()) {
                DialogHelper.dismissLoading()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out)
    }

    override fun shouldDispatchEvents(): Boolean {
        return false
    }

    override fun onComplete(platform: String?, code: Int) {
        ToastUtils.showShort("分享成功")
    }

    override fun onError(platform: String?, code: Int, error: String?) {

    }

    override fun onCancel(platform: String?, code: Int) {

    }
}
