/*
 * Shows a book's chapter catalog. start() packs a BookInfo, the lock flag and an optional
 * last-update time into the intent, and onCreate hands those same extras to BookCatalogFragment as
 * its arguments. initBeforeCreate reads the BookInfo back to title the header. When a
 * ChapterDownloadEvent arrives, it either closes itself or opens ReadActivity at the event's
 * chapter using the stored bookInfo.
 */
package com.galnolix.sugeng.view.actvitity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.galnolix.common.ActivityStackManager
import com.galnolix.common.util.FragmentUtils
import com.galnolix.reader.reading.ReadActivity
import com.galnolix.sugeng.event.ChapterDownloadEvent
import com.galnolix.sugeng.model.bean.BookChapter
import com.galnolix.sugeng.model.bean.BookInfo
import com.galnolix.sugeng.view.base.BaseActivity
import com.galnolix.sugeng.view.base.BaseFragment
import com.galnolix.sugeng.view.fragment.BookCatalogFragment
import com.galnolix.sugeng.view.header.DefaultHeaderView
import com.orhanobut.logger.Logger
import org.greenrobot.eventbus.Subscribe

/**
 * 目录界面
 */
class BookCatalogActivity : BaseActivity() {
    /**
     * Set only when the intent carries a BookInfo with a non-empty title; otherwise it stays null
     * and is passed to the reader as null.
     */
    private var bookInfo: BookInfo? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val intent = intent
        val fragment = BaseFragment
                .newInstance(BookCatalogFragment::class.java, intent.extras)
        FragmentUtils.replaceFragment(supportFragmentManager,
                fragment, android.R.id.content, false)
    }


    /**
     * Extra keys shared by start() and the fragment that reads the same bundle; the private
     * setters keep them fixed from outside.
     */
    companion object {
        // 传递BookInfo的key
        var keyBookInfo = "book_info"
            private set
        // 最后更新章节的时间
        var keyLastUpdate = "last_update"
            private set
        // 是否显示锁标志
        var keyShowLock = "show_lock"
            private set

        fun start(context: Context?, info: BookInfo?,
                  lastUpdateTime: String?, showLock: Boolean) {
            // A null context or book makes this a no-op, and no activity is started.
            if (info != null && context != null) {
                val intent = Intent(context, BookCatalogActivity::class.java)
                intent.putExtra(keyBookInfo, info)
                intent.putExtra(keyShowLock, showLock)
                // Omitted when null or empty, so readers must treat this key as optional.
                if (!TextUtils.isEmpty(lastUpdateTime)) {
                    intent.putExtra(keyLastUpdate, lastUpdateTime)
                }
                context.startActivity(intent)
            }
        }
    }

    override fun initBeforeCreate() {
        val headerView = DefaultHeaderView.Builder(this).build()
        val intent = intent
        val bundle: Bundle? = intent?.extras
        if (bundle != null) {
            val info = bundle.getParcelable<BookInfo>(keyBookInfo)
            if (info != null && !TextUtils.isEmpty(info.title)) {
                bookInfo = info

                if (headerView != null) {
                    // With no title view, the header keeps its default text.
                    val title = headerView.titleView ?: return
                    title.text = bookInfo?.title
                }
            }
        }
    }

    /**
     * 处理章节购买成功事件
     */
    @Subscribe
    fun handlePurchaseSuccess(event: ChapterDownloadEvent) {
        Logger.d("wtf", "rececvice purchase success on catalog activity")

        try {
            // 阅读器已经启动或没有章节数据时，直接关闭目录
            if (ActivityStackManager.getInstance().findActivity(ReadActivity::class.java)
                    != null || event.data == null) {
                finish()
                return
            }

            // 否则启动阅读器并打开该章节
            val chapter = event.data as BookChapter
            // This activity stays open after launching the reader.
            ReadActivity.startWithChapter(this, bookInfo, chapter.cid, chapter.url)
        }
        catch (e: Exception) {
        }
    }
}
