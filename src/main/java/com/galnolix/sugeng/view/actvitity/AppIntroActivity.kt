/*
 * Runs a three-page intro: a ViewPager backed by three AppIntroCommonFragment instances with
 * appintro_position 1 to 3, plus an IndicatorView of page dots. onCreate fills the fragment list
 * and tells the already attached adapter. onRestoreInstanceState, which the platform runs before
 * onPostCreate, stores the saved page, and onPostCreate then jumps to that page, records pageCount
 * and builds the indicator. PageChangeListener moves the selected dot and hides the indicator row
 * on the last page, and Back steps to the previous page until the first.
 */
package com.galnolix.sugeng.view.actvitity

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import com.galnolix.common.util.ViewUtils
import com.galnolix.sugeng.R
import com.galnolix.sugeng.view.appIntro.IndicatorView
import com.galnolix.sugeng.view.base.BaseFragment
import com.galnolix.sugeng.view.fragment.AppIntroCommonFragment
import kotlinx.android.synthetic.main.activity_intro.*

/**
 * App介绍界面
 */
class AppIntroActivity : PermissionActivity() {
    private lateinit var mPagerAdapter: IntroPagerAdapter
    var indicator: IndicatorView? = null
        private set
    var pageCount: Int = 0
        private set
    private var savedItem: Int = 0 // 保存已经选择的页码
    val fragments : MutableList<Fragment> = mutableListOf()
    // The value 1 marks a color not yet read; setupIndicator only applies colors that differ from
    // it.
    private var selectedColor: Int = 1
    private var unselectedColor: Int = 1
    // Stays -1 until a page is selected, and is passed to the indicator as its first selection.
    private var currentPage: Int = -1
    // PermissionActivity hooks, both switched off for this screen.
    override fun shouldDispatchEvents(): Boolean {
        return false
    }

    override fun needsImmersionBar(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_intro)

        // 创建Adapter
        mPagerAdapter = IntroPagerAdapter(supportFragmentManager)
        appintro_view_pager.adapter = mPagerAdapter
        appintro_view_pager.addPageChangeListener(PageChangeListener())

        selectedColor = ContextCompat.getColor(this, R.color.black)
        unselectedColor = ContextCompat.getColor(this, R.color.black_50)
        appintro_view_pager.setScrollDurationFactor(1)

        val bundle1 = Bundle()
        bundle1.putInt("appintro_position", 1)
        val oneCommonFragment = BaseFragment.newInstance(AppIntroCommonFragment::class.java, bundle1)
        val bundle2 = Bundle()
        bundle2.putInt("appintro_position", 2)
        val twoCommonFragment = BaseFragment.newInstance(AppIntroCommonFragment::class.java, bundle2)
        val bundle3 = Bundle()
        bundle3.putInt("appintro_position", 3)
        val threeCommonFragment = BaseFragment.newInstance(AppIntroCommonFragment::class.java, bundle3)
        fragments.add(oneCommonFragment)
        fragments.add(twoCommonFragment)
        fragments.add(threeCommonFragment)
        // Needed because the adapter was attached while the list was empty, and getCount reads
        // fragments.size live.
        mPagerAdapter.notifyDataSetChanged()

        checkStoragePermission(true)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // savedItem is 0 on a fresh start, or the page that onSaveInstanceState stored before
        // recreation.
        appintro_view_pager.currentItem = savedItem
        pageCount = fragments.size
        setupIndicator()
    }

    // 不在第一页时返回上一页，否则按默认处理
    override fun onBackPressed() {
        if (!appintro_view_pager.isFirstPage(fragments.size)) {
            appintro_view_pager.goToPreviousPage()
        } else {
            super.onBackPressed()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("currentItem", appintro_view_pager.currentItem)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // getInt returns 0 when the key is absent, so a missing value means the first page.
        savedItem = savedInstanceState.getInt("currentItem")
    }

    // Each call adds a new indicator view to the container, so it runs once per created activity;
    // the IndicatorView object itself is reused if already set.
    private fun setupIndicator() {
        if (indicator == null) {
            indicator = IndicatorView()
        }
        appintro_indicator_container.addView(indicator!!.createView(this))
        indicator!!.setEnabled(false)
        indicator!!.setPageCount(pageCount)

        if (selectedColor != 1) {
            indicator!!.setSelectedColor(selectedColor)
        }
        if (unselectedColor != 1) {
            indicator!!.setUnselectedColor(unselectedColor)
        }
        indicator!!.selectPosition(currentPage)
    }

    inner class PageChangeListener : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

        }

        override fun onPageSelected(i: Int) {
            // The indicator is created in onPostCreate, and a single page has no dot to move.
            if (pageCount > 1) indicator!!.selectPosition(i)
            currentPage = i

            // 如果是最后一页，则隐藏指示器
            if (currentPage == fragments.size-1) {
                // 最后一页的点点应当不显示
                ViewUtils.setInvisible(appintro_indicator_container, true)
            }
            else {
                ViewUtils.setInvisible(appintro_indicator_container, false)
            }
        }

        override fun onPageScrollStateChanged(i: Int) {
        }
    }

    inner class IntroPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        /**
         * Hands out the same fragment instances held in fragments, so the list order is the page
         * order.
         */
        override fun getItem(i: Int): Fragment {
            return fragments[i]
        }

        override fun getCount(): Int {
            return fragments.size
        }
    }

    companion object

}
