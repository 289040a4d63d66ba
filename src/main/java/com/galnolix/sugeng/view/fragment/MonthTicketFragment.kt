/*
 * Shows how many month tickets a book has and lets the user pick a tip prop from a horizontally
 * paged grid. onViewCreated gets the MonthTicketViewModel scoped to the host activity, observes
 * its ticket data, and then builds the grid with configRecyclerView. LiveData delivers to a
 * lifecycle owner only once it is started, so the adapter already exists when setupData first
 * runs. Each ticket update fills the title and observes the remaining-vote count, and that count
 * decides which views show. Tapping a grid item updates the adapter's highlight and hands the prop
 * to the view model.
 */
package com.galnolix.sugeng.view.fragment

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.fold.recyclyerview.BaseRecyclerAdapter
import com.fold.recyclyerview.ViewHolder
import com.galnolix.common.util.CollectionUtils
import com.galnolix.common.util.ScreenUtils
import com.galnolix.common.util.ToastUtils
import com.galnolix.sugeng.R
import com.galnolix.sugeng.model.bean.RewardMonthTicket
import com.galnolix.sugeng.utils.TextColorUtils
import com.galnolix.sugeng.view.adapter.RewardRecyclerViewAdapter
import com.galnolix.sugeng.view.base.BaseFragment
import com.galnolix.sugeng.viewmodel.MonthTicketViewModel
import com.hhl.gridpagersnaphelper.GridPagerSnapHelper
import com.hhl.gridpagersnaphelper.GridPagerUtils
import com.hhl.gridpagersnaphelper.transform.OneRowDataTransform
import com.hhl.recyclerviewindicator.CirclePageIndicator


class MonthTicketFragment : BaseFragment() {

    /**
     * Comes from the activity's ViewModel store, so the activity and its other fragments share
     * this instance.
     */
    private var mViewModel: MonthTicketViewModel? = null
    /**
     * Stays null until configRecyclerView runs, and setupData casts it without a null check.
     */
    var mListAdapter: RewardRecyclerViewAdapter? = null
    /**
     * Empty starting list for the adapter; setData later replaces what the grid shows.
     */
    private var listData: List<RewardMonthTicket.TipPropBean> = ArrayList()

