/*
 * Lists gift coin records in two tabs, one per TabChannel, whose title labels the tab and whose
 * typeId selects which records the page's fragment loads. The nested adapter turns the tab list
 * into pages, and the sliding tab strip is bound to the same pager.
 */
package com.galnolix.sugeng.view.actvitity

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.widget.ImageView

import com.fold.tablayout.SlidingTabLayout
import com.galnolix.sugeng.R
import com.galnolix.sugeng.model.bean.TabChannel
import com.galnolix.sugeng.view.base.BaseActivity
import com.galnolix.sugeng.view.fragment.GiftCoinRecordListFramgnet

class GiftCoinRecordActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gift_coin_record)

        val giftCoinTabs = ArrayList<TabChannel>()

        // The first argument is the tab title and the second the typeId handed to
        // GiftCoinRecordListFramgnet.newInstance for that page.
        giftCoinTabs.add(TabChannel("可使用", "valid"))
        giftCoinTabs.add(TabChannel("已失效", "invalid"))

        val mGiftCoinPagerAdapter = GiftCoinPagerAdapter(supportFragmentManager, giftCoinTabs)
        val viewById = findViewById<ViewPager>(R.id.viewpager)
        viewById.adapter = mGiftCoinPagerAdapter
        val tabs = findViewById<SlidingTabLayout>(R.id.tabs)
        tabs.setViewPager(findViewById<ViewPager>(R.id.viewpager))

        // Back icon reuses the normal back handling instead of calling finish() directly.
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            onBackPressed()
        }
    }

    /**
     * Page order, count and titles all come from the same list, so a tab's index always matches
     * its fragment.
     */
    class GiftCoinPagerAdapter(fm: FragmentManager?, data: List<TabChannel>) : FragmentPagerAdapter(fm) {

        private val tabs: List<TabChannel> = data

        /**
         * FragmentPagerAdapter calls this only when no fragment for the position exists in the
         * manager yet, so a fresh list fragment is built per position only then.
         */
        override fun getItem(position: Int): Fragment {
            val tabId = tabs[position].typeId
            return GiftCoinRecordListFramgnet.newInstance(tabId)
        }

        override fun getCount(): Int = tabs.size

        override fun getPageTitle(position: Int): CharSequence? {
            return tabs[position].title
        }
    }
}
