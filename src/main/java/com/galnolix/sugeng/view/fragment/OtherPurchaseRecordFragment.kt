/*
 * Lists purchase records through BaseListFragment. It supplies a PurchaseRecordAdapter, a
 * PurchaseRecordPager bound to this fragment, and a 1dp divider inset 78dp on the left.
 */
package com.galnolix.sugeng.view.fragment

import android.support.v7.widget.RecyclerView

import com.fold.recyclyerview.flexibledivider.FlexibleDividerDecoration
import com.fold.recyclyerview.flexibledivider.HorizontalDividerItemDecoration
import com.galnolix.common.util.ConvertUtils
import com.galnolix.sugeng.R
import com.galnolix.sugeng.model.bean.PurchaseRecord
import com.galnolix.sugeng.paging.PurchaseRecordPager
import com.galnolix.sugeng.view.adapter.PurchaseRecordAdapter
import com.galnolix.sugeng.view.base.BaseListFragment

class OtherPurchaseRecordFragment : BaseListFragment<PurchaseRecord, PurchaseRecordPager, PurchaseRecordAdapter>() {
    override fun createAdapter(): PurchaseRecordAdapter {
        return PurchaseRecordAdapter()
    }

    override fun createPresenter(): PurchaseRecordPager {
        // The pager gets this fragment so it can send loaded records back to the list.
        return PurchaseRecordPager(this)
    }

    override fun getItemDecoration(): RecyclerView.ItemDecoration {
        return HorizontalDividerItemDecoration.Builder(context)
                .margin(ConvertUtils.dp2px(78f), 0)
                .size(ConvertUtils.dp2px(1f)).colorResId(R.color.comment_divider)
                .visibilityProvider(object : FlexibleDividerDecoration.VisibilityProvider {
                    override fun shouldHideDivider(position: Int, parent: RecyclerView?): Boolean {
                        // Hides the divider only when a header exists, the position is 0, and the
                        // adapter's itemCount is also 0; all three must hold together.
                        return mListAdapter.headerLayoutCount > 0 && position == 0 && position == mListAdapter.itemCount
                    }
                }).build()
    }

}
