/*
 * Shows a book's chapter list and highlights and scrolls to the last chapter read. createPresenter
 * reads the book and lock flag from the fragment arguments and builds the presenter for the book
 * id, or closes the host activity when there is none. Each time chapters arrive, on resume, and
 * after the reverse button flips the list, refreshUi loads the reading record and maps its stored
 * chapter position onto the current order. mReversed is the shared state that keeps that mapping
 * right.
 */
package com.galnolix.sugeng.view.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.fold.recyclyerview.flexibledivider.HorizontalDividerItemDecoration
import com.galnolix.common.util.ConvertUtils
import com.galnolix.reader.data.ReadingRecordRepo
import com.galnolix.reader.data.ReadingRecordSource
import com.galnolix.reader.data.bean.ReadingRecord
import com.galnolix.sugeng.R
import com.galnolix.sugeng.model.api.APIError
import com.galnolix.sugeng.model.bean.BookChapter
import com.galnolix.sugeng.model.bean.BookInfo
import com.galnolix.sugeng.paging.BookCatalogPresenter
import com.galnolix.sugeng.pay.PayNavigator
import com.galnolix.sugeng.view.actvitity.BookCatalogActivity
import com.galnolix.sugeng.view.adapter.BookChapterAdapter as BookCatalogAdapter
import com.galnolix.sugeng.view.base.BaseListFragment
import com.orhanobut.logger.Logger
import java.lang.ref.WeakReference

class BookCatalogFragment : BaseListFragment<BookChapter, BookCatalogPresenter, BookCatalogAdapter>() {
    /**
     * Filled from the fragment arguments in createPresenter; a chapter click opens nothing while
     * it is null.
     */
    var mBookInfo: BookInfo? = null
    /**
     * Whether chapter rows show their purchase or lock state; it defaults to true when the
     * argument is absent.
     */
    var mNeedShowLock: Boolean = false
    /**
     * Typed reference kept by createAdapter; refreshUi does nothing until it is set.
     */
    var bookCatalogAdapter: BookCatalogAdapter? = null
    /**
     * True while the adapter's list is in the opposite order to the loaded one; used to mirror the
     * stored chapter index.
     */
    private var mReversed: Boolean = false
    override fun createAdapter(): BookCatalogAdapter {
        val catalogAdapter = BookCatalogAdapter(R.layout.item_bookcatalog, mNeedShowLock)
        bookCatalogAdapter = catalogAdapter
        return catalogAdapter
    }

    override fun refreshData(data: List<BookChapter>?, isRefresh: Boolean, error: APIError?) {
        super.refreshData(data, isRefresh, error)
        // A null or empty result leaves the total label, the order flag and the selection as they
        // were.
        if (data!=null && !data.isEmpty()) {
            view!!.findViewById<TextView>(R.id.tv_totalCatalog)
                .text = "共" + data.size + "章"
            // New data is taken to be in loaded order, so the flag is cleared before the selection
            // is recomputed.
            mReversed = false
            refreshUi()
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (mListAdapter as BookCatalogAdapter).setOnItemClickListener { adapter, view, position ->
            val chapter = adapter.data[position] as BookChapter
            // The context is passed weakly, and nothing happens if the book is unknown.
            mBookInfo?.let { PayNavigator.openChapter(WeakReference(context), it, chapter) }
        }
        val reverseButton = view!!.findViewById<ImageView>(R.id.btn_reverse)
        reverseButton.setOnClickListener {
            (mListAdapter as BookCatalogAdapter).data.reverse()
            mReversed = !mReversed
            (mListAdapter as BookCatalogAdapter).notifyDataSetChanged()
            refreshUi()
        }

    }

    override fun createPresenter(): BookCatalogPresenter? {
        val bundle = arguments
        if (bundle != null) {
            mBookInfo = bundle.getParcelable(BookCatalogActivity.keyBookInfo)
            mNeedShowLock =
                bundle.getBoolean(BookCatalogActivity.keyShowLock, true)
            // Safe call: the adapter may not exist yet, and createAdapter also reads
            // mNeedShowLock.
            mListAdapter?.setShowPurchaseState(mNeedShowLock)

        }
        // A missing book or empty id closes the host activity, and no presenter is created.
        if (mBookInfo == null || TextUtils.isEmpty(mBookInfo?.bid)) {
            attachActivity.finish()
            Logger.e("book id空了")
            return null
        }
        return (BookCatalogPresenter(this, mBookInfo?.bid))
    }

    override fun onResume() {
        super.onResume()
        // Re-reads the record so a chapter read elsewhere is highlighted on return.
        refreshUi()
    }

    // Marks the last read chapter and scrolls the list to it.
    fun refreshUi() {
        if(bookCatalogAdapter !=null) {
            ReadingRecordRepo.getInstance().loadRecord(mBookInfo?.bid!!,
                object : ReadingRecordSource.GetRecordCallback {
                    override fun onRecordLoaded(record: ReadingRecord) {
                        // The record arrives through a callback, so the fragment may already be
                        // detached.
                        if (isAttach) {
                            // The stored chapter position, mirrored when the list is reversed,
                            // is used as the adapter index and as the scroll target. Offset 0 puts
                            // that chapter at the top of the list.
                            val chapterPosition = if (mReversed)
                                (mListAdapter as BookCatalogAdapter).data.size - 1 - record.chapterPos
                            else record.chapterPos
                            // Example: with 10 chapters reversed and a stored position of 2, index
                            // 7 is selected and scrolled to.
                            bookCatalogAdapter?.setSelectedPosition(chapterPosition)
                            bookCatalogAdapter?.notifyDataSetChanged()
                            (mRecyclerView.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(
                                chapterPosition,
                                0
                            )
                        }
                    }

                    // With no record, no chapter is selected and the list is not scrolled.
                    override fun onDataNotAvailable() {

                    }
                })
        }

    }

    override fun getItemDecoration(): RecyclerView.ItemDecoration {
        // A 1dp divider with no side margins in the comment_divider colour; the provider decides
        // per position whether it is hidden.
        return HorizontalDividerItemDecoration.Builder(context)
                .margin(0, 0)
                .size(ConvertUtils.dp2px(1f))
                .colorResId(R.color.comment_divider)
                .visibilityProvider {
                    position: Int,
                    _: RecyclerView? ->
                    if (mListAdapter.headerLayoutCount > 0 && position == 0) {
                        position == mListAdapter.itemCount
                    } else
                        false
                }
                .build()

    }

    /**
     * The catalog turns off the base list's normal loading, load-more paging and swipe-to-refresh.
     */
    override fun useNormalLoading(): Boolean {
        return false
    }
    override fun isLoadMoreEnable(): Boolean {
        return false
    }
    override fun isSwipeLayoutEnable(): Boolean {
        return false
    }
    override fun getLayoutId(): Int {
        return R.layout.fragment_bookcatalog
    }

}
