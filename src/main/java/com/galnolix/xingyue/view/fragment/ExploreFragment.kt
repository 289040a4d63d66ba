/*
 * Shows a horizontal gallery of recommended books as scaling cards, with no pull-to-refresh and no
 * load-more. Each card can open the book's details, start reading, or add the book to the shelf.
 * Adding saves a shelf record, relabels the card's button to "已收藏" and dispatches an event with
 * code 11. This fragment's own subscriber picks up that event and relabels the button on the
 * current card. The button text itself is the only sign on screen that a card's book is already
 * shelved.
 */
package com.galnolix.xingyue.view.fragment

import android.content.Context
import android.support.annotation.Keep
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.LinearSnapHelper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.galnolix.common.util.EmptyUtils
import com.galnolix.common.util.StringUtils
import com.galnolix.common.util.ToastUtils
import com.galnolix.reader.reading.ReadActivity
import com.galnolix.xingyue.R
import com.galnolix.xingyue.app.account.AccountHelper
import com.galnolix.xingyue.presenter.ExplorePresenter
import com.galnolix.xingyue.event.Event
import com.galnolix.xingyue.event.EventDispatcher
import com.galnolix.xingyue.model.api.APIError
import com.galnolix.xingyue.model.bean.BookInfo
import com.galnolix.xingyue.model.bean.ExploreData
import com.galnolix.xingyue.model.data.BookShelfDataRepo
import com.galnolix.xingyue.view.actvitity.BookDetailActivity
import com.galnolix.xingyue.view.adapter.ExploreAdapter
import com.galnolix.xingyue.view.base.BaseListFragment
import com.galnolix.xingyue.view.common.StatisticsHelper
import com.galnolix.xingyue.view.widget.CardGallery.CardScaleHelper
import com.orhanobut.logger.Logger

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ExploreFragment : BaseListFragment<ExploreData, ExplorePresenter, ExploreAdapter>() {

    private lateinit var mCardScaleHelper: CardScaleHelper

    private var mTotalSwipeOffset: Int = 0
    private val mSnapper = LinearSnapHelper()

    override fun createAdapter(): ExploreAdapter {
        return ExploreAdapter(R.layout.item_explore_card)
    }

    override fun createPresenter(): ExplorePresenter {
        return ExplorePresenter(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_explore
    }

    override fun isRegisterEventBus(): Boolean {
        return true
    }

    override fun isSwipeLayoutEnable(): Boolean {
        return false
    }

    override fun isLoadMoreEnable(): Boolean {
        return false
    }

    override fun initViews(view: View) {
        super.initViews(view)
        // The position is set to 0 before attaching, so scaling starts from the first card.
        mCardScaleHelper = CardScaleHelper()
        mCardScaleHelper.currentItemPos = 0
        mCardScaleHelper.attachToRecyclerView(mRecyclerView)
        mListAdapter.run {
            setOnItemChildClickListener { adapter, childView, position ->
                val data = adapter?.data?.get(position) as ExploreData?
                when (childView?.id) {
                    // The shelf button only acts when the item exists; its label is checked and
                    // updated in addBookShelf.
                    R.id.btn_add_shelf -> data?.let { addBookShelf(attachActivity, childView as TextView, it.book) }
                    R.id.btn_read_directly -> {
                        // A missing item passes a null book to ReadActivity.start.
                        ReadActivity.start(context, data?.book ?: null)
                        StatisticsHelper.logEvent(attachActivity, "EXPLORE_READ")
                    }
                }
            }
            setOnItemClickListener { adapter, _, position ->
                val data = adapter.data[position]
                // The type check skips items that are not ExploreData instead of failing on a
                // cast.
                if (data is ExploreData) {
                    BookDetailActivity.launch(this@ExploreFragment.context, data.book?.bid)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun refreshData(list: List<ExploreData>?, isRefresh: Boolean, e: APIError?) {
        // Swipe refresh is disabled for this fragment, so this reset never runs here.
        if (mSwipeRefreshLayout != null && isSwipeLayoutEnable()) {
            mSwipeRefreshLayout.isRefreshing = false
            mSwipeRefreshLayout.isEnabled = true
        }
        mListAdapter.b(false)
        // Errors come first. Next is a non-empty list. An empty list on the first load shows the
        // error view with a null error. Any other empty result goes to h().
        when {
            e != null -> handleError(e)
            EmptyUtils.isNotEmpty(list) -> {
                // A non-refresh load with items already shown keeps the current items and only
                // calls g(); the incoming list is not applied.
                if (!isRefresh && mListAdapter.data != null && !mListAdapter.data.isEmpty()) {
                    Logger.t("Fragment").a("newIntent..notifyDataSetChanged..")
                    mListAdapter.g()
                } else {
                    Logger.t("Fragment").a("newIntent..setNewItems..")
                    mListAdapter.a(list)
                    mListAdapter.g()
                    // The scroll is posted so it runs after the new items are laid out, which
                    // brings the gallery back to the first card.
                    mRecyclerView.post { mRecyclerView.scrollToPosition(0) }
                }
            }
            mPresenter.isFirstLoad() -> handleError(e)
            else -> mListAdapter.h()
        }
        //延迟250ms 关闭loading//显示rv
        if (isShowLoading()) {
            // The loading view is closed 250 ms later, and the list is made visible at the same
            // time.
            mRecyclerView.postDelayed({
                stopLoadingView()
                mRecyclerView.visibility = View.VISIBLE
            }, 250)
        }
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager {
        // Not reversed: the first item is the left-most card.
        return LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
    }

    override fun handleError(e: APIError?) {
        // The text is replaced whatever the error is. Nothing changes if the base class has not
        // created an error view.
        super.handleError(e)
        val tv = mErrorView?.findViewById<TextView>(R.id.text_error)
        tv?.text = "什么都没有，去书库看看"
    }


    //点击添加到书架的事件处理（code 11 为加入书架事件）
    @Subscribe(threadMode = ThreadMode.POSTING, priority = 100)
    @Keep
    fun onEvent(event: Event<*>?) {
        // Only events with code 11 and data equal to true change anything; other codes, null data
        // or a detached fragment are ignored.
        if (event != null && event.code == 11) {
            if (this.isAttach()) {
                val needRefresh: Boolean? = event.data as Boolean?
                if (null != needRefresh && needRefresh) {
                    // The lookup starts from the card at the gallery's current position, so only
                    // that card's btn_add_shelf is relabeled.
                    val btn_shelf: TextView? = mRecyclerView.layoutManager?.findViewByPosition(mCardScaleHelper.currentItemPos)?.findViewById<TextView>(R.id.btn_add_shelf)
                    btn_shelf?.text = "已收藏"
                }
            }
        }
    }

    //添加书架
    fun addBookShelf(context: Context, textView: TextView, book: BookInfo) {
        // The button label stands in for the shelf state: a card already showing "已收藏" is not
        // saved again.
        if (StringUtils.equals(textView.text.toString(), "已收藏")) {
            ToastUtils.showShort("已收藏")
        } else {
            // The record is stored under the current user id turned into a string.
            BookShelfDataRepo.getInstance().saveBookShelfRecord(book, AccountHelper.get().userId.toString())
            ToastUtils.showShort("添加成功")
            textView.text = "已收藏"
            StatisticsHelper.logEvent(context, "EXPLORE_ADDFAVORITES")
            dispatchLoginEvent()
        }
    }

    //点击了加入书架，发送一个消息，更新未添加数据
    fun dispatchLoginEvent() {
        // The event carries code 11 and data true, which is the exact shape that onEvent checks
        // for.
        val event: Event<Any> = Event<Any>()
        event.code = 11
        event.data = true
        EventDispatcher.get().dispatch(event)
    }

}
