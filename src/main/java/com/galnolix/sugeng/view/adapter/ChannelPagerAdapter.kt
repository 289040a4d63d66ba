/*
 * Feeds a view pager with one BookstoreSubFragment per TabChannel, created from the channel's
 * typeId, and uses the channel title as the page title. The list is read by index, so its order is
 * the tab order.
 */
package com.galnolix.sugeng.view.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

import com.galnolix.sugeng.model.bean.TabChannel
import com.galnolix.sugeng.view.fragment.BookstoreSubFragment

class ChannelPagerAdapter( manager: FragmentManager?, data: List<TabChannel> ) : FragmentPagerAdapter( manager ) {

    private val channels: List<TabChannel> = data

    override fun getItem(i: Int): Fragment {
        return BookstoreSubFragment.create( channels[i].typeId )
    }

    override fun getCount(): Int {
        return channels.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return channels[position].title
    }
}
