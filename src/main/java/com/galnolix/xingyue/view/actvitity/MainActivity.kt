/*
 * Hosts four tab screens (bookstore, explore, bookshelf, profile) under one bottom navigation bar
 * and shows one at a time. Selecting an item sets the status bar color, swaps the visible fragment
 * through switchFragment and logs an event with StatisticsHelper. switchFragment records the shown
 * fragment in currentFragment, so every tab change must go through it. onCreate first hides any
 * restored tab fragments so that record starts clean. Back presses go to the bookshelf fragment
 * before the exit dialog opens.
 */
package com.galnolix.xingyue.view.actvitity

import android.graphics.Color
import android.os.Bundle
import android.view.View
import com.fold.dialog.a.a_2
import com.galnolix.common.util.FragmentUtils
import com.galnolix.xingyue.R
import com.galnolix.xingyue.utils.AppUtils
import com.galnolix.xingyue.view.base.BaseActivity
import com.galnolix.xingyue.view.base.BaseFragment
import com.galnolix.xingyue.view.common.StatisticsHelper
import com.galnolix.xingyue.view.fragment.BookShelfFragment
import com.galnolix.xingyue.view.fragment.BookstoreFragment
import com.galnolix.xingyue.view.fragment.ExploreFragment
import com.galnolix.xingyue.view.fragment.ProfileFragment
import com.galnolix.xingyue.view.widget.BottomNavigationViewEx
import com.galnolix.xingyue.view.widget.HeaderImgDialog

class MainActivity : BaseActivity() {

    /**
     * On first access, reuses a BookstoreFragment that the fragment manager already holds, such as
     * one restored when the activity is recreated, and builds a new one only otherwise. The other
     * three tab fields follow the same pattern, so restored tabs are reused rather than
     * duplicated.
     */
    private val mBookstoreFragmentLazy: BookstoreFragment by lazy {
        supportFragmentManager.fragments.filterIsInstance<BookstoreFragment>().firstOrNull()
            ?: BaseFragment.newInstance(BookstoreFragment::class.java, null)
    }

    private val mExploreFragmentLazy: ExploreFragment by lazy {
        supportFragmentManager.fragments.filterIsInstance<ExploreFragment>().firstOrNull()
            ?: BaseFragment.newInstance(ExploreFragment::class.java, null)
    }

    private val mBookShelfFragmentLazy: BookShelfFragment by lazy {
        supportFragmentManager.fragments.filterIsInstance<BookShelfFragment>().firstOrNull()
            ?: BaseFragment.newInstance(BookShelfFragment::class.java, null)
    }

    private val mMineFragmentLazy: ProfileFragment by lazy {
        supportFragmentManager.fragments.filterIsInstance<ProfileFragment>().firstOrNull()
            ?: BaseFragment.newInstance(ProfileFragment::class.java, null)
    }

