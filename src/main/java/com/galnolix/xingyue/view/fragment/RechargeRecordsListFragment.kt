/*
 * Shows the user's recharge records as a plain list. It gives the base list class a
 * RechargeRecordAdapter, a RechargeRecordPresenter bound to this fragment, and a row divider, and
 * keeps no state of its own.
 */
package com.galnolix.xingyue.view.fragment

import android.support.v7.widget.RecyclerView
import com.fold.recyclyerview.flexibledivider.FlexibleDividerDecoration
import com.fold.recyclyerview.flexibledivider.HorizontalDividerItemDecoration
import com.galnolix.common.util.ConvertUtils
import com.galnolix.xingyue.R
import com.galnolix.xingyue.presenter.RechargeRecordPresenter
import com.galnolix.xingyue.model.bean.RechargeRecord
import com.galnolix.xingyue.view.adapter.RechargeRecordAdapter
import com.galnolix.xingyue.view.base.BaseListFragment

class RechargeRecordsListFragment : BaseListFragment<RechargeRecord, RechargeRecordPresenter, RechargeRecordAdapter>() {

    override fun createAdapter(): RechargeRecordAdapter? {
        return RechargeRecordAdapter()
    }

    override fun createPresenter(): RechargeRecordPresenter {
        return RechargeRecordPresenter(this)
    }

    /**
     * Built the same way as the divider in RechargeListFragment, with dp sizes converted to pixels
     * for the device, so a style change to one list's divider must be repeated here.
     */
    override fun getItemDecoration(): RecyclerView.ItemDecoration {
        val divider = HorizontalDividerItemDecoration.Builder(context)
                .a(ConvertUtils.dp2px(15f), ConvertUtils.dp2px(15f))
                .c(ConvertUtils.dp2px(1f))
                .b(R.color.comment_divider)
                .visibilityProvider(object : FlexibleDividerDecoration.VisibilityProvider {

                    override fun shouldHideDivider(position: Int, parent: RecyclerView): Boolean {
                        return mListAdapter.headerLayoutCount > 0 && position == 0 && position == mListAdapter.itemCount
                    }
                })
                .build()
        return divider
    }
}
