/*
 * Shows one ranking list with load-more turned off, using the rank id and unit read from the
 * fragment arguments. createFragment writes those arguments, and createPresenter reads them.
 * createAdapter passes unit, which stays empty unless createPresenter has already run. Tapping a
 * row opens the book's detail screen, and the list gets 6dp of top padding.
 */
package com.galnolix.sugeng.view.fragment

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View

import com.fold.recyclyerview.BaseRecyclerAdapter
import com.fold.recyclyerview.ViewHolder
import com.fold.recyclyerview.flexibledivider.FlexibleDividerDecoration
import com.fold.recyclyerview.flexibledivider.HorizontalDividerItemDecoration
import com.galnolix.common.util.ConvertUtils
import com.galnolix.sugeng.R
import com.galnolix.sugeng.model.bean.BookInfo
import com.galnolix.sugeng.paging.RankingPager
import com.galnolix.sugeng.view.actvitity.BookDetailActivity
import com.galnolix.sugeng.view.adapter.RankingAdapter
import com.galnolix.sugeng.view.base.BaseListFragment
import com.orhanobut.logger.Logger


class RankingListFragment : BaseListFragment<BookInfo, RankingPager, RankingAdapter>() {

    /**
     * Empty until createPresenter reads it from the arguments.
     */
    private var mRankId = ""

    /**
     * Set in createPresenter; the adapter sees only the value held when createAdapter runs.
     */
    private var unit: String = ""

    override fun createAdapter(): RankingAdapter {
        return RankingAdapter(unit)
    }

    override fun createPresenter(): RankingPager? {
        val arguments = arguments
        if (null != arguments) {
            // Both keys must be present, because the !! operator throws on a missing string.
            mRankId = arguments.getString("rank_id")!!
            unit = arguments.getString("UNIT_KEY")!!
        } else {
            // Without arguments the activity is finished, but a pager with an empty rank id is
            // still returned.
            Logger.d("mRankId id 为空退出")
            activity?.finish()
        }
        return RankingPager(this, mRankId)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //点击事件
        this.mListAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseRecyclerAdapter<Any, ViewHolder>, view: View, position: Int) {
                // The item is cast to BookInfo; a null item passes a null bid to launch.
                val bookInfo = adapter.data[position] as BookInfo?
                BookDetailActivity.launch(context, bookInfo?.bid)
            }
        })
        // Adds 6dp above the first row.
        mRecyclerView.setPadding(0, ConvertUtils.dp2px(6f), 0, 0)
    }

    override fun isLoadMoreEnable(): Boolean {
        return false
    }


    override fun useNormalLoading(): Boolean {
        return true
    }

    override fun getItemDecoration(): RecyclerView.ItemDecoration {
        return HorizontalDividerItemDecoration.Builder(context)
                .margin(ConvertUtils.dp2px(95f), 0)
                .size(ConvertUtils.dp2px(1f)).colorResId(R.color.comment_divider)
                .visibilityProvider(object : FlexibleDividerDecoration.VisibilityProvider {
                    override fun shouldHideDivider(position: Int, parent: RecyclerView?): Boolean {
                        // Hides the divider only when data is non-empty, the position is 0, and
                        // the position also equals the adapter's itemCount.
                        return mListAdapter.data.size > 0 && position == 0 && position == mListAdapter.itemCount
                    }
                }).build()
    }
    companion object {


        /**
         * The keys must match the ones createPresenter reads, or its !! checks throw.
         */
        fun createFragment(rankId: String, unit: String): RankingListFragment {
            val bundle = Bundle()
            bundle.putString("rank_id", rankId)
            bundle.putString("UNIT_KEY", unit)
            return BaseListFragment.newInstance(RankingListFragment::class.java, bundle) as RankingListFragment
        }
    }

}
