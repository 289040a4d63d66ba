/*
 * Shows a paged, horizontally scrolling grid of reward items for the bid passed in the arguments,
 * with the account balance shown next to it, and records the tapped item on an activity-scoped
 * MonthTicketViewModel. onViewCreated reads the bid, starts the loading animation, builds the
 * RecyclerView, adapter and page indicator, then subscribes to the view model's rewardTicket and
 * balance LiveData before asking it to load. A ticket update fills the adapter, picks a default
 * position and shows or hides the indicator, and every ticket update ends the loading animation.
 */
package com.galnolix.xingyue.view.fragment

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.galnolix.common.util.CollectionUtils
import com.galnolix.common.util.ScreenUtils
import com.galnolix.common.util.ViewUtils
import com.galnolix.xingyue.R
import com.galnolix.xingyue.util.ColoredTextFormatter
import com.galnolix.xingyue.model.bean.RewardMonthTicket
import com.galnolix.xingyue.view.adapter.RewardRecyclerViewAdapter
import com.galnolix.xingyue.view.base.BaseFragment
import com.galnolix.xingyue.viewmodel.MonthTicketViewModel
import com.hhl.gridpagersnaphelper.a.c
import com.hhl.gridpagersnaphelper.a_2
import com.hhl.gridpagersnaphelper.b
import com.hhl.recyclerviewindicator.CirclePageIndicator

class RewardFragment : BaseFragment() {

    /**
     * Created in configRecyclerView, so it stays null until onViewCreated has run.
     */
    var mListAdapter: RewardRecyclerViewAdapter? = null
    var mViewModel: MonthTicketViewModel? = null
    var mAnimFrameLoading: ImageView? = null
    var mProgressAnim: AnimationDrawable? = null
    /**
     * Read from the arguments under KEY_BID; null when the arguments lack that key.
     */
    var mBid: String? = null

    override fun inflate(inflater: LayoutInflater?, group: ViewGroup?, bundle: Bundle?): View? {
        return inflater?.inflate(R.layout.fragment_reward_layout, group, false)
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        mBid = arguments?.getString(KEY_BID)
        mAnimFrameLoading = view.findViewById<View>(R.id.list_progress) as AppCompatImageView

        mAnimFrameLoading?.let { loadingView ->

            loadingView.setBackgroundResource(R.drawable.loading_anim)
            // The cast needs R.drawable.loading_anim to be an animation-list drawable, so that the
            // background is an AnimationDrawable.
            mProgressAnim = loadingView.background as AnimationDrawable
        }
        startLoadingView()

        // Must run before the click listener below is attached, because it creates mListAdapter.
        // With 2 rows and 4 columns, one page holds 8 items.
        configRecyclerView(2, 4)
        // Scoped to the host activity, so fragments of that activity get the same instance and
        // share its LiveData and tipProp.
        mViewModel = ViewModelProviders.of(attachActivity as FragmentActivity).get(MonthTicketViewModel::class.java)
        mViewModel?.rewardTicket?.observe(this, Observer { ticket ->
            updateTickets(ticket)
        })

        mViewModel?.balance?.observe(this, Observer { balance ->
            updateBalance(balance)
        })

        // A tap always stores the position in curVh. The tapped item becomes the model's tipProp
        // only once a balance value has arrived; before that, only curVh changes.
        mListAdapter?.setOnItemClickListener { adapter, view, i ->

            (adapter as RewardRecyclerViewAdapter).curVh = i
            val propBean = adapter.getItem(i)

            mViewModel?.let { model ->

                propBean?.let { tipProp ->

                    if (model.balance.value != null) {

                        model.tipProp = tipProp
                    }
                }
            }
        }

        // Requested last, once the adapter and observers are in place; a null mBid is passed on
        // unchanged.
        mViewModel?.loadTickets(mBid)
    }

    private fun updateBalance(balance: Int?) {

        ColoredTextFormatter.setColoredText(context, requireView().findViewById(R.id.tv_account_blance),
                "余额：", balance.toString(), " 充值币", R.color.colorAccent)
    }

