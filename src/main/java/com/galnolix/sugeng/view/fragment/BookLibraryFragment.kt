/*
 * Builds a three-tab library screen: a male category grid, a female category grid, and a book list
 * for the category "出版". inflate supplies the layout. onViewCreated connects the ViewPager to the
 * adapter and then the tab strip to the pager. The adapter's getItem and getPageTitle must agree
 * position by position, and getCount bounds both.
 */
package com.galnolix.sugeng.view.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.fold.tablayout.SlidingTabLayout
import com.galnolix.sugeng.R
import com.galnolix.sugeng.view.base.BaseFragment

class BookLibraryFragment : BaseFragment() {

    override fun inflate(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_library, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The pager uses childFragmentManager, so its pages belong to this fragment.
        val adapter = BookLibraryPagerAdapter(childFragmentManager)

        // A limit of 3 is more than the other two pages, so all three pages stay alive once
        // created.
        getView()!!.findViewById<ViewPager>(R.id.viewpager).offscreenPageLimit = 3
        getView()!!.findViewById<ViewPager>(R.id.viewpager).adapter = adapter
        // Linked after the adapter is attached, so the pager already has its pages when the tab
        // strip is bound to it.
        getView()!!.findViewById<SlidingTabLayout>(R.id.tabs).setViewPager(getView()!!.findViewById(R.id.viewpager))
    }

    class BookLibraryPagerAdapter(manager: FragmentManager?) : FragmentPagerAdapter(manager) {
        /**
         * Position 0 gives the male grid and 1 the female grid. Any other position gives the "出版"
         * list, and with getCount at 3 that is only position 2.
         */
        override fun getItem(i: Int): Fragment {
            return when (i) {
                0 -> {
                    CategoryGridFragment.newInstance(CategoryGridFragment.TYPE_MALE)
                }
                1 -> {
                    CategoryGridFragment.newInstance(CategoryGridFragment.TYPE_FEMALE)
                }
                else -> {
                    return CategoryBookListFragmentV2.newInstance("出版")
                }
            }
        }

        /**
         * The titles follow the same order as getItem; reordering one without the other mislabels
         * the tabs.
         */
        override fun getPageTitle(position: Int): CharSequence? {
            return when (position) {
                0 -> {
                    "男生"
                }
                1 -> {
                    "女生"
                }
                else -> {
                    return "出版"
                }
            }
        }

        /**
         * Fixes the pages at positions 0 to 2.
         */
        override fun getCount(): Int {
            return 3
        }
    }
}
