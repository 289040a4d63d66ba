/*
 * Hosts the app's three bottom-navigation tabs, bookstore, shelf and profile, swapping their
 * fragments in R.id.content by hide/show so each keeps its state. It restores the selected tab
 * across recreation and re-captures restored fragments in onAttachFragment so they are reused. On
 * the very first launch it imports starter books for the user and shows the shelf. On every resume
 * it checks the clipboard for a JSON book link to open in the reader, and at most once per
 * calendar day it fetches and shows an ad dialog. Back goes to the shelf fragment first, then to
 * an exit confirmation.
 */
package com.galnolix.sugeng.view.actvitity

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.support.v4.app.Fragment
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.WindowManager

import com.fold.dialog.listener.DialogEventListener
import com.galnolix.common.util.Abase
import com.galnolix.common.util.FragmentUtils
import com.galnolix.common.util.PreferencesUtil
import com.galnolix.reader.data.ReadTimeRepo
import com.galnolix.reader.reading.ReadActivity
import com.galnolix.sugeng.R
import com.galnolix.sugeng.app.account.AccountManager
import com.galnolix.sugeng.model.AppDatabase
import com.galnolix.sugeng.model.api.APIManager
import com.galnolix.sugeng.model.api.ResponseResultCallback
import com.galnolix.sugeng.model.bean.BookInfo
import com.galnolix.sugeng.model.bean.SplashAd
import com.galnolix.sugeng.model.data.BookShelfDataRepo
import com.galnolix.sugeng.utils.AppHelper
import com.galnolix.sugeng.view.base.BaseActivity
import com.galnolix.sugeng.view.base.BaseFragment
import com.galnolix.sugeng.view.common.CommonHelper
import com.galnolix.sugeng.view.fragment.BookShelfFragment
import com.galnolix.sugeng.view.fragment.BookstoreMainFragment
import com.galnolix.sugeng.view.fragment.ProfileFragment
import com.galnolix.sugeng.view.widget.AdDialog
import com.galnolix.sugeng.view.widget.BottomNavigationViewEx
import com.galnolix.sugeng.view.widget.HeaderImgDialog
import com.raizlabs.android.dbflow.config.FlowManager
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction

import java.text.SimpleDateFormat
import java.util.Calendar

import org.json.JSONObject

import retrofit2.Call

class MainActivity : BaseActivity() {

