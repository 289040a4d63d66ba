/*
 * Serves a fixed list of fragments as pager pages, and a null or empty list gives zero pages. Page
 * titles are read from the titles list at the same position, falling back to the base class title
 * when that list is null or empty.
 */
package com.galnolix.sugeng.view.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import com.galnolix.common.util.CollectionUtils

class FragmentTabAdapter(fm: FragmentManager, private val fragments: List<Fragment>?, private val titles: MutableList<String>?) : FragmentPagerAdapter(fm) {
    override fun getItem(position: Int): Fragment? {
        return if (CollectionUtils.isNotEmpty(fragments)) {
            fragments!![position]
        } else null
    }

    override fun getCount(): Int {
        return if (CollectionUtils.isNotEmpty(fragments)) {
            fragments!!.size
        } else 0
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return if (CollectionUtils.isNotEmpty(titles)) {
            titles?.get(position)
        } else super.getPageTitle(position)
    }
}
