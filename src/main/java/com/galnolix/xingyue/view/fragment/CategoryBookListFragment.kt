/*
 * Shows a page of books from BookListPresenter2 with swipe-to-refresh turned off and the normal
 * loading view in use, and opens BookDetailActivity with a book's bid when a row is tapped.
 * Results arrive in refreshData, which stops the loading view and either sends an error to
 * handleError or hands a list to the adapter. Outside callers can queue a debounced reload with
 * reloadAnQueueRequest or jump to the top with scrollByTop. onDestroy drops anything still queued
 * on the shared Handler.
 */
package com.galnolix.xingyue.view.fragment

import android.os.Bundle
import android.os.Handler
import android.support.v7.widget.RecyclerView
import android.view.View
import com.fold.recyclyerview.b_2
import com.fold.recyclyerview.c_2
import com.fold.recyclyerview.flexibledivider.FlexibleDividerDecoration
import com.fold.recyclyerview.flexibledivider.HorizontalDividerItemDecoration
import com.galnolix.common.util.ConvertUtils
import com.galnolix.common.util.EmptyUtils
import com.galnolix.common.util.ViewUtils
import com.galnolix.xingyue.R
import com.galnolix.xingyue.presenter.BookListPresenter2
import com.galnolix.xingyue.model.api.APIError
import com.galnolix.xingyue.model.bean.BookInfo
import com.galnolix.xingyue.view.actvitity.BookDetailActivity
import com.galnolix.xingyue.view.adapter.BookListAdapter
import com.galnolix.xingyue.view.base.BaseListFragment
import com.orhanobut.logger.Logger

class CategoryBookListFragment : BaseListFragment<BookInfo, BookListPresenter2, BookListAdapter>() {

    private var bookListAdapter: BookListAdapter? = null

    /**
     * Bound to the Looper of the thread that constructs the fragment, and used only for the
     * delayed refresh task.
     */
    private val mHandler = Handler()

    override fun getItemDecoration(): RecyclerView.ItemDecoration? {
        return HorizontalDividerItemDecoration.Builder(context).margin(ConvertUtils.dp2px(108f), 0).size(ConvertUtils.dp2px(1f)).colorResId(R.color.comment_divider).visibilityProvider(
                FlexibleDividerDecoration.VisibilityProvider { position, parent ->
                    val lastPostion = bookListAdapter?.j()!!
                    if (lastPostion > 0 && position == 0 && bookListAdapter != null && position == bookListAdapter?.itemCount) {
                        true
                    } else false
                }).build()
    }

    /**
     * Nullable so onDestroy can drop it. The isAttach check stops a post that fires after the
     * fragment has left its activity from calling onRefresh.
     */
    private var mRefreshTask: Runnable? = object : Runnable {
        override fun run() {
            if (isAttach) {
                onRefresh()
            }
        }
    }

    /**
     * Returning false also makes refreshData skip the mSwipeRefreshLayout reset.
     */
    override fun isSwipeLayoutEnable(): Boolean {
        return false
    }

    override fun useNormalLoading(): Boolean {
        return true
    }

    override fun createAdapter(): BookListAdapter {
        val adapter = BookListAdapter(R.layout.item_booklist_view)
        bookListAdapter = adapter
        adapter.e(0)
        return adapter
    }

    override fun createPresenter(): BookListPresenter2 {
        return BookListPresenter2(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mListAdapter.a(object : b_2.b {
            override fun a(adapter: b_2<Any, c_2>, view: View, position: Int) {
                val bookInfo = adapter.i()[position] as BookInfo?
                BookDetailActivity.BookDetailNavigator.start(context, bookInfo?.getBid())
            }
        })
    }

    override fun refreshData(list: List<BookInfo>?, refresh: Boolean, e: APIError?) {
        Logger.t("Fragment").a("newIntent....")
        if (isShowLoading) {
            stopLoadingView()
        }

        if (mSwipeRefreshLayout!= null && isSwipeLayoutEnable()) {
            mSwipeRefreshLayout.isRefreshing = false
            mSwipeRefreshLayout.isEnabled = true
        }

        mListAdapter.b(isLoadMoreEnable)

        if (e != null) {
            handleError(e)
        } else if (EmptyUtils.isNotEmpty(list)) {
            // The list replaces the adapter's items when refresh is true or when the adapter's i()
            // is null or empty. Otherwise scrolling is stopped and g() is called without passing
            // the new items in.
            if (refresh || (mListAdapter as BookListAdapter).i() == null || (mListAdapter as BookListAdapter).i().isEmpty()) {
                Logger.t("Fragment").a("newIntent..setNewItems..")
                (mListAdapter as BookListAdapter).a(list)
                mListAdapter.g()
            } else {
                mRecyclerView?.stopScroll()
                Logger.t("Fragment").a("newIntent..notifyDataSetChanged..")
                mListAdapter.g()
            }
        } else {
            // An empty or null list with no error goes to handleError only on the first page.
            // Later pages call h() instead.
            if (mPresenter.isFirstPage())
                handleError(e)
            else
                mListAdapter.h()
        }
    }

    override fun onRefresh() {
        super.onRefresh()

        //先隐藏异常视图
        ViewUtils.setGone(mErrorView, true)
        ViewUtils.setGone(mNormalLoading, false)
    }

    /**
     * Debounces reloads: each call cancels the pending task and reposts it 300 ms out. Calls at 0,
     * 100 and 250 ms therefore give a single onRefresh at about 550 ms.
     */
    fun reloadAnQueueRequest() {
        mHandler.removeCallbacks(mRefreshTask)
        mHandler.postDelayed(mRefreshTask, 300)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Passing null removes every callback and message on this handler, including a pending
        // mRefreshTask, before the task reference is cleared.
        mHandler.removeCallbacksAndMessages(null)
        mRefreshTask = null
    }

    /**
     * Does nothing before the RecyclerView exists. Otherwise the jump to position 0 runs from the
     * view's message queue 50 ms later.
     */
    fun scrollByTop() {
        if (mRecyclerView == null) {
            return
        }

        mRecyclerView?.postDelayed({
            mRecyclerView?.scrollToPosition(0)
        }, 50)
    }

}