    /**
     * The three tab fragments are created lazily by the navigation listener or captured in
     * onAttachFragment after recreation, and stay null until then.
     */
    private var homeFragment: BookstoreMainFragment? = null
    private var shelfFragment: BookShelfFragment? = null
    private var mineFragment: ProfileFragment? = null
    /**
     * The fragment now visible in R.id.content; switchFragment hides it before showing another.
     */
    private var currentFragment: BaseFragment? = null
    /**
     * Bundle key for the selected bottom-nav index, written in onSaveInstanceState and read in
     * onCreate.
     */
    private val tabKey = "selectTab"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupTransparentStatusBar()
        setContentView(R.layout.activity_main)
        // Null only when there is no saved state; otherwise the stored index restores the tab, and
        // the default index 1 is the bookstore tab (showHomeTab uses 1, showShelfTab uses 0).
        val currentTab = savedInstanceState?.getInt(tabKey)
        if (currentTab != null) {
            setupBottomNavigation(currentTab)
        } else {
            setupBottomNavigation()
        }
        // The flag defaults to true and onFirstEnter sets it to false, so this runs once per
        // install.
        if (PreferencesUtil.get("first_enter", true)) {
            onFirstEnter()
        }
        scheduleAdDialog()
        ReadTimeRepo.startUploadReadTimePeriodic()
    }

    private fun onFirstEnter() {
        // The book request is asynchronous; the shelf is shown immediately and the books arrive in
        // the database later.
        loadNewBooks()
        showShelfTab()
        PreferencesUtil.put("first_enter", false)
    }

    /**
     * 作用：后台将书籍加入到用户的书籍库
     */
    private fun loadNewBooks() {
        val apiManager = APIManager.get()
        apiManager.api
                .getNewCommerBook()
                .enqueue(object : ResponseResultCallback<List<BookInfo>>() {
                    override fun onSuccess(call: Call<List<BookInfo>>?, bookInfos: List<BookInfo>?) {
                        // The response can arrive after the activity has been destroyed; saving is
                        // skipped then.
                        if (isDestroyed) {
                            return
                        }
                        saveBooksForUser(bookInfos)
                    }
                })
    }

    override fun onResume() {
        super.onResume()
        handleClipboardBook()
    }

    /**
     * 打开剪贴板记录
     */
    private fun handleClipboardBook() {
        // Expected clipboard text is a JSON object such as
        // {"bid":"b1","poster":"p.jpg","cid":"c3"}: "bid" and "poster" are required, and "cid"
        // defaults to "" when absent. A missing required key or text that is not JSON throws,
        // lands in the catch and only logs.
        val clipString = AppHelper.readClipboard(this)
        if (TextUtils.isEmpty(clipString)) {
            return
        }
        try {
            val jsonObject = JSONObject(clipString)
            val bid = jsonObject.getString("bid")
            val cid = jsonObject.optString("cid", "")
            val poster = jsonObject.getString("poster")
            val bookInfo = BookInfo().apply {
                setBid(bid)
                setPoster(poster)
            }
            // The bid is remembered under "clip_free_book", and the book is saved to the shelf of
            // the current user id before the reader opens.
            PreferencesUtil.put("clip_free_book", bid)
            BookShelfDataRepo.getInstance()
                    .saveBookShelfRecord(bookInfo, AccountManager.getInstance().userId.toString())
            // The clipboard is cleared before the reader is launched, so the next onResume does
            // not open the same book again; if anything above throws, the clipboard is left as is
            // and is parsed again on every resume.
            AppHelper.copyToClipboard(this, "", "") //每次打开关闭剪贴板
            ReadActivity.startWithChapter(this@MainActivity, bookInfo, cid)
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("clip", "no valid free book format ${e.message}")
        }
    }

    /**
     * 检查广告数据更新
     */
    private fun scheduleAdDialog() {
        // The ad is requested only when today's date differs from the stored one, and only after a
        // 500 ms delay on the handler.
        if (!isAdShownToday()) {
            handler.postDelayed({ triggerAdFetch() }, 500)
        }

    }

    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        if (outState != null) {
            val bottomNav = findViewById<BottomNavigationViewEx>(R.id.bottom_nav)
            // The current bottom-nav index is saved so onCreate can pass it to
            // setupBottomNavigation.
            outState.putInt(tabKey, bottomNav.currentItem)
        }
    }

    private fun setupTransparentStatusBar() {
        val decorView = window.decorView
        // Lays content out behind the status bar, then clears the translucent flag so the
        // transparent statusBarColor set next takes effect.
        val option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        decorView.systemUiVisibility = option
        setWindowFlag(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false)
        window.statusBarColor = Color.TRANSPARENT
    }

    /**
     * Sets or clears one bit in the window flags; for example flags 0x0C with flag 0x04 and
     * on=false gives 0x08. The attributes must be reassigned to window.attributes for the change
     * to apply.
     */
    private fun setWindowFlag(flag: Int, on: Boolean) {
        val winParams = window.attributes
        if (on) {
            winParams.flags = winParams.flags or flag
        } else {
            winParams.flags = winParams.flags and flag.inv()
        }
        window.attributes = winParams
    }

    /**
     * 把数据添加到用户账户上
     */
    private fun saveBooksForUser(bookInfos: List<BookInfo>?) {
        // A null list is ignored. All books are tagged with the current user id and saved inside
        // one database transaction.
        if (bookInfos == null) {
            return
        }
        val uid = AccountManager.getInstance().userId.toString()
        val databaseDefinition = FlowManager.getDatabase(AppDatabase::class.java)
        databaseDefinition.executeTransaction(object : ITransaction {
            override fun execute(databaseWrapper: DatabaseWrapper) {
                for (bookInfo in bookInfos) {
                    bookInfo.setUid(uid)
                    bookInfo.save()
                }
            }
        })
    }

    /**
     * After the activity is recreated, the system reattaches the fragments it restored; capturing
     * them here makes the tab listener reuse them instead of adding duplicates. Only the first
     * instance of each type is kept.
     */
    override fun onAttachFragment(fragment: Fragment) {
        if (homeFragment == null && fragment is BookstoreMainFragment) {
            homeFragment = fragment
        }
        if (shelfFragment == null && fragment is BookShelfFragment) {
            shelfFragment = fragment
        }
        if (mineFragment == null && fragment is ProfileFragment) {
            mineFragment = fragment
        }
    }

    /**
     * Icons are removed at indexes 0 to 2, so the tabs show text only. Setting currentItem at the
     * end, after the listener is attached, selects the initial tab.
     */
    private fun setupBottomNavigation(currentTabIndex: Int = 1) {
        val bottomNavigationViewEx = findViewById<BottomNavigationViewEx>(R.id.bottom_nav)
        bottomNavigationViewEx.enableAnimation(false)
        bottomNavigationViewEx.enableShiftingMode(false)
        bottomNavigationViewEx.enableItemShiftingMode(false)
        // 隐藏图标
        bottomNavigationViewEx.setIconAt(0, null)
        bottomNavigationViewEx.setIconAt(1, null)
        bottomNavigationViewEx.setIconAt(2, null)
        bottomNavigationViewEx.itemTextColor = resources.getColorStateList(R.color.bottom_nav_item_selector)
        // Each known item updates the status bar, creates its fragment on first use, swaps it in
        // and logs an event, then returns true so the item shows as selected. An unknown id
        // returns false and the item is not selected.
        bottomNavigationViewEx.setOnNavigationItemSelectedListener { item ->
            applyStatusBarForTab(item.itemId)
            when (item.itemId) {
                R.id.nav_home -> {
                    if (homeFragment == null) {
                        homeFragment = BaseFragment.newInstance(BookstoreMainFragment::class.java, null)
                    }
                    switchFragment(homeFragment)
                    CommonHelper.logEvent(Abase.getContext(), "BOOKSTORE")
                    return@setOnNavigationItemSelectedListener true
                }

                R.id.nav_shelf -> {
                    if (shelfFragment == null) {
                        shelfFragment = BaseFragment.newInstance(BookShelfFragment::class.java, null)
                    }
                    switchFragment(shelfFragment)
                    CommonHelper.logEvent(Abase.getContext(), "FAVORITES")
                    return@setOnNavigationItemSelectedListener true
                }

                R.id.nav_mine -> {
                    if (mineFragment == null) {
                        mineFragment = BaseFragment.newInstance(ProfileFragment::class.java, null)
                    }
                    switchFragment(mineFragment)
                    CommonHelper.logEvent(Abase.getContext(), "ME")
                    return@setOnNavigationItemSelectedListener true
                }
            }
            return@setOnNavigationItemSelectedListener false
        }
        bottomNavigationViewEx.currentItem = currentTabIndex
    }

    /**
     * 状态栏主题色
     * 白色底+黑色文字
     */
    private fun applyStatusBarForTab(itemId: Int) {
        // Non-home tabs get a transparent status bar on Marshmallow and above, otherwise a
        // translucent black one; the home tab gets a white bar with dark icons.
        if (itemId != R.id.nav_home) {
            if (AppHelper.isAboveMarshmallow()) {
                window.statusBarColor = Color.TRANSPARENT
            } else {
                window.statusBarColor = Color.parseColor("#26000000")
            }
        } else {
            setLightStatusBar()
        }
    }

    private fun setLightStatusBar() {
        // The light status bar flag exists only from API 23, so on older versions the home tab's
        // status bar is left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            var uiOptions = window.decorView.systemUiVisibility
            uiOptions = uiOptions or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            window.decorView.systemUiVisibility = uiOptions
            window.statusBarColor = Color.WHITE
        }
    }

    override fun onBackPressed() {
        // The shelf fragment gets the first chance to consume back. When it is null or returns
        // false, the exit confirmation is shown instead of finishing.
        val backHandle = shelfFragment?.onBackPressed() ?: false
        if (!backHandle) {
            showExitConfirm()
        }
    }

    private fun showExitConfirm() {
        HeaderImgDialog.Builder(supportFragmentManager)
                .setDesc("是否确定退出程序?")
                .setCancelTxt("取消")
                .setConfirmTxt("退出")
                .setConfirmClickListener(ExitDialogCallback())
                .show()
    }

    /**
     * Exits the app only when the dialog's confirm button is pressed; cancel does nothing.
     */
    class ExitDialogCallback : DialogEventListener {
        override fun onPositive() {
            AppHelper.exitApp()
        }
    }


    /**
     * 获取广告数据
     */
    private fun triggerAdFetch() {
        val apiManager = APIManager.get()
        apiManager.api.getAdMsg(2.toString())
                .enqueue(object : ResponseResultCallback<SplashAd>() {
                    override fun onSuccess(call: Call<SplashAd>?, splashAd: SplashAd?) {
                        // Nothing is shown when the response is null, the activity is finishing or
                        // destroyed, or the ad has no poster. The date is stored only after the
                        // dialog is shown, so a failed or empty fetch is retried on the next
                        // launch.
                        if (splashAd == null || isFinishing || isDestroyed) {
                            return
                        }
                        if (TextUtils.isEmpty(splashAd.poster)) {
                            return
                        }
                        AdDialog.showAdDialog(splashAd, supportFragmentManager)
                        saveAdShownDate()
                    }
                })
    }

    /**
     * 判断广告弹窗展示
     */
    private fun isAdShownToday(): Boolean {
        // Today's date in the device's default time zone, formatted yyyy-MM-dd, is compared with
        // the value stored by saveAdShownDate; a match means the ad was already shown today.
        val calendar = Calendar.getInstance()
        val f = SimpleDateFormat("yyyy-MM-dd")
        val date = f.format(calendar.time)
        return TextUtils.equals(PreferencesUtil.get("show_dialog_ad", ""), date)
    }

    /**
     * 标记每日的广告弹窗已经展示
     */
    private fun saveAdShownDate() {
        val calendar = Calendar.getInstance()
        val f = SimpleDateFormat("yyyy-MM-dd")
        PreferencesUtil.put("show_dialog_ad", f.format(calendar.time))
    }


    /**
     * Does nothing for null or for the fragment already shown. Otherwise it hides the current
     * fragment, then shows the target if it is already added, or adds it to R.id.content the first
     * time. For example, going from home to shelf for the first time hides home and adds shelf.
     */
    private fun switchFragment(targetFragment: BaseFragment?) {
        if (targetFragment == null) {
            return
        }
        if (currentFragment !== targetFragment) {
            if (currentFragment != null) {
                FragmentUtils.hideFragment(currentFragment)
            }
            if (targetFragment.isAdded) {
                FragmentUtils.showFragment(targetFragment)
            } else {
                FragmentUtils.addFragment(supportFragmentManager, targetFragment, R.id.content)
            }
            currentFragment = targetFragment
        }
    }


    /**
     * Shows the bottom bar, and hideBottomNav below removes it from layout with GONE, so the
     * content can use that space.
     */
    fun showBottomNav() {
        val bottomNavigationViewEx = findViewById<BottomNavigationViewEx>(R.id.bottom_nav)
        bottomNavigationViewEx?.visibility = View.VISIBLE
    }

    fun hideBottomNav() {
        val bottomNavigationViewEx = findViewById<BottomNavigationViewEx>(R.id.bottom_nav)
        bottomNavigationViewEx.visibility = View.GONE

    }

    /**
     * Index 1 is the bookstore tab; the index is set after switching the fragment directly.
     */
    fun showHomeTab() {
        switchFragment(homeFragment)
        val bottomNavigationViewEx = findViewById<BottomNavigationViewEx>(R.id.bottom_nav)
        bottomNavigationViewEx?.currentItem = 1
    }

    /**
     * Called from onFirstEnter; index 0 is the shelf tab. switchFragment ignores a shelfFragment
     * that is still null.
     */
    private fun showShelfTab() {
        switchFragment(shelfFragment)
        val bottomNavigationViewEx = findViewById<BottomNavigationViewEx>(R.id.bottom_nav)
        bottomNavigationViewEx?.currentItem = 0
    }
}