    private fun updateTickets(ticket: RewardMonthTicket?) {

        // An empty tip list only ends the loading animation and leaves the adapter's current data
        // as it was.
        if (CollectionUtils.isEmpty(ticket?.tipProp)) stopLoadingView()
        else {

            val list = b.a(c<RewardMonthTicket.TipPropBean>(4), ticket?.tipProp)
            mListAdapter?.setNewData(list)
            // The first load selects position 0 unless curVh already holds a position other than
            // -1, for example from an earlier tap.
            if ((mListAdapter as RewardRecyclerViewAdapter).curVh == -1) (mListAdapter as RewardRecyclerViewAdapter).curVh = 0
            ticket?.let {

                // One page is 2 rows by 4 columns, or 8 items, so the indicator appears only from
                // 9 items up; for example, 12 items span two pages. INVISIBLE keeps the
                // indicator's space in the layout.
                if (ticket.tipProp.size > 8) {

                    requireView().findViewById<CirclePageIndicator>(R.id.page_indicator).visibility = View.VISIBLE
                    requireView().findViewById<CirclePageIndicator>(R.id.page_indicator).invalidate()

                } else requireView().findViewById<CirclePageIndicator>(R.id.page_indicator).visibility = View.INVISIBLE
            }
            stopLoadingView()
        }

    }

    /**
     * Uses requireView, so it works only once the fragment has a view. In a horizontal grid,
     * spanCount is the number of rows, and each item is one pageColumn-th of the screen width:
     * 1080 px / 4 = 270 px.
     */
    private fun configRecyclerView(spanCount: Int, pageColumn: Int) {

        requireView().findViewById<RecyclerView>(R.id.recycler_view_reward).setHasFixedSize(true)

        val layoutManager = GridLayoutManager(context, spanCount, GridLayoutManager.HORIZONTAL, false)

        requireView().findViewById<RecyclerView>(R.id.recycler_view_reward).layoutManager = layoutManager

        val gridPagerSnapHelper = a_2()
        gridPagerSnapHelper.a(spanCount).b(pageColumn)
        gridPagerSnapHelper.a(requireView().findViewById<RecyclerView>(R.id.recycler_view_reward))

        val itemWidth = ScreenUtils.getScreenWidth() / pageColumn

        // The adapter starts with the empty listData, and updateTickets replaces that data through
        // setNewData.
        mListAdapter = RewardRecyclerViewAdapter(listData, itemWidth)
        requireView().findViewById<RecyclerView>(R.id.recycler_view_reward).adapter = mListAdapter

        // The indicator is bound to the same RecyclerView and given the same column count that the
        // grid uses.
        requireView().findViewById<CirclePageIndicator>(R.id.page_indicator).setRecyclerView(requireView().findViewById(R.id.recycler_view_reward))
        requireView().findViewById<CirclePageIndicator>(R.id.page_indicator).setPageColumn(pageColumn)
        requireView().findViewById<CirclePageIndicator>(R.id.page_indicator).setOnPageChangeListener(RewardFragment.PageChangeListener())

    }

    var listData: List<RewardMonthTicket.TipPropBean> = ArrayList()

    /**
     * Runs after every ticket update, empty or not, so the animation started in onViewCreated ends
     * when the first result arrives.
     */
    private fun stopLoadingView() {
        mProgressAnim?.stop()

        ViewUtils.setGone(mAnimFrameLoading, true)
    }

    private fun startLoadingView() {
        mProgressAnim?.start()

        ViewUtils.setGone(mAnimFrameLoading, false)
    }

    internal class PageChangeListener : com.hhl.recyclerviewindicator.b {
        override fun a(i: Int) {

        }

        override fun b(i: Int) {

        }

    }

    companion object {
        private val KEY_BID = "bid"

        fun getKeyBid(): String {
            return KEY_BID
        }

        /**
         * Stores bid under KEY_BID in the arguments, which onViewCreated reads back. The framework
         * keeps arguments when it re-creates a fragment, which it does not do for constructor
         * parameters.
         */
        fun newInstance(bid: String): RewardFragment {
            val fragment = RewardFragment()
            val args = Bundle()
            args.putString(RewardFragment.getKeyBid(), bid)
            fragment.arguments = args
            return fragment
        }
    }

}
