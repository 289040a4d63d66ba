/*
 * Shows the user's bookshelf as a three-column grid under a collapsing header holding a background
 * image, lucky-money and read-time entries, a sign-in button and an optional ad strip. The view
 * model and adapter are created in onCreate, where each LiveData is observed and pushes books,
 * empty state, read time, ad and header data into the views; onViewCreated then attaches the
 * adapter and wires the clicks. Adapter callbacks switch between normal mode and a multi-select
 * delete mode, in which the app-bar offset listener leaves the toolbar and ad alone. EventBus
 * messages with code 1 or 2 reload the shelf, and code 1 also queues read-time workers.
 */
package com.galnolix.sugeng.view.fragment

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.annotation.Keep
import android.support.design.widget.AppBarLayout
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.SimpleItemAnimator
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager

import com.galnolix.common.util.Abase
import com.galnolix.common.util.ConvertUtils
import com.galnolix.common.util.PreferencesUtil
import com.galnolix.common.util.ToastUtils
import com.galnolix.reader.data.ReadTimeRepo
import com.galnolix.reader.reading.ReadActivity
import com.galnolix.reader.sync.MergeGuestReadTimeWorker
import com.galnolix.reader.sync.UploadReadTimeWorker
import com.galnolix.sugeng.R
import com.galnolix.sugeng.app.account.AccountManager
import com.galnolix.sugeng.event.EventMessage
import com.galnolix.sugeng.model.api.APIManager
import com.galnolix.sugeng.model.bean.BookInfo
import com.galnolix.sugeng.model.data.BookShelfDataRepo
import com.galnolix.sugeng.model.glide.GlideApp
import com.galnolix.sugeng.model.glide.GlideUtils
import com.galnolix.sugeng.navigation.Navigator
import com.galnolix.sugeng.utils.AppConstants
import com.galnolix.sugeng.utils.AppHelper
import com.galnolix.sugeng.view.actvitity.MainActivity
import com.galnolix.sugeng.view.actvitity.SignInActivity
import com.galnolix.sugeng.view.actvitity.WebActivity
import com.galnolix.sugeng.view.adapter.BookshelfAdapter
import com.galnolix.sugeng.view.base.BaseFragment
import com.galnolix.sugeng.view.common.CommonHelper
import com.galnolix.sugeng.view.widget.GridSpacingDecoration
import com.galnolix.sugeng.viewmodel.BookShelfViewModel

