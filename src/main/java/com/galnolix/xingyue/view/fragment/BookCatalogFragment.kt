/*
 * Shows a book's chapter list and marks the chapter the reader last reached. createPresenter reads
 * the BookInfo and the lock flag from the arguments; if there is no book id, it finishes the
 * activity. Chapters loaded by the presenter arrive in refreshData, which updates the
 * chapter-count text and calls refreshUi. refreshUi also runs on every onResume: it loads the
 * book's reading record, highlights that chapter and scrolls to it. Tapping a chapter passes the
 * book and chapter to PayManager.openChapter, and paging is turned off.
 */
package com.galnolix.xingyue.view.fragment

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import com.fold.recyclyerview.BaseQuickAdapter
import com.fold.recyclyerview.BaseViewHolder
import com.fold.recyclyerview.flexibledivider.HorizontalDividerItemDecoration
import com.galnolix.common.util.ConvertUtils
import com.galnolix.reader.data.ReadingRecordRepo
import com.galnolix.reader.data.ReadingRecordSource
import com.galnolix.reader.data.bean.ReadingRecord
import com.galnolix.xingyue.R
import com.galnolix.xingyue.presenter.BookCatalogPresenter
import com.galnolix.xingyue.model.api.APIError
import com.galnolix.xingyue.model.bean.BookChapter
import com.galnolix.xingyue.model.bean.BookInfo
import com.galnolix.xingyue.pay.PayManager
import com.galnolix.xingyue.view.actvitity.BookCatalogActivity
import com.galnolix.xingyue.view.adapter.BookCatalogAdapter
import com.galnolix.xingyue.view.base.BaseListFragment
import com.orhanobut.logger.Logger

import java.lang.ref.WeakReference

class BookCatalogFragment : BaseListFragment<BookChapter, BookCatalogPresenter, BookCatalogAdapter>() {

    /**
     * Set from the arguments in createPresenter: true when the arguments lack the key, false when
     * there are no arguments at all.
     */
    var mNeedShowLock: Boolean = false
    var mBookInfo: BookInfo? = null
    var bookCatalogAdapter: BookCatalogAdapter? = null
    override fun createAdapter(): BookCatalogAdapter {
        // mNeedShowLock holds whatever value it has when this runs; createPresenter separately
        // calls setNeedShowLock on mListAdapter with the value from the arguments.
        bookCatalogAdapter = BookCatalogAdapter(R.layout.item_bookcatalog, mNeedShowLock)
        return bookCatalogAdapter!!
    }

    override fun refreshData(data: List<BookChapter>?, isRefresh: Boolean, error: APIError?) {
        super.refreshData(data, isRefresh, error)
        // A null or empty result leaves the count text unchanged and skips refreshUi; with 120
        // chapters the text reads "共120章" (120 chapters in total).
        if (data != null && !data.isEmpty()) {
            val totalCatalogView = view!!.findViewById<TextView>(R.id.tv_totalCatalog)
            totalCatalogView.text = "共" + data.size + "章"
            refreshUi()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mListAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                val chapter = adapter.data[position] as BookChapter
                // Clicks do nothing until a BookInfo has been read from the arguments.
                if (mBookInfo != null) {
                    // Only a WeakReference to the context is passed to PayManager.
                    val weakContext = WeakReference<Context>(context)
                    PayManager.openChapter(weakContext, mBookInfo!!, chapter)
                }
            }
        }
        )
    }

    override fun createPresenter(): BookCatalogPresenter? {
        val arguments = arguments
        if (arguments != null) {
            mBookInfo = arguments.getParcelable(BookCatalogActivity.KEY_BOOK_INFO)
            mNeedShowLock = arguments.getBoolean(BookCatalogActivity.KEY_NEED_SHOW_LOCK, true)
            // Passes the flag read from the arguments to the adapter, which may already exist; the
            // default is true when the key is absent.
            if (mListAdapter is BookCatalogAdapter) {
                if (mNeedShowLock) {
                    (mListAdapter as BookCatalogAdapter).setNeedShowLock(true)
                } else {
                    (mListAdapter as BookCatalogAdapter).setNeedShowLock(false)
                }
            }
        }
        // Without a book id the presenter has nothing to load, so the host activity is finished
        // and no presenter is returned.
        if (mBookInfo == null || TextUtils.isEmpty(mBookInfo?.bid)) {
            attachActivity.finish()
            Logger.b("book id空了")
            return null
        }
        return BookCatalogPresenter(this, mBookInfo?.bid)
    }

    override fun isLoadMoreEnable(): Boolean {
        return false
    }

    /**
     * The record is read again on every resume, so coming back from reading updates the
     * highlighted chapter and the scroll position.
     */
    override fun onResume() {
        super.onResume()
        refreshUi()
    }

    fun refreshUi() {
        // Returns early if createAdapter has not run yet; after that, mBookInfo?.bid!! needs a
        // non-null book id, which createPresenter makes sure of by finishing the activity when the
        // id is missing.
        if (bookCatalogAdapter == null) {
            return
        }
        ReadingRecordRepo.getInstance().loadRecord(mBookInfo?.bid!!, object : ReadingRecordSource.GetRecordCallback {
            override fun onRecordLoaded(record: ReadingRecord) {
                // The record callback can fire after the fragment has detached, so it returns
                // without touching the views.
                if (!isAttach()) {
                    return
                }
                // The same chapterPos is used as the highlighted chapter and as the scroll target
                // with offset 0, so chapterPos 15 puts adapter position 15 at the top.
                val reachPos = record.chapterPos
                bookCatalogAdapter?.setCurrentChapterPos(reachPos)
                bookCatalogAdapter?.notifyDataSetChanged()
                (mRecyclerView.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(reachPos, 0)

            }

            // When there is no record, nothing is highlighted and the list does not scroll.
            override fun onDataNotAvailable() {

            }
        }
        )
    }

    override fun getItemDecoration(): RecyclerView.ItemDecoration {
        // Full-width dividers, 1dp thick, with no left or right inset.
        return HorizontalDividerItemDecoration.Builder(context)
                .margin(0, 0)
                .size(ConvertUtils.dp2px(1.toFloat()))
                .colorResId(R.color.comment_divider)
                .visibilityProvider { i, view ->
                    (mListAdapter as BookCatalogAdapter).headerLayoutCount > 0 && i == 0 && i == (mListAdapter as BookCatalogAdapter).itemCount
                }
                .build()
    }

    /**
     * This layout contains the tv_totalCatalog view that refreshData writes the chapter count
     * into.
     */
    override fun getLayoutId(): Int {
        return R.layout.fragment_bookcatalog
    }
}
