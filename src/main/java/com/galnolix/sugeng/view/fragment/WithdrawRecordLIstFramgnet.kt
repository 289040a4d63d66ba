/*
 * Supplies a paged list of withdrawal records to the generic list base class. It creates the
 * adapter, a pager that is given this fragment, and a divider decoration; loading and wiring are
 * left to the base class.
 */
package com.galnolix.sugeng.view.fragment

import android.support.v7.widget.RecyclerView

import com.fold.recyclyerview.flexibledivider.FlexibleDividerDecoration
import com.fold.recyclyerview.flexibledivider.HorizontalDividerItemDecoration
import com.galnolix.common.util.ConvertUtils
import com.galnolix.sugeng.R
import com.galnolix.sugeng.model.bean.WithdrawRecord
import com.galnolix.sugeng.paging.WithdrawRecordPager
import com.galnolix.sugeng.view.adapter.WithdrawRecordAdapter
import com.galnolix.sugeng.view.base.BaseListFragment

class WithdrawRecordLIstFramgnet : BaseListFragment<WithdrawRecord, WithdrawRecordPager, WithdrawRecordAdapter>() {
    override fun createAdapter(): WithdrawRecordAdapter {
        return WithdrawRecordAdapter()
    }

    override fun createPresenter(): WithdrawRecordPager {
        return WithdrawRecordPager(this)
    }

    override fun getItemDecoration(): RecyclerView.ItemDecoration {
        // Builds a 1dp divider inset 15dp at both ends, in the comment divider color, with dp
        // converted to pixels.
        return HorizontalDividerItemDecoration.Builder(context)
                .margin(ConvertUtils.dp2px(15f), ConvertUtils.dp2px(15f))
                .size(ConvertUtils.dp2px(1f))
                .colorResId(R.color.comment_divider)
                .visibilityProvider(object : FlexibleDividerDecoration.VisibilityProvider {
                    override fun shouldHideDivider(i: Int, parent: RecyclerView): Boolean {
                        // True only with a header present, position 0 and an item count of 0; for
                        // any nonzero item count, position 0 fails the last test and the divider
                        // stays.
                        return mListAdapter.headerLayoutCount > 0 && i == 0 && i == mListAdapter.itemCount
                    }

                }
                )
                .build()
    }

}
