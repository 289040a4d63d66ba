/*
 * Supplies a paged list of recharge records to the generic list base class. It creates the
 * adapter, a pager that is given this fragment, and a divider decoration, and the base class wires
 * them together and drives loading.
 */
package com.galnolix.sugeng.view.fragment

import android.support.v7.widget.RecyclerView

import com.fold.recyclyerview.flexibledivider.FlexibleDividerDecoration
import com.fold.recyclyerview.flexibledivider.HorizontalDividerItemDecoration
import com.galnolix.common.util.ConvertUtils
import com.galnolix.sugeng.R
import com.galnolix.sugeng.model.bean.RechargeRecord
import com.galnolix.sugeng.paging.RechargeRecordPager
import com.galnolix.sugeng.view.adapter.RechargeRecordAdapter
import com.galnolix.sugeng.view.base.BaseListFragment

class RechargeRecordsListFragment : BaseListFragment<RechargeRecord, RechargeRecordPager, RechargeRecordAdapter>() {


    override fun createAdapter(): RechargeRecordAdapter {
        return RechargeRecordAdapter()
    }

    override fun createPresenter(): RechargeRecordPager {
        return RechargeRecordPager(this)
    }

    override fun getItemDecoration(): RecyclerView.ItemDecoration {
        // Builds a 1dp divider inset 15dp at both ends, in the comment divider color; dp values
        // are converted to pixels for the screen density.
        return HorizontalDividerItemDecoration.Builder(context)
                .margin(ConvertUtils.dp2px(15f), ConvertUtils.dp2px(15f))
                .size(ConvertUtils.dp2px(1f))
                .colorResId(R.color.comment_divider)
                .visibilityProvider(object : FlexibleDividerDecoration.VisibilityProvider {
                    override fun shouldHideDivider(i: Int, parent: RecyclerView): Boolean {
                        // True only when the adapter has a header, the position is 0 and the item
                        // count is also 0; with itemCount 3, position 0 is not 3, so the divider
                        // is drawn.
                        return mListAdapter.headerLayoutCount > 0 && i == 0 && i == mListAdapter.itemCount
                    }
                }
                )
                .build()
    }

}
