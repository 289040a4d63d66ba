/*
 * Shows a paged list of coin records for one type, either "valid" or "invalid". newInstance puts
 * the type into the arguments. createPresenter reads it back, stores it, and passes it to
 * GiftCoinRecordPager. createAdapter gives the same stored type to GiftCoinRecordAdapter.
 */
package com.galnolix.sugeng.view.fragment

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.text.TextUtils

import com.fold.recyclyerview.flexibledivider.FlexibleDividerDecoration
import com.fold.recyclyerview.flexibledivider.HorizontalDividerItemDecoration
import com.galnolix.common.util.ConvertUtils
import com.galnolix.sugeng.R
import com.galnolix.sugeng.model.bean.GiftCoinRecord
import com.galnolix.sugeng.paging.GiftCoinRecordPager
import com.galnolix.sugeng.view.adapter.GiftCoinRecordAdapter
import com.galnolix.sugeng.view.base.BaseListFragment

class GiftCoinRecordListFramgnet : BaseListFragment<GiftCoinRecord, GiftCoinRecordPager, GiftCoinRecordAdapter>() {

    /**
     * Empty until createPresenter runs, so the adapter gets the real type only if the presenter is
     * created first.
     */
    var type: String = ""

    override fun createAdapter(): GiftCoinRecordAdapter {
        return GiftCoinRecordAdapter(type)
    }

    /**
     * When the type argument is missing or empty, this finishes the host activity and returns no
     * presenter.
     */
    override fun createPresenter(): GiftCoinRecordPager? {
        val arguments = arguments?.getString(KEY_TYPE)
        if (TextUtils.isEmpty(arguments)) {
            activity?.finish()
            return null
        }
        this.type = arguments!!
        return GiftCoinRecordPager(this, arguments)
    }


    override fun getItemDecoration(): RecyclerView.ItemDecoration? {
        // Draws 1dp dividers inset 15dp on both sides.
        return HorizontalDividerItemDecoration.Builder(context)
                .margin(ConvertUtils.dp2px(15f), ConvertUtils.dp2px(15f))
                .size(ConvertUtils.dp2px(1f))
                .colorResId(R.color.comment_divider)
                .visibilityProvider(object : FlexibleDividerDecoration.VisibilityProvider {
                    override fun shouldHideDivider(position: Int, parent: RecyclerView?): Boolean {
                        return mListAdapter.headerLayoutCount > 0 &&
                                position == 0 &&
                                position == mListAdapter.getItemCount()
                    }
                })
                .build()
    }

    companion object {
        private const val KEY_TYPE = "data_type"
        /**
         * Any value other than "valid" is stored as "invalid", so the list always receives one of
         * those two types.
         */
        fun newInstance(type: String): GiftCoinRecordListFramgnet {

            val bundle = Bundle()
            if (TextUtils.equals(type, "valid")) {
                bundle.putString(KEY_TYPE, "valid")
            } else {
                bundle.putString(KEY_TYPE, "invalid")
            }

            val framgnet = GiftCoinRecordListFramgnet()
            framgnet.arguments = bundle
            return framgnet
        }
    }
}
