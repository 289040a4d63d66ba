/*
 * Supplies a two-page pager: a reward page built for the given book id, then a monthly-ticket
 * page.
 */
package com.galnolix.sugeng.view.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

import com.galnolix.sugeng.view.fragment.MonthTicketFragment
import com.galnolix.sugeng.view.fragment.RewardFragment

class RewardPagerAdapter(fm: FragmentManager, private val bid: String) : FragmentPagerAdapter(fm) {

    override fun getCount(): Int {
        return 2
    }

    /**
     * Position 0 gets the reward page. Any other position falls to the monthly-ticket page.
     */
    override fun getItem(position: Int): Fragment {

        return when (position) {

            0 -> RewardFragment.newInstance(bid)

            else -> MonthTicketFragment()
        }
    }
}
