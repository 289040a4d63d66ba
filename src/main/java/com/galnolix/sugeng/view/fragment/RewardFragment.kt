/*
 * Shows the reward items for the id passed under KEY_BID in a paged grid, along with the user's
 * balance, and stores the chosen item in a view model scoped to the host activity. onViewCreated
 * first builds the grid and its page indicator. It then registers observers on the ticket and
 * balance data and attaches the click handler, and only after that asks the view model to load
 * tickets. Ticket data is rearranged for the 2-row by 4-column pager and the first item is
 * preselected. The loading wheel hides when either data or an empty result arrives.
 */
package com.galnolix.sugeng.view.fragment

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.fold.recyclyerview.BaseRecyclerAdapter
import com.fold.recyclyerview.ViewHolder
import com.galnolix.common.util.CollectionUtils
import com.galnolix.common.util.ScreenUtils
import com.galnolix.common.util.ViewUtils
import com.galnolix.sugeng.R
import com.galnolix.sugeng.model.bean.RewardMonthTicket
import com.galnolix.sugeng.utils.TextColorUtils
import com.galnolix.sugeng.view.adapter.RewardRecyclerViewAdapter
import com.galnolix.sugeng.view.base.BaseFragment
import com.galnolix.sugeng.view.widget.ProgressWheel
import com.galnolix.sugeng.viewmodel.MonthTicketViewModel
import com.hhl.gridpagersnaphelper.GridPagerSnapHelper
import com.hhl.gridpagersnaphelper.GridPagerUtils
import com.hhl.gridpagersnaphelper.transform.TwoRowDataTransform
import com.hhl.recyclerviewindicator.OnPageChangeListener
import kotlinx.android.synthetic.main.fragment_reward_layout.*

class RewardFragment : BaseFragment() {
    var mViewModel: MonthTicketViewModel? = null
    // Starts empty and is handed to the adapter when it is created; later data reaches the adapter
    // through setNewData instead.
    var listData:List<RewardMonthTicket.TipPropBean> = ArrayList<RewardMonthTicket.TipPropBean>()
    var mBid: String? = null
    var mListAdapter: RewardRecyclerViewAdapter? = null
    var mAnimFrameLoading: ProgressWheel? = null

    override fun inflate(inflater: LayoutInflater?, parent: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater?.inflate(R.layout.fragment_reward_layout, parent, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Null if the fragment was created without arguments; it is passed unchanged to
        // loadTickets.
        mBid  = arguments?.getString(KEY_BID)
        mAnimFrameLoading = view.findViewById<View>(R.id.list_progress) as ProgressWheel
        startLoadingView()
        // Must run before the click listener is set below, because it creates mListAdapter;
        // otherwise the safe call would skip registering the listener.
        configRecyclerView(2,4)
        // Scoped to the host activity, so other fragments of that activity that request this view
        // model share its ticket, balance and selection state.
        mViewModel = ViewModelProviders.of(attachActivity as FragmentActivity).get(MonthTicketViewModel::class.java)
        mViewModel?.getTicket()?.observe(this, Observer {

            if (CollectionUtils.isEmpty(it?.tipProp)) {
                stopLoadingView()
            } else {
                // Runs the items through the grid pager's two-row transform for 4 columns,
                // matching configRecyclerView(2,4), before replacing the adapter data.
                var l = GridPagerUtils.transformAndFillEmptyData(TwoRowDataTransform(4), it?.tipProp)
                mListAdapter?.setNewData(l)
                // Preselects the first cell only while nothing is selected, so later updates keep
                // the user's choice.
                if ((mListAdapter as RewardRecyclerViewAdapter).getSelectedPosition() == -1)
                    (mListAdapter as RewardRecyclerViewAdapter).setSelectedPosition(0)
                if (it != null) {
                    // one page holds 2 rows x 4 columns
                    if (it.tipProp.size>8) {
                        // For example, 9 items need two pages of 8, so the indicator shows; with
                        // exactly 8 it is INVISIBLE and still keeps its layout space.
                        page_indicator.visibility = View.VISIBLE
                        page_indicator.invalidate()
                    } else
                        page_indicator.visibility = View.INVISIBLE
                }
                stopLoadingView()
            }
        })
        mViewModel?.getBalance()?.observe(this, Observer {
            // Places the balance between a prefix and a suffix label and highlights it in the
            // accent color.
            TextColorUtils.setHighlightText(context, tv_account_blance,"余额：",it.toString()," 充值币", R.color.colorAccent)

        })

        mListAdapter?.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseRecyclerAdapter<Any, ViewHolder>?, view: View?, position: Int) {
                (adapter as RewardRecyclerViewAdapter).setSelectedPosition(position)
                var item:RewardMonthTicket.TipPropBean? = adapter.getItem(position)
                // The return leaves onItemClick because let is inline. The selected cell changes
                // either way, but the item is stored in the view model only when a balance value
                // exists.
                mViewModel?.let { it1 ->
                    if(item == null)
                        return
                    it1.getBalance()?.value?.let {
                        it1.setTipProp(item)
                    }

                }

            }
        })
        // Called last, so the observers and the adapter already exist when ticket or balance
        // values arrive.
        mViewModel?.loadTickets(mBid)
    }


    private fun configRecyclerView(rows: Int, cols: Int) {
        recycler_view_reward.setHasFixedSize(true)
        // With horizontal orientation the span count is the number of rows, so items stack in
        // columns of 2 and scroll sideways.
        val gridLayoutManager = GridLayoutManager(context, rows, LinearLayoutManager.HORIZONTAL, false)
        recycler_view_reward.setLayoutManager(gridLayoutManager)
        // Snaps scrolling to whole pages of rows times cols cells.
        GridPagerSnapHelper().setRow(rows).setColumn(cols).attachToRecyclerView(recycler_view_reward)
        // For example, a 1080 px screen with 4 columns gives 270 px cells, so one page spans the
        // screen width.
        val columnWidth = ScreenUtils.getScreenWidth() / cols


        mListAdapter = RewardRecyclerViewAdapter(listData, columnWidth)

        recycler_view_reward.setAdapter(mListAdapter)
        page_indicator.setRecyclerView(recycler_view_reward)
        page_indicator.setPageColumn(cols)
        page_indicator.setOnPageChangeListener(object : OnPageChangeListener {
            override fun onPageSelected(pos: Int) {
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

        })

    }

    private fun stopLoadingView() {
        // Passing true hides the progress wheel; startLoadingView passes false to show it.
        ViewUtils.setGone(mAnimFrameLoading, true)
    }

    private fun startLoadingView() {
        ViewUtils.setGone(mAnimFrameLoading, false)
    }

    companion object {
        val KEY_BID = "bid"

        /**
         * Stores bid under KEY_BID, which onViewCreated reads back.
         */
        fun newInstance(bid: String): RewardFragment {
            var args: Bundle = Bundle()
            args.putString(KEY_BID, bid)
            var fragment = RewardFragment()
            fragment.arguments = args
            return fragment
        }
    }


}
