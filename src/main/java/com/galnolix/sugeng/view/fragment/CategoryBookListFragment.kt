/*
 * Lists the books of a category with paging driven by CategoryBookListPresenter, which delivers
 * each result to refreshData. refreshData either appends a later page, replaces the list, ends
 * load-more when a later page is empty, or clears the list and reports an error on an empty first
 * page. reloadAnQueueRequest merges rapid reload requests into one delayed onRefresh through a
 * Handler, and onDestroy drops any pending one. Tapping a row opens BookDetailActivity with that
 * book's bid.
 */
package com.galnolix.sugeng.view.fragment

import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.support.v7.widget.RecyclerView
import android.view.View
import com.fold.recyclyerview.BaseRecyclerAdapter
import com.fold.recyclyerview.ViewHolder
import com.fold.recyclyerview.flexibledivider.HorizontalDividerItemDecoration
import com.galnolix.common.util.ConvertUtils
import com.galnolix.common.util.EmptyUtils
import com.galnolix.common.util.ViewUtils
import com.galnolix.sugeng.R
import com.galnolix.sugeng.model.api.APIError
import com.galnolix.sugeng.model.bean.BookInfo
import com.galnolix.sugeng.paging.CategoryBookListPresenter
import com.galnolix.sugeng.view.actvitity.BookDetailActivity
import com.galnolix.sugeng.view.adapter.BookInfoAdapter as BookListAdapter
import com.galnolix.sugeng.view.base.BaseListFragment
import com.orhanobut.logger.Logger

class CategoryBookListFragment : BaseListFragment<BookInfo, CategoryBookListPresenter, BookListAdapter>() {

    private var bookListAdapter: BookListAdapter? = null
    private val mHandler = Handler()
    /**
     * Checks isAttach when it runs because the task fires 300 ms after being queued, when the
     * fragment may already be detached.
     */
    private var mRefreshTask: Runnable? = Runnable {
        if (isAttach()) {
            onRefresh()
        }
    }

    override fun createAdapter(): BookListAdapter {
        bookListAdapter = BookListAdapter(R.layout.item_booklist_view)
        return bookListAdapter as BookListAdapter
    }

    override fun createPresenter(): CategoryBookListPresenter {
        return CategoryBookListPresenter(this)
    }

    /**
     * 是否打开加载中布局
     */
    override fun useNormalLoading(): Boolean {
        return true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mListAdapter?.setOnItemClickListener (object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseRecyclerAdapter<Any, ViewHolder>?, view: View?, position: Int) {
                val bookInfo = adapter?.data?.get(position) as BookInfo?
                BookDetailActivity.launch(context, bookInfo?.bid)
            }
        })
    }


    override fun refreshData(data: MutableList<BookInfo>? , isRefresh: Boolean, error: APIError?) {
        Logger.t("Fragment").d("newIntent....")
        if (isShowLoading()) {
            stopLoadingView()
        }
        // isSwipeLayoutEnable returns false in this class, so this swipe layout reset is skipped.
        if (mSwipeRefreshLayout != null && isSwipeLayoutEnable()) {
            mSwipeRefreshLayout?.isRefreshing = false
            mSwipeRefreshLayout?.isEnabled = true
        }

        // Load-more is set from isLoadMoreEnable on every response, before the branches below may
        // call loadMoreEnd.
        mListAdapter?.setEnableLoadMore(isLoadMoreEnable())
        // An error takes priority over any data delivered with it, which is then not shown.
        if (error != null) {
            handleError(error)
        } else if (EmptyUtils.isNotEmpty(data)) {
            // Loaded pages are appended here when the adapter already has data; this branch also
            // stops scrolling and closes the load-more state.
            if (!isRefresh && (mListAdapter as BookListAdapter).data != null
                    && !(mListAdapter as BookListAdapter).data.isEmpty()) {
                (mListAdapter as BookListAdapter).addData(data!!)
                mRecyclerView?.stopScroll()
                Logger.t("Fragment").d("newIntent..notifyDataSetChanged..")
                mListAdapter?.loadMoreComplete()
            } else {
                // Reached on a refresh, or on a later page while the adapter is still empty, e.g.
                // isRefresh false with 0 items: the list is replaced rather than appended.
                Logger.t("Fragment").d("newIntent..setNewItems..")
                (mListAdapter as BookListAdapter).setNewData(data)
                mListAdapter?.loadMoreComplete()
            }
        } else {
            // No error and no data: an empty first page clears the list and calls handleError with
            // the null error, while an empty later page marks load-more as ended.
            val categoryBookListPresenter = mPresenter as CategoryBookListPresenter
            if (categoryBookListPresenter.isFirstPage()) {
                mListAdapter?.setNewData(null)
                handleError(error)
            } else {
                mListAdapter?.loadMoreEnd()
            }
        }
    }

    override fun isSwipeLayoutEnable(): Boolean {
        return false
    }

    override fun onRefresh() {
        super.onRefresh()
        // After the base refresh starts, the error view and the normal loading view get opposite
        // setGone flags, so a retry leaves the error state.
        ViewUtils.setGone(mErrorView, true)
        ViewUtils.setGone(mNormalLoading, false)
    }

    /**
     * 重置request
     */
    fun reloadAnQueueRequest() {
        // Removing the pending task first turns repeated calls into one refresh: three calls 100
        // ms apart give a single onRefresh 300 ms after the last.
        mHandler.removeCallbacks(mRefreshTask)
        mHandler.postDelayed(mRefreshTask, 300)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears every queued message so no refresh runs after destruction; the task reference is
        // dropped as well.
        mHandler.removeCallbacksAndMessages(null)
        mRefreshTask = null
    }

    override fun getItemDecoration(): RecyclerView.ItemDecoration {
        return HorizontalDividerItemDecoration.Builder(context)
                .margin(ConvertUtils.dp2px(108f), 0)
                .size(ConvertUtils.dp2px(1f)).colorResId(R.color.comment_divider)
                .visibilityProvider { i: Int, recyclerView: RecyclerView ->
                    val header = bookListAdapter?.headerLayoutCount
                    header!! > 0 && i == 0 && i == bookListAdapter?.itemCount
                }
                .build()
    }

    /**
     * 延迟滑动到顶部
     */
    fun scrollByTop() {
        if (mRecyclerView == null)
            return
        // Posted after 50 ms on the RecyclerView itself, so the jump to the top runs on the UI
        // thread after work already queued on that view.
        mRecyclerView?.postDelayed({
            mRecyclerView?.scrollToPosition(0)
        }, 50)
    }

    /**
     * The same space around every row of a book list: left, top, right and bottom, in pixels.
     */
    class ItemDecoration(private val left: Int, private val top: Int,
                         private val right: Int, private val bottom: Int) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            // Every item gets the same four offsets regardless of its position.
            outRect.set(left, top, right, bottom)
        }
    }
}