    /**
     * The tab fragment now visible, or null before the first switch. switchFragment hides it on
     * the next change and compares against it by identity.
     */
    private var currentFragment: BaseFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // After recreation the manager may restore tab fragments as visible while currentFragment
        // is still null, so switchFragment could not hide them. Hiding all four kinds here leaves
        // only the fragment chosen next on screen.
        supportFragmentManager.fragments.filterIsInstance<BaseFragment>().filter {
            it is BookstoreFragment || it is ExploreFragment || it is BookShelfFragment || it is ProfileFragment
        }.forEach { FragmentUtils.hideFragment(it) }
        // 页面初始化
        initBottomNav()
    }

    /**
     * 初始化底部导航栏
     */
    private fun initBottomNav() {
        findViewById<BottomNavigationViewEx>(R.id.bottom_nav).enableAnimation(false)
        findViewById<BottomNavigationViewEx>(R.id.bottom_nav).enableShiftingMode(false)
        findViewById<BottomNavigationViewEx>(R.id.bottom_nav).setTextVisibility(false)
        findViewById<BottomNavigationViewEx>(R.id.bottom_nav).setIconSizeAt(
            0,
            null
        )
        findViewById<BottomNavigationViewEx>(R.id.bottom_nav).setIconSizeAt(
            1,
            null
        )
        findViewById<BottomNavigationViewEx>(R.id.bottom_nav).setIconSizeAt(
            2,
            null
        )
        findViewById<BottomNavigationViewEx>(R.id.bottom_nav).setIconSizeAt(
            3,
            null
        )
        findViewById<BottomNavigationViewEx>(R.id.bottom_nav).setItemTextColor(resources.getColorStateList(R.color.bottom_nav_item_selector));

        // The status bar color is set for any item id, including ids that fall to the else branch
        // and return false. Each known id switches to its tab fragment, logs a named event and
        // returns true as the listener's result.
        findViewById<BottomNavigationViewEx>(R.id.bottom_nav).setOnNavigationItemSelectedListener { item ->
            updateStatusBarColor(item.itemId)
            when (item.itemId) {
                R.id.nav_shelf -> {
                    switchFragment(bookShelfFragment)
                    StatisticsHelper.onEvent(this@MainActivity, "FAVORITES")
                    true
                }
                R.id.nav_home -> {

                    switchFragment(bookstoreFragment)
                    StatisticsHelper.onEvent(this@MainActivity, "BOOKSTORE")
                    true
                }
                R.id.nav_explore -> {
                    switchFragment(exploreFragment)
                    StatisticsHelper.onEvent(this@MainActivity, "EXPLORE")
                    true
                }
                R.id.nav_mine -> {
                    switchFragment(profileFragment)
                    StatisticsHelper.onEvent(this@MainActivity, "ME")
                    true
                }
                else -> false
            }
        }
        //默认显示第一个

        findViewById<BottomNavigationViewEx>(R.id.bottom_nav).currentItem = 0

    }

    /**
     * Every item except nav_mine gets white when AppUtils reports light status bar support, and
     * the fixed parsed color otherwise; nav_mine always gets colorAccent. Example: tapping
     * nav_explore on a device without that support sets the parsed color.
     */
    private fun updateStatusBarColor(itemId: Int) {
        if (itemId != R.id.nav_mine) {
            if (AppUtils.isLightStatusBarSupported()) {
                window.statusBarColor = Color.WHITE
            } else {
                window.statusBarColor= Color.parseColor("#26000000")
            }

        } else {
            window.statusBarColor = resources.getColor(R.color.colorAccent)
        }
    }

    override fun onBackPressed() {
        // When the bookshelf fragment reports true, the press is consumed. Otherwise the exit
        // dialog opens, whichever tab is showing, and this method never finishes the activity
        // itself.
        if (bookShelfFragment.onBackPressed()) {
            return
        }

        showExitDialog()
    }

    private fun showExitDialog() {
        HeaderImgDialog.Builder(supportFragmentManager)
                .setContent("是否确定退出程序?")
                .setNegativeText("取消")
                .setPositiveText("退出")
                .setDialogListener(object : a_2() {
                    // The only overridden listener method; it calls AppUtils.exitApp().
                    override fun b() {
                        AppUtils.exitApp()
                    }
                })
                .show()
    }

    /**
     * A null fragment or the one already shown returns early, so re-selecting the current tab does
     * nothing. The old fragment is hidden first. isAdded then chooses between showing an existing
     * fragment and adding it into R.id.content, so each instance is added once. Example: home,
     * then explore, then home adds bookstore, hides it, adds explore, hides explore and shows
     * bookstore again.
     */
    private fun switchFragment(fragment: BaseFragment?) {
        if (fragment == null || currentFragment === fragment) {
            return
        }

        currentFragment?.let {
            FragmentUtils.hideFragment(it)
        }

        if (fragment.isAdded) {
            FragmentUtils.showFragment(fragment)
        } else {
            FragmentUtils.addFragment(supportFragmentManager, fragment, R.id.content)
        }
        currentFragment = fragment
    }

    fun showBottomNav() {
        findViewById<BottomNavigationViewEx>(R.id.bottom_nav)?.visibility = View.VISIBLE
    }

    fun hideBottomNav() {
        findViewById<BottomNavigationViewEx>(R.id.bottom_nav).visibility = View.GONE
    }

    /**
     * Shows the bookstore fragment directly, then moves the bar's selection to index 0, the same
     * index initBottomNav selects at startup.
     */
    fun resetToBookstore() {
        switchFragment(bookstoreFragment)
        findViewById<BottomNavigationViewEx>(R.id.bottom_nav)?.currentItem = 0
    }

    /**
     * These four getters return their lazy fields, so every caller shares the one instance picked
     * on first access.
     */
    private val bookstoreFragment: BookstoreFragment
        get() = mBookstoreFragmentLazy

    private val exploreFragment: ExploreFragment
        get() = mExploreFragmentLazy

    private val bookShelfFragment: BookShelfFragment
        get() = mBookShelfFragmentLazy

    private val profileFragment: ProfileFragment
        get() = mMineFragmentLazy
}
