/*
 * Shows spend records in two tabs. onCreate builds a two-entry tab list, hands it to the nested
 * pager adapter and binds the tab strip to the pager, and the back icon delegates to
 * onBackPressed. The adapter takes its page count and titles from the list, while the fragment for
 * each page depends only on its position.
 */
package com.galnolix.sugeng.view.actvitity

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import com.galnolix.sugeng.R
import com.galnolix.sugeng.model.bean.TabChannel
import com.galnolix.sugeng.view.base.BaseActivity
import com.galnolix.sugeng.view.fragment.BookSpendRecordFragment
import com.galnolix.sugeng.view.fragment.OtherPurchaseRecordFragment
import kotlinx.android.synthetic.main.purchase_reocrd_activity.*

class SpendRecordsActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.purchase_reocrd_activity)
        val tabList = ArrayList<TabChannel>();
        tabList.add(TabChannel("书籍消费","valid"))
        tabList.add(TabChannel("其他消费","invalid"))
        var adapter = SpendRecordsPagerAdapter(supportFragmentManager,tabList)
        this.viewpager.adapter = adapter
        tabs.setViewPager(viewpager)
        iv_back.setOnClickListener {
            onBackPressed()
        }
    }

    // Titles come from the tab list, but getItem ignores that list. Reordering the list would
    // change the titles without changing the fragments under them.
    class SpendRecordsPagerAdapter(fm: FragmentManager?, data: List<TabChannel>) : FragmentPagerAdapter(fm) {

        private val tabs: List<TabChannel> = data

        override fun getItem(position: Int): Fragment {
            return when (position) {
                // Position 0 gives book spend records, and any other position (here only 1) gives
                // other purchase records.
                0 -> {
                    BookSpendRecordFragment()
                }
                else -> {
                    OtherPurchaseRecordFragment()
                }
            }
        }

        override fun getCount(): Int {
            return tabs.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return tabs[position].title
        }

    }
}