    override fun inflate(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater?.inflate(R.layout.activity_month_vote, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val activity = attachActivity as FragmentActivity
        mViewModel = ViewModelProviders.of(activity)[MonthTicketViewModel::class.java]


        // A null ticket value only shows an error toast and leaves the views as they are.
        mViewModel?.getTicket()?.observe(this, object : Observer<RewardMonthTicket> {
            override fun onChanged(monthTicket: RewardMonthTicket?) {
                if (monthTicket == null) {
                    showErrorView()
                } else {
                    setupData(monthTicket)
                }
            }
        })

        // One row and four columns per page.
        configRecyclerView(1, 4)
    }

    /**
     * 设置数据  默认选中第一个item
     *
     * @param movieVote
     */
    private fun setupData(movieVote: RewardMonthTicket) {
        (mListAdapter as RewardRecyclerViewAdapter).selectedPosition = 0
        //设置 已获得的月票数
        val text = " ${movieVote.bookMonthvote} "
        // The prefix is five characters long, so the highlight spans from index 5 over the padded
        // count; for bookMonthvote 12 the text " 12 " covers indices 5 to 9.
        val monthStr = "本书已获得${text}张月票"
        val recSpan = SpannableString(monthStr)
        // Size 26 in dip, because the second argument is true.
        val abs = AbsoluteSizeSpan(26, true)
        recSpan.setSpan(ForegroundColorSpan(resources.getColor(R.color.colorAccent)),
                5, 5 + text.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        recSpan.setSpan(abs, 5, 5 + text.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        view!!.findViewById<TextView>(R.id.tv_title).text = recSpan

        // Registered inside setupData, so every new ticket value adds one more observer on the
        // vote count.
        mViewModel?.getMonthVote()?.observe(this, object : Observer<Int> {
            override fun onChanged(integer: Int?) {
                val remainCount = "本月剩余："
                val remainContent = " 张（月初自动获得）"
                //设置 剩余
                TextColorUtils.setHighlightText(context, view!!.findViewById<TextView>(R.id.tv_remain_ticket_count),
                        remainCount, integer.toString(), remainContent, R.color.colorAccent)
                // A null count is not equal to 0, so it takes the first branch, and its text reads
                // "null".
                val isUseable = integer != 0
                // With tickets left, the remaining-count row shows and the grid and indicator are
                // hidden; the adapter data is not touched.
                if (isUseable) {
                    view!!.findViewById<ImageView>(R.id.imageView).visibility = View.VISIBLE
                    view!!.findViewById<TextView>(R.id.tv_remain_ticket_count).visibility = View.VISIBLE
                    view!!.findViewById<RecyclerView>(R.id.recycler_view_reward).visibility = View.GONE
                    view!!.findViewById<CirclePageIndicator>(R.id.page_indicator).visibility = View.GONE
                    view!!.findViewById<TextView>(R.id.textView2).text = "投月票提升本书排名～"
                } else {
                    // With zero tickets left, the prop grid is shown in place of the
                    // remaining-count row.
                    view!!.findViewById<TextView>(R.id.textView2).text = "本月剩余0张，打赏自动送月票呦～"
                    view!!.findViewById<ImageView>(R.id.imageView).visibility = View.INVISIBLE
                    view!!.findViewById<TextView>(R.id.tv_remain_ticket_count).visibility = View.GONE
                    view!!.findViewById<RecyclerView>(R.id.recycler_view_reward).visibility = View.VISIBLE
                    // If the prop list is empty, the adapter data, the indicator and the click
                    // listener keep their earlier state.
                    if (!CollectionUtils.isEmpty(movieVote.superTipProp)) {
                        // The transformed list is written back to the bean, so the size check
                        // below uses the list the adapter shows.
                        movieVote.superTipProp = GridPagerUtils.transformAndFillEmptyData(OneRowDataTransform(4), movieVote.superTipProp)
                        mListAdapter?.setData(movieVote.superTipProp)
                        // Each page holds four columns, so more than 4 items means a second page;
                        // for example, 6 items give two pages and the indicator shows.
                        if (movieVote.superTipProp.size > 4) {
                            view!!.findViewById<CirclePageIndicator>(R.id.page_indicator).visibility = View.VISIBLE
                            view!!.findViewById<CirclePageIndicator>(R.id.page_indicator).invalidate()
                        } else {
                            view!!.findViewById<CirclePageIndicator>(R.id.page_indicator).visibility = View.INVISIBLE
                        }
                        // Replaced on each zero-count update.
                        mListAdapter?.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
                            override fun onItemClick(adapter_: BaseRecyclerAdapter<Any, ViewHolder>?, view: View?, position: Int) {
                                val adapter = adapter_ as RewardRecyclerViewAdapter
                                // Updates the highlight and redraws the whole list before the
                                // selection is passed on.
                                adapter.selectedPosition = position
                                adapter_.notifyDataSetChanged()
                                val tipPropBean = adapter.getItem(position)
                                // The selection reaches the view model only after a balance has
                                // loaded; until then, a tap changes only the highlight.
                                if (tipPropBean != null && mViewModel != null && mViewModel!!.getBalance().value != null) {
                                    //数据进行选中
                                    if (tipPropBean.isCanTip) {
                                        // isCanTip decides between reward mode and recharge mode,
                                        // and the prop is stored in both cases.
                                        mViewModel?.selectReward()
                                    } else {
                                        mViewModel?.selectRecharge()
                                    }
                                    mViewModel?.setSuperTipProp(tipPropBean)
                                }

                            }
                        })
                    }
                }
            }
        })
    }

    fun showErrorView() {
        ToastUtils.showShort("出错咯")
    }

    /**
     * 打赏列表配置
     *
     * @param spanCount
     * @param pageColumn
     */
    private fun configRecyclerView(spanCount: Int, pageColumn: Int) {
        view!!.findViewById<RecyclerView>(R.id.recycler_view_reward).setHasFixedSize(true)
        // Horizontal grid with spanCount rows, so items fill columns and scroll sideways.
        val gridLayoutManager = GridLayoutManager(context, spanCount, GridLayoutManager.HORIZONTAL, false)
        view!!.findViewById<RecyclerView>(R.id.recycler_view_reward).layoutManager = gridLayoutManager
        val gridPagerSnapHelper = GridPagerSnapHelper()
        // Row and column counts match the layout, so flings stop on page boundaries of spanCount
        // by pageColumn items.
        gridPagerSnapHelper.setRow(spanCount).setColumn(pageColumn)
        gridPagerSnapHelper.attachToRecyclerView(view!!.findViewById<RecyclerView>(R.id.recycler_view_reward))

        // Each item takes an equal share of the screen width; with pageColumn 4 on a 1080px
        // screen, each item is 270px wide.
        val itemWidth = ScreenUtils.getScreenWidth() / pageColumn
        mListAdapter = RewardRecyclerViewAdapter(listData, itemWidth)
        view!!.findViewById<RecyclerView>(R.id.recycler_view_reward).adapter = mListAdapter
        // The indicator follows this RecyclerView and counts pages by pageColumn.
        view!!.findViewById<CirclePageIndicator>(R.id.page_indicator).setRecyclerView(view!!.findViewById<RecyclerView>(R.id.recycler_view_reward))
        view!!.findViewById<CirclePageIndicator>(R.id.page_indicator).setPageColumn(pageColumn)
    }


    companion object {

        private val KEY_DATA = "month_data"

    }
}