import kotlinx.android.synthetic.main.fragment_bookshelf.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class BookShelfFragment : BaseFragment(), BookshelfAdapter.BookshelfActionListener {
    /**
     * Built in onCreate, before onViewCreated assigns it to the RecyclerView; reversing that order
     * would make this lateinit access throw.
     */
    private lateinit var mAdapter: BookshelfAdapter
    private lateinit var mViewModel: BookShelfViewModel

    /**
     * Target for header background clicks; replaced by the link from each header metadata update
     * and may become null.
     */
    private var headerRouterUrl: String? = ""

    override fun inflate(inflater: LayoutInflater, group: ViewGroup?, bundle: Bundle?): View {
        return inflater.inflate(R.layout.fragment_bookshelf, group, false)
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        recycler_view.adapter = mAdapter
        val gridLayoutManager = GridLayoutManager(context, 3)
        recycler_view.layoutManager = gridLayoutManager

        // Disable animations for item change
        (recycler_view.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        // Three columns to match the GridLayoutManager above, with 11dp horizontal spacing and
        // zero vertical spacing.
        recycler_view.addItemDecoration(GridSpacingDecoration(3, ConvertUtils.dp2px(11f),
                ConvertUtils.dp2px(0f), true))
        configSignInVisibilityByPref()

        btn_select_all.setOnClickListener {
            mAdapter.selectAll()
        }
        btn_signin.setOnClickListener {
            jumpToSignInIfLogin()
        }
        btn_delete.setOnClickListener {
            // The delete button is live even with nothing selected, so the empty selection is
            // caught here with a toast instead of calling the repository.
            if (mAdapter.getSelectedPositions().isEmpty()) {
                ToastUtils.showShort("请选中一本书")
            } else {
                // Selected positions index into the adapter's current data, so they must be read
                // before exitSelectMode clears the selection.
                val books =
                        mAdapter.getSelectedPositions().map { mAdapter.data[it] }.toMutableList()
                BookShelfDataRepo.getInstance().deleteBookShelfRecords(books, AccountManager.getInstance().userId.toString())
                mAdapter.exitSelectMode()
            }

            // Logged on every press, including the empty-selection case.
            CommonHelper.logEvent(Abase.getContext(), "FAVORITES_DELETE")
        }
        btn_done.setOnClickListener {
            mAdapter.exitSelectMode()
        }
        iv_header_bg.setOnClickListener {
            AppHelper.openLink(context, headerRouterUrl)
        }
        iv_luckymoney.setOnClickListener {
            jumpToGetLuckyIfLogin()
        }
        tv_unfold_luckymoney_count.setOnClickListener {
            jumpToGetLuckyIfLogin()
        }
        tv_read_time_amount.setOnClickListener {
            val accountManager = AccountManager.getInstance()
            if (accountManager.isLoggedIn()) {
                WebActivity.launch(this.getAttachActivity(), APIManager.WEB_ENDPOINT.plus("app/readtime"))
            } else {
                ToastUtils.showShort("请先登录")
                Navigator.startLoginOrBindingPage(this.getAttachActivity())
            }
        }
        setupAppbarScrollListener()

        collapsing_layout.setExpandedTitleColor(resources.getColor(R.color.transparent))
        collapsing_layout.setCollapsedTitleTextColor(resources.getColor(R.color.textColorPrimary))
        setupEmptyView()

    }

    private fun setupAppbarScrollListener() {
        collapsing_layout.title = ""
        appBarLayout.translationZ = 0f
        appBarLayout.elevation = 0f
        val initOffset = -1
        var curOffset = initOffset
        // The listener is registered once, so curOffset, captured in this closure, keeps its value
        // between callbacks.
        appBarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { parentView, newOffset ->
            if (curOffset == initOffset) {
                curOffset = parentView.totalScrollRange
            }
            // In select mode the toolbar is forced visible by onEnterSelectMode, so offset changes
            // must not hide it or touch the ad.
            if (mAdapter.isSelectMode()) return@OnOffsetChangedListener
            // newOffset runs from 0 (expanded) down to minus the scroll range; with a range of
            // 300, an offset of -300 gives 300 + (-300) = 0, the collapsed case.
            when {
                // 完全折叠：显示toolbar，隐藏ad
                curOffset + newOffset == 0 -> {
                    toolbar.visibility = View.VISIBLE
                    ad_root.visibility = View.INVISIBLE
                }
                // 初始位置
                newOffset == 0 -> {
                    toolbar.visibility = View.INVISIBLE
                }
                else -> {
                    showAdHaveOne()
                }
            }
        })
    }

    override fun onPause() {
        super.onPause()
        // Collapsing state is reset without animation and the list goes back to the top, so the
        // screen reopens expanded; the ad is shown again if one with a title is loaded.
        appBarLayout.setExpanded(true, false)
        showAdHaveOne()
        recycler_view.scrollToPosition(0)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            appBarLayout.setExpanded(true, false)
            recycler_view.scrollToPosition(0)
            showAdHaveOne()
        }
    }

    /**
     * Only ever makes the ad visible, and only when the latest ad has a non-empty title; hiding is
     * left to the collapse case and the ad observer.
     */
    private fun showAdHaveOne() {
        mViewModel.splashAdLiveData.value?.let {
            if (!TextUtils.isEmpty(it.title)) {
                ad_root.visibility = View.VISIBLE
            }
        }
    }

    private fun jumpToGetLuckyIfLogin() {
        val accountManager = AccountManager.getInstance()
        if (accountManager.isLoggedIn()) {
            // Shares the login gate used for the read-time link: logged-in users get the web page,
            // others get a toast and the login or binding page.
            WebActivity.launch(this.getAttachActivity(), APIManager.WEB_ENDPOINT.plus("app/lucky_money"))
        } else {
            ToastUtils.showShort("请先登录")
            Navigator.startLoginOrBindingPage(this.getAttachActivity())
        }
    }

    private fun jumpToSignInIfLogin() {
        val accountManager = AccountManager.getInstance()
        if (accountManager.isLoggedIn()) {
            Navigator.startActivity(this.getAttachActivity(), SignInActivity::class.java)
        } else {
            // Unlike the other gated actions, no toast is shown before redirecting.
            Navigator.startLoginOrBindingPage(this.getAttachActivity())
        }
    }

    /**
     * Reads a boolean preference defaulting to false; INVISIBLE rather than GONE keeps the
     * button's layout space.
     */
    private fun configSignInVisibilityByPref() {
        PreferencesUtil.get(AppConstants.showSigninKey, false).let {
            if (it) {
                btn_signin.visibility = View.VISIBLE
            } else {
                btn_signin.visibility = View.INVISIBLE
            }
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        mViewModel = ViewModelProviders.of(this).get(BookShelfViewModel::class.java)
        // Seeded with whatever list the view model already holds, which may be null on a fresh
        // view model.
        mAdapter = BookshelfAdapter(mViewModel.bookListLiveData.value)
        mAdapter.setActionListener(this)

        // Observers are bound to the fragment's lifecycle, not the view's.
        mViewModel.bookListLiveData.observe(this, Observer {
            mAdapter.setNewData(it)
        })

        mViewModel.emptyLiveData.observe(this, Observer {
            // The image is reset on every emission; only a non-null true shows the empty layout,
            // and null or false hides it.
            error_img.setImageResource(R.drawable.default_no_data)
            if (it != null && it) {
                error_layout.visibility = View.VISIBLE
            } else {
                error_layout.visibility = View.GONE
            }
        })
        mViewModel.readTimeLiveData.observe(this, Observer {
            it?.let {
                tv_read_time_amount.text = "$it"
            }
        })
        mViewModel.splashAdLiveData.observe(this, Observer { ad ->
            if (ad != null && !TextUtils.isEmpty(ad.title)) {
                ad_root.visibility = View.VISIBLE
                tv_ad_text.text = ad.title
                GlideUtils.loadImage(GlideApp.with(iv_ad_badge), ad.poster, iv_ad_badge, R.drawable.ic_ad_badge)
                ad_root.setOnClickListener {
                    AppHelper.openLink(context, ad.url)
                }
            } else {
                ad_root.visibility = View.INVISIBLE
            }
        })
        mViewModel.headerMetaLiveData.observe(this, Observer {
            it?.let {
                if (it.showFirstReward) {
                    tv_unfold_luckymoney_count.text = "待领取"
                    iv_luckymoney.setImageResource(R.drawable.ic_luckymoney_unsigned)
                } else {
                    // A count of 3 produces "3个未拆"; a zero count clears the text instead of
                    // showing 0.
                    var luckyMoneyCount = if (it.redEnvelopeAmount != 0) {
                        "${it.redEnvelopeAmount}个未拆"
                    } else {
                        ""
                    }
                    tv_unfold_luckymoney_count.text = luckyMoneyCount
                    iv_luckymoney.setImageResource(R.drawable.ic_luckymoney_normal)
                }

                // An empty background keeps whatever image iv_header_bg already shows.
                if (!TextUtils.isEmpty(it.background)) {
                    GlideUtils.loadImage(GlideApp.with(iv_header_bg), it.background, iv_header_bg, R.drawable.bookshelf_holder_bg)
                }

                headerRouterUrl = it.link
            }
        })
    }

    /**
     * Each time the fragment becomes visible the header is refetched and pending read time is
     * uploaded, not just on first show.
     */
    override fun onVisibilityChangedToUser(isVisibleToUser: Boolean, fromCache: Boolean, isFirstShow: Boolean) {
        super.onVisibilityChangedToUser(isVisibleToUser, fromCache, isFirstShow)
        if (isVisibleToUser) {
            mViewModel.loadHeaderData()
            ReadTimeRepo.uploadReadTimeData()
        }
    }

    override fun onNormalItemClick(book: BookInfo) {
        ReadActivity.launch(context, book)
        CommonHelper.logEvent(Abase.getContext(), "FAVORITES_CLICK")
    }

    override fun onSelectedCountChange(count: Int) {
        // Called by the adapter as the selection changes, so the label always carries the current
        // count.
        btn_delete.text = "删除 ($count)"
    }

    override fun onEnterSelectMode() {
        group_multi_select.visibility = View.VISIBLE
        btn_signin.visibility = View.INVISIBLE
        header_selected.visibility = View.VISIBLE
        header_with_img.visibility = View.GONE
        fl_delete.visibility = View.VISIBLE
        toolbar.visibility = View.VISIBLE
        // Bottom navigation is only hidden when hosted by MainActivity; any other host keeps its
        // own.
        if (getAttachActivity() is MainActivity) {
            (getAttachActivity() as MainActivity).hideBottomNav()
        }
    }

    override fun onExitSelectMode() {
        group_multi_select.visibility = View.GONE
        // The sign-in button was hidden on entering select mode, so it returns only when the
        // preference enables it.
        PreferencesUtil.get(AppConstants.showSigninKey, false).let {
            if (it) {
                btn_signin.visibility = View.VISIBLE
            }
        }
        header_selected.visibility = View.GONE
        header_with_img.visibility = View.VISIBLE
        // Safe-call here, unlike the other views, so a missing view is skipped instead of
        // throwing.
        fl_delete?.visibility = View.GONE
        if (getAttachActivity() is MainActivity) {
            (getAttachActivity() as MainActivity).showBottomNav()
        }
    }

    /**
     * Returns true when the back press was consumed by leaving select mode; the caller should
     * handle it otherwise. It requires the fragment to be attached and visible.
     */
    fun onBackPressed(): Boolean {
        if (isAttach() && isFragmentVisible()) {
            if (mAdapter.isSelectMode()) {
                mAdapter.exitSelectMode()
                PreferencesUtil.get(AppConstants.showSigninKey, false).let {
                    if (it) {
                        btn_signin.visibility = View.VISIBLE
                    }
                }
                return true
            }
        }
        return false
    }

    private fun setupEmptyView() {
        error_reload_text.visibility = View.GONE
        // The span covers characters 6 and 7 of this ten-character string; changing the text
        // requires moving both indices.
        val builder = SpannableStringBuilder("什么都没有去书库看看")
        // Make "书库" clickable
        builder.setSpan(object : ClickableSpan() {
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                // Overrides the default link styling: accent color, 14dp text and no underline.
                ds.color = resources.getColor(R.color.colorAccent)
                ds.textSize = ConvertUtils.dp2px(14f).toFloat()
                ds.isUnderlineText = false
            }

            override fun onClick(widget: View) {
                if (getAttachActivity() is MainActivity) {
                    (getAttachActivity() as MainActivity).showHomeTab()
                }
            }
        }, 6, 8, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        error_text.text = builder
        // Without LinkMovementMethod the ClickableSpan would not receive taps.
        error_text.movementMethod = LinkMovementMethod.getInstance()
    }

    override fun onAddBookClick() {
        if (getAttachActivity() is MainActivity) {
            (getAttachActivity() as MainActivity).showHomeTab()
        }
    }

    override fun isRegisterEventBus(): Boolean {
        return true
    }

    /**
     * Priority 100 delivers before lower-priority subscribers, and POSTING runs the handler on the
     * thread that posted the event.
     */
    @Subscribe(priority = 100, threadMode = ThreadMode.POSTING)
    @Keep
    fun onEvent(event: EventMessage<*>?) {
        // A null event or any code other than 1 or 2 is ignored.
        event?.run {
            when (code) {
                1 -> {
                    scheduleCleanGuestReadTimeTask()
                    mViewModel.enqueueSyncWorkers()
                    mViewModel.loadBookShelf()
                }
                2 ->

                    if (isAttach()) {
                        // The list is cleared and the adapter notified at once so stale books
                        // vanish before the reload delivers new data.
                        mAdapter.data.clear()
                        mAdapter.notifyDataSetChanged()
                        mViewModel.loadBookShelf()
                        mViewModel.loadHeaderData()
                    }
            }
        }
    }

    private fun scheduleCleanGuestReadTimeTask() {
        // Unique work with REPLACE cancels any pending chain of the same name; the upload worker
        // runs only after the merge worker succeeds.
        WorkManager.getInstance()
                .beginUniqueWork("merge_guest_read_time",
                        ExistingWorkPolicy.REPLACE,
                        OneTimeWorkRequest.from(MergeGuestReadTimeWorker::class.java))
                .then(OneTimeWorkRequest.from(UploadReadTimeWorker::class.java))
                .enqueue()
    }

}
