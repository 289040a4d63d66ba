/*
 * Shows the user's bookshelf as a list with multi-select deletion, a daily sign-in button and an
 * empty-state prompt that links to the bookstore. Books flow from BookShelfViewModel's LiveData
 * into the BookShelfAdapter that onCreate builds, and onViewCreated then attaches that adapter to
 * the RecyclerView and wires the buttons, so onCreate must run first. When the fragment becomes
 * visible to a logged-in user, two chained AsyncTasks pull the user's records, then request update
 * notices and mark matching books; a logged-out user only gets a reload from the view model. The
 * adapter reports select-mode changes back through BookShelfAdapterListener, and an EventBus event
 * clears and reloads the list.
 */
package com.galnolix.xingyue.view.fragment

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.graphics.Color
import android.os.AsyncTask
import android.os.Bundle
import android.support.annotation.Keep
import android.support.constraint.Group
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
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
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.fold.recyclyerview.flexibledivider.FlexibleDividerDecoration
import com.galnolix.common.util.CollectionUtils
import com.galnolix.common.util.ConvertUtils
import com.galnolix.common.util.EncodeUtils
import com.galnolix.common.util.PreferencesUtil
import com.galnolix.common.util.StringUtils
import com.galnolix.common.util.ToastUtils
import com.galnolix.common.widget.RoundTextView
import com.galnolix.reader.data.bean.SyncCloudData
import com.galnolix.reader.reading.ReadActivity
import com.galnolix.xingyue.R
import com.galnolix.xingyue.navigation.ActivityLauncher
import com.galnolix.xingyue.app.account.AccountHelper
import com.galnolix.xingyue.constant.PreferenceKeys
import com.galnolix.xingyue.event.Event
import com.galnolix.xingyue.model.AppDatabase
import com.galnolix.xingyue.model.api.APIError
import com.galnolix.xingyue.model.api.APIManager
import com.galnolix.xingyue.model.api.RxUtils
import com.galnolix.xingyue.model.api.observer.HttpObserver
import com.galnolix.xingyue.model.bean.BookInfo
import com.galnolix.xingyue.model.bean.SignIn
import com.galnolix.xingyue.model.data.BookShelfDataRepo
import com.galnolix.xingyue.view.actvitity.MainActivity
import com.galnolix.xingyue.view.actvitity.SignInActivity
import com.galnolix.xingyue.view.adapter.BookShelfAdapter
import com.galnolix.xingyue.view.base.BaseFragment
import com.galnolix.xingyue.view.common.StatisticsHelper
import com.galnolix.xingyue.viewmodel.BookShelfViewModel
import com.orhanobut.logger.f
import com.raizlabs.android.dbflow.config.FlowManager
import com.raizlabs.android.dbflow.structure.b.a.c
import com.raizlabs.android.dbflow.structure.b.i

import java.lang.ref.WeakReference
import java.util.ArrayList

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

class BookShelfFragment : BaseFragment(), BookShelfAdapter.BookShelfAdapterListener {

    /**
     * Both are assigned in onCreate; touching them earlier throws because they are lateinit.
     */
    private lateinit var mViewModel: BookShelfViewModel
    private lateinit var mAdapter: BookShelfAdapter

