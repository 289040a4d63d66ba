/*
 * Builds one ranking page per TabChannel. Each page is a RankingListFragment created from the
 * tab's typeId and title, and the same title serves as the page title.
 */
package com.galnolix.sugeng.view.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import com.galnolix.sugeng.model.bean.TabChannel
import com.galnolix.sugeng.view.fragment.RankingListFragment

class RankingPagerAdapter(fm: FragmentManager, data: List<TabChannel>) : FragmentPagerAdapter(fm) {

    private val tabs: List<TabChannel> = data

    /**
     * FragmentPagerAdapter asks for a fragment only when it holds none for that position, so a new
     * RankingListFragment is built here each time it asks.
     */
    override fun getItem(position: Int): Fragment {
        val typeId = tabs[position].typeId
        val rankingName = tabs[position].title
        return RankingListFragment.createFragment(typeId, rankingName)
    }

    override fun getCount(): Int {
        return tabs.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return tabs[position].title
    }
}