    override fun inflate(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.fragment_bookshelf, parent, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // mAdapter already exists here because onCreate runs before onViewCreated.
        this.view!!.findViewById<RecyclerView>(R.id.recycler_view).adapter = mAdapter
        this.view!!.findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        (this.view!!.findViewById<RecyclerView>(R.id.recycler_view).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        // Divider sizes go through dp2px so they scale with screen density.
        this.view!!.findViewById<RecyclerView>(R.id.recycler_view).addItemDecoration(com.fold.recyclyerview.flexibledivider.a_2.a_3(context)
                .a(ConvertUtils.dp2px(78f), 0)
                .c(ConvertUtils.dp2px(1f))
                .b(R.color.comment_divider)
                .a(object : FlexibleDividerDecoration.f {
                    override fun a(itemIndex: Int, parent: RecyclerView?): Boolean =
                            (mAdapter.headerCount > 0 && itemIndex == 0 && itemIndex == mAdapter.itemCount)
                })
                .b())

        // The sign-in button stays hidden unless the preference is stored as true; the same check
        // is repeated when select mode ends.
        if (PreferencesUtil.get(PreferenceKeys.SHOW_SIGN_IN, false)) {
            this.view!!.findViewById<ImageView>(R.id.btn_signin).visibility = View.VISIBLE
        } else {
            this.view!!.findViewById<ImageView>(R.id.btn_signin).visibility = View.GONE
        }
        this.view!!.findViewById<FrameLayout>(R.id.btn_select_all).setOnClickListener { mAdapter.selectAll() }
        this.view!!.findViewById<TextView>(R.id.btn_done).setOnClickListener { mAdapter.exitSelectMode() }
        this.view!!.findViewById<ImageView>(R.id.btn_signin).setOnClickListener {
            // A logged-in user goes to the sign-in screen; anyone else is sent to login first.
            if (AccountHelper.get().isLogin) {
                ActivityLauncher.startActivity(attachActivity, SignInActivity::class.java)
            } else {
                ActivityLauncher.startLogin(attachActivity)
            }
        }
        this.view!!.findViewById<FrameLayout>(R.id.btn_delete).setOnClickListener {
            // selectedPositions are used directly as indices into mAdapter.data, and the books are
            // collected before exitSelectMode runs.
            if (mAdapter.selectedPositions.isEmpty()) {
                ToastUtils.showShort("请选中一本书")
            } else {
                val selectedBooks = ArrayList<BookInfo>()
                mAdapter.selectedPositions.forEach {
                    val book = mAdapter.data[it]
                    selectedBooks.add(book)
                }
                // The repository gets the user id as a string, the same form the background tasks
                // use.
                BookShelfDataRepo.getInstance().deleteBookShelfRecords(selectedBooks, AccountHelper.get().userId.toString())
                mAdapter.exitSelectMode()
            }
            // The statistic is recorded on every tap, including the empty-selection case that only
            // shows a toast.
            StatisticsHelper.record(attachActivity, "FAVORITES_DELETE")
        }

        // setupEmptyView looks up views, so it can only run once the view exists.
        setupEmptyView()
    }

    /**
     * The tasks reach the fragment only through a WeakReference, so a task still running does not
     * keep a closed fragment in memory.
     */
    companion object AsyncTasks {

        /**
         * Runs the blocking pull off the main thread, then starts the notice sync.
         */
        class PullUserRecordsTask(private val fragmentRef: WeakReference<BookShelfFragment>, private val userId: String) : AsyncTask<Void, Void, Void>() {
            override fun doInBackground(vararg params: Void?): Void? {
                // records are not pulled for the Int.MAX_VALUE user id
                if (!TextUtils.equals(userId, Int.MAX_VALUE.toString())) {
                    BookShelfDataRepo.getInstance().pullAndUpdateLocalRecordsBlock(userId)
                }
                return null
            }

            override fun onPostExecute(result: Void?) {
                // onPostExecute runs on the main thread after the pull, so the notice request
                // reads the freshly pulled records; the sync is started even for the user id the
                // pull skips.
                SyncUpdateNoticesTask(fragmentRef, userId).execute()
            }
        }

        /**
         * Builds a request from the user's books, fetches update notices, stores them and hands
         * them to the fragment.
         */
        class SyncUpdateNoticesTask(private val fragmentRef: WeakReference<BookShelfFragment>, private val userId: String) : AsyncTask<Void, Void, SyncCloudData?>() {

            override fun doInBackground(vararg params: Void?): SyncCloudData? {
                val syncCloudData = fragmentRef.get().let {
                    // A missing or detached fragment yields null without any database or network
                    // work.
                    if (it == null || it.isDetached) return@let null
                    val bids = BookInfo.loadAllUserBookSync(userId)
                    // book id -> latest chapter id, sent base64-encoded
                    val requestBody = JSONObject()
                    // Books lacking a latest chapter or with an empty cid are left out; two usable
                    // books give a body like {"bidA":"cidA","bidB":"cidB"} before encoding.
                    for (bid in bids) {
                        if (bid.latestChapter != null && !StringUtils.isEmpty(bid.latestChapter.cid)) {
                            requestBody.put(bid.bid, bid.latestChapter.cid)
                        }
                    }
                    val requestBase64 = EncodeUtils.base64Encode(requestBody.toString())
                    try {
                        // The request runs synchronously on this background thread; any Throwable
                        // is caught below, logged, and the task result becomes null.
                        val uremoResp = APIManager.get().getApi().getBookUpdateNotices(String(requestBase64)).a()
                        if (uremoResp != null) {
                            uremoResp.d()?.let { notices ->
                                FlowManager.c(AppDatabase::class.java).b(UpdateBooksTransaction(notices))
                                // Because let is inline, this return leaves doInBackground
                                // directly with the notices, after the update transaction has been
                                // handed to the database.
                                return notices
                            }
                        }
                    } catch (e: Throwable) {
                        f.a(e.toString())
                    }
                    null
                }
                return syncCloudData
            }

            /**
             * Calls update() on every book in the notices; a null books list writes nothing.
             */
            internal class UpdateBooksTransaction(private val data: SyncCloudData) : c {
                override fun execute(wrapper: i) {
                    if (data.books != null) {
                        data.books.forEach { it.update() }
                    }
                }
            }

            /**
             * Back on the main thread, the notices are applied only if the fragment still exists
             * and is not detached.
             */
            override fun onPostExecute(result: SyncCloudData?) {
                fragmentRef.get().let {
                    if (it == null || it.isDetached) return
                    it.notifyUpdatesDots(result)
                }
            }

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mViewModel = ViewModelProviders.of(this).get(BookShelfViewModel::class.java)
        // The adapter starts with whatever the LiveData holds right now, which may be null before
        // the first load; later values arrive through the observer.
        mAdapter = BookShelfAdapter(mViewModel.bookShelves.value)
        mAdapter.setListener(this)
        mViewModel.bookShelves.observe(this, Observer {
            mAdapter.setData(it)
        })
        // True shows the empty layout; false or null hides it, and the empty image is set again on
        // every change.
        mViewModel.emptyState.observe(this, Observer {
            view!!.findViewById<ImageView>(R.id.error_img).setImageResource(R.drawable.default_no_data)
            if (it == true) {
                view!!.findViewById<View>(R.id.error_layout).visibility = View.VISIBLE
            } else {
                view!!.findViewById<View>(R.id.error_layout).visibility = View.GONE
            }
        })
    }

    /**
     * Refreshes the sign-in icon on every resume: from the server when logged in, otherwise reset
     * to the normal icon.
     */
    override fun onResume() {
        super.onResume()
        if (AccountHelper.get().isLogin) {
            APIManager.get().api.signIn.a(RxUtils.defaultSchedulers_observable<List<SignIn>>()).a(object : HttpObserver<List<SignIn>>() {
                override fun _onSuccess(result: List<SignIn>) {
                    // The response can arrive after the fragment has left its activity, so it is
                    // dropped then.
                    if (!isAttach()) return
                    if (CollectionUtils.isEmpty(result)) return
                    // Only entries flagged isToday with a non-empty is_check change the icon:
                    // "checked" shows the pressed icon, any other value the normal one, and a
                    // later matching entry overrides an earlier one.
                    for (i in 0 until result.size) {
                        val currentdaySignIn = result[i]
                        val isSignToday = currentdaySignIn.is_check
                        if (!TextUtils.isEmpty(isSignToday) && currentdaySignIn.isToday) {
                            if (isSignToday == "checked") {
                                view!!.findViewById<ImageView>(R.id.btn_signin).setImageResource(R.drawable.ic_collection_dailybonus_pressed)
                            } else {
                                view!!.findViewById<ImageView>(R.id.btn_signin).setImageResource(R.drawable.ic_collection_dailybonus_normal)
                            }
                        }
                    }
                }

                override fun _onFail(error: APIError) {
                    // Errors with code 5 neither toast nor change the icon.
                    if (error.errorCode != 5) {
                        ToastUtils.showShort(error.errorUserMsg)
                        // With view?. the icon is left as it is when the view no longer exists.
                        view?.findViewById<ImageView>(R.id.btn_signin)?.setImageResource(R.drawable.ic_collection_dailybonus_normal)
                    }
                }
            })
        } else {
            view!!.findViewById<ImageView>(R.id.btn_signin).setImageResource(R.drawable.ic_collection_dailybonus_normal)
        }
    }

    override fun onVisibilityChangedToUser(isVisible: Boolean, isFirstVisible: Boolean, fromPagerFragment: Boolean) {
        super.onVisibilityChangedToUser(isVisible, isFirstVisible, fromPagerFragment)
        if (isVisible) {
            if (AccountHelper.get().isLogin) {
                // Logged-in users start the pull-then-sync chain; the shelf is refreshed when the
                // notice sync finishes.
                PullUserRecordsTask(WeakReference(this), AccountHelper.get().userId.toString()).execute()
            } else {
                mViewModel.loadBookShelves()
            }
        }
    }

    override fun onNormalItemClick(book: BookInfo) {
        ReadActivity.start(context, book)
        StatisticsHelper.record(attachActivity, "FAVORITES_CLICK")
    }

    override fun onSelectedCountChange(count: Int) {
        // With 3 books selected out of 10 items this reads "(3/10)"; the total is the adapter's
        // itemCount.
        val countStr: String = "($count/${mAdapter.itemCount})"
        view!!.findViewById<TextView>(R.id.tv_multi_select_count).text = countStr
    }

    /**
     * Select mode shows the multi-select bar and bottom actions, hides the sign-in button and asks
     * MainActivity to hide its bottom navigation.
     */
    override fun onEnterSelectMode() {
        view!!.findViewById<Group>(R.id.group_multi_select).visibility = View.VISIBLE
        view!!.findViewById<LinearLayout>(R.id.bottom_fun_container).visibility = View.VISIBLE
        view!!.findViewById<ImageView>(R.id.btn_signin).visibility = View.GONE
        (attachActivity as? MainActivity)?.hideBottomNav()
    }

    override fun onExitSelectMode() {
        view!!.findViewById<Group>(R.id.group_multi_select).visibility = View.GONE
        view!!.findViewById<LinearLayout>(R.id.bottom_fun_container).visibility = View.GONE
        if (PreferencesUtil.get(PreferenceKeys.SHOW_SIGN_IN, false)) {
            view!!.findViewById<ImageView>(R.id.btn_signin).visibility = View.VISIBLE
        }
        (attachActivity as? MainActivity)?.showBottomNav()
    }

    /**
     * Returns true when the back press was consumed by leaving select mode; in every other case,
     * including when detached or not visible, it returns false so the host handles it.
     */
    fun onBackPressed(): Boolean {
        if (isAttach() && isFragmentVisible()) {
            if (mAdapter.isInSelectMode) {
                mAdapter.exitSelectMode()
                if (PreferencesUtil.get(PreferenceKeys.SHOW_SIGN_IN, false)) {
                    view!!.findViewById<ImageView>(R.id.btn_signin).visibility = View.VISIBLE
                }
                return true
            }
        }
        return false
    }

    private fun setupEmptyView() {
        view!!.findViewById<RoundTextView>(R.id.error_reload_text).visibility = View.GONE
        // The span runs from index 6 up to 8, exclusive, covering the seventh and eighth
        // characters; editing this text means moving those offsets too.
        val ssb = SpannableStringBuilder("什么都没有去书库看看")
        ssb.setSpan(object : ClickableSpan() {

            // The link text is drawn in a fixed colour, at 14dp converted to pixels, with no
            // underline.
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = Color.parseColor("#4d8bee")
                ds.textSize = ConvertUtils.dp2px(14f).toFloat()
                ds.isUnderlineText = false

            }

            // Tapping the link asks MainActivity to switch to the bookstore; under any other host
            // activity nothing happens.
            override fun onClick(widget: View) {
                (attachActivity as? MainActivity)?.resetToBookstore()

            }
        }, 6, 8, Spanned.SPAN_INCLUSIVE_INCLUSIVE)

        view!!.findViewById<AppCompatTextView>(R.id.error_text).text = ssb
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan.
        view!!.findViewById<AppCompatTextView>(R.id.error_text).movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Every update is matched by bid against every shelf book, and each match gets isUpdate = 1
     * and the update's latestChapter. For example, updates [A] on shelf [A, B] mark A and redraw
     * the adapter in place, while updates [C] or null notices match nothing and reload the shelf
     * from the view model.
     */
    fun notifyUpdatesDots(syncCloudData: SyncCloudData?) {
        if (isDetached) return
        if(mAdapter == null) return

        var didUpdated = false

        if (syncCloudData != null && syncCloudData.books != null) {
            for (update in syncCloudData.books) {
                for (book in mAdapter.data) {
                    if (TextUtils.equals(update.bid, book.bid)) {
                        book.isUpdate = 1
                        book.latestChapter = update.latestChapter
                        didUpdated = true
                    }
                }
            }
        }
        if (didUpdated) {
            if (mAdapter.data.size == 0) {
                mViewModel.loadBookShelves()
            } else {
                mAdapter.notifyDataSetChanged()
            }
        } else {
            mViewModel.loadBookShelves()
        }
    }

    override fun isRegisterEventBus(): Boolean = true

    /**
     * POSTING runs this handler on whichever thread posted the event, and it uses the adapter
     * directly; priority 100 orders it ahead of lower-priority subscribers to the same event.
     */
    @Subscribe(threadMode = ThreadMode.POSTING, priority = 100)
    @Keep
    fun onEvent(event: Event<*>?) {
        if (event != null) {
            // Only code 2 matters, and only while attached: the adapter's list is emptied and
            // redrawn before the view model reloads the shelf.
            if (event.code == 2 && isAttach()) {
                mAdapter.data.clear()
                mAdapter.notifyDataSetChanged()
                mViewModel.loadBookShelves()
            }
        }
    }
}
