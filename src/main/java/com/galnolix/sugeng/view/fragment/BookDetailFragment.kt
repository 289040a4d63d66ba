package com.galnolix.sugeng.view.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.support.annotation.Keep
import android.support.v4.content.ContextCompat
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.StyleSpan
import android.util.SparseArray
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.galnolix.common.animation.FadeEnter.FadeEnter
import com.galnolix.common.animation.FadeExit.FadeExit
import com.galnolix.common.bar.ImmersionBar
import com.galnolix.common.util.Abase
import com.galnolix.common.util.CollectionUtils
import com.galnolix.common.util.ConvertUtils
import com.galnolix.common.util.StringUtils
import com.galnolix.common.util.ToastUtils
import com.galnolix.common.widget.RoundTextView
import com.galnolix.common.widget.RoundedImageView
import com.galnolix.reader.reading.ReadActivity
import com.galnolix.sugeng.R
import com.galnolix.sugeng.app.account.AccountManager
import com.galnolix.sugeng.event.EventDispatcher
import com.galnolix.sugeng.event.EventMessage
import com.galnolix.sugeng.model.api.APIError
import com.galnolix.sugeng.model.api.APIManager
import com.galnolix.sugeng.model.api.ResponseResultCallback
import com.galnolix.sugeng.model.bean.BookDetail
import com.galnolix.sugeng.model.bean.BookInfo
import com.galnolix.sugeng.model.data.BookShelfDataRepo
import com.galnolix.sugeng.model.glide.GlideApp
import com.galnolix.sugeng.model.glide.GlideUtils
import com.galnolix.sugeng.utils.NumberFormatUtils
import com.galnolix.sugeng.utils.ShareHelper
import com.galnolix.sugeng.view.actvitity.BookCatalogActivity
import com.galnolix.sugeng.view.actvitity.BookDetailActivity
import com.galnolix.sugeng.view.actvitity.CommentListActivity
import com.galnolix.sugeng.view.adapter.CommentAdapter
import com.galnolix.sugeng.view.base.BaseActivity
import com.galnolix.sugeng.view.base.BaseFragment
import com.galnolix.sugeng.view.common.CommonHelper
import com.galnolix.sugeng.view.common.RewardMonthTicketDialog
import com.galnolix.sugeng.view.widget.ExpandableTextView
import com.galnolix.sugeng.view.widget.MTextView
import com.galnolix.sugeng.view.widget.ProgressWheel
import com.fold.dialog.widget.AuthDialog
import com.orhanobut.logger.Logger
import com.raizlabs.android.dbflow.structure.database.transaction.QueryTransaction
import com.tencent.bugly.crashreport.CrashReport

import java.math.RoundingMode
import java.text.DecimalFormat

import jp.wasabeef.glide.transformations.BlurTransformation

import kotlin.math.abs

import okhttp3.ResponseBody

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import retrofit2.Call

class BookDetailFragment : BaseFragment() {

    /**
     * Read once in onCreate; an empty or missing id makes fetchData finish the activity instead of
     * loading.
     */
    private var mBookId: String? = null
    /**
     * Stays null until the first successful fetch; the read, shelf, share and catalog handlers do
     * nothing, or only log, while it is null.
     */
    var mBookDetail: BookDetail? = null
    private lateinit var mCommentAdapter: CommentAdapter
    var mBtnAddBookshelf: TextView? = null
    var mLayoutHeader: View? = null
    var mErrorView: View? = null
    var mCommentFooter: View? = null
    var scrollView: NestedScrollView? = null

    /**
     * Arguments are normally set by newInstance, which refuses an empty id.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            mBookId = arguments!!.getString(KEY_BOOK_ID)
        }
    }

    override fun inflate(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_book_detail, container, false)
    }

    /**
     * Sends a report for this book id with type "pv" each time the view is created, before any
     * data loads.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        CommonHelper.reportDownload(mBookId, "pv", null)
        initView()
    }

    /**
     * Refetching on every resume means a comment posted or deleted in CommentListActivity shows up
     * when the user comes back.
     */
    override fun onResume() {
        super.onResume()
        fetchData()
    }

    /**
     * All views are looked up from the fragment view, so this must run after onCreateView; it
     * quietly does nothing once the fragment has no context.
     */
    private fun initView() {
        if (context == null) {
            return
        }
        view!!.findViewById<View>(R.id.back).setOnClickListener { activity?.onBackPressed() }
        view!!.findViewById<View>(R.id.btn_share).setOnClickListener { showShareDialog(mBookDetail) }
        mLayoutHeader = view!!.findViewById(R.id.layout_header)
        scrollView = view!!.findViewById(R.id.scroll_view)
        mBtnAddBookshelf = view!!.findViewById(R.id.btn_add_shelf)
        val mProgressWheel = view!!.findViewById<ProgressWheel>(R.id.progress_view)
        mProgressWheel?.visibility = View.VISIBLE
        showProgressView()
        // The comment list sits inside the NestedScrollView, so turning off its own nested
        // scrolling lets the outer scroll view move the whole page.
        view!!.findViewById<RecyclerView>(R.id.rv_comment_list).isNestedScrollingEnabled = false
        view!!.findViewById<RecyclerView>(R.id.rv_comment_list).layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        mCommentAdapter = CommentAdapter()

        mCommentAdapter.setShowReplies(false)
        view!!.findViewById<RecyclerView>(R.id.rv_comment_list).adapter = mCommentAdapter
        view!!.findViewById<RecyclerView>(R.id.rv_comment_list).addItemDecoration(CommentListFragment.createDivider(context!!, mCommentAdapter))
        // The footer is a fixed 48dp row that opens the full comment list in mode 0; the write
        // button below opens it in mode 1.
        mCommentFooter = View.inflate(getAttachActivity(), R.layout.comment_list_footer_all, null)
        mCommentFooter?.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ConvertUtils.dp2px(48f))
        mCommentAdapter.addFooterView(mCommentFooter)
        mCommentAdapter.bindToRecyclerView(view!!.findViewById(R.id.rv_comment_list))
        mCommentAdapter.setEmptyView(R.layout.bookdetail_empty_comment)
        mCommentFooter?.setOnClickListener {
            CommentListActivity.startCommentList(activity, mBookId, 0)
        }
        view!!.findViewById<View>(R.id.btn_write_comment).setOnClickListener { CommentListActivity.startCommentList(activity, mBookId, 1) }
        // The comment group stays hidden until fetchData has data, so a failed load never shows an
        // empty comment block.
        view!!.findViewById<View>(R.id.group_comment).visibility = View.GONE
        view!!.findViewById<View>(R.id.root_catalog).setOnClickListener { jumpToCatalogActivity() }
        // Reading needs a latest chapter; a book with no chapters gets a dialog instead of opening
        // ReadActivity.
        view!!.findViewById<View>(R.id.btn_start_reading).setOnClickListener {
            if (mBookDetail != null) {
                if (mBookDetail?.book?.getLatestChapter() != null) {
                    ReadActivity.start2(context, mBookDetail?.book)
                } else {
                    showAuthDialog(context, "暂无可阅读章节")
                }
            }
        }
        // Adding to the shelf has the same chapter condition, and addBookShelf then decides from
        // the button text whether the book is already there.
        view!!.findViewById<View>(R.id.btn_add_shelf).setOnClickListener {
            if (mBookDetail != null) {
                if (mBookDetail?.book?.getLatestChapter() != null) {
                    if (mBookDetail?.book != null) {
                        addBookShelf(attachActivity!!, view!!.findViewById(R.id.btn_add_shelf), mBookDetail!!.book)
                    }
                } else {
                    showAuthDialog(context, "暂无章节不可收藏")
                }
            }
        }
        // Deletion is only sent when the fragment has a book id; deleteComment refetches the page
        // when it succeeds.
        mCommentAdapter.setDeleteListener(object : CommentAdapter.OnDeleteListener {
            override fun onDelete(commentId: String) {
                mBookId?.run { deleteComment(this, commentId) }
            }
        })

        // Both buttons open the same dialog, with 0 for a gift and 1 for a monthly ticket, and
        // only when a book id is present.
        view!!.findViewById<TextView>(R.id.bt_reward).setOnClickListener {
            if (!TextUtils.isEmpty(mBookId)) RewardMonthTicketDialog.show(fragmentManager, mBookId, 0)
        }
        view!!.findViewById<TextView>(R.id.bt_monthTicket).setOnClickListener {
            if (!TextUtils.isEmpty(mBookId)) RewardMonthTicketDialog.show(fragmentManager, mBookId, 1)
        }
        // Fade the toolbar header in while the first part of the page scrolls away
        scrollView?.setOnScrollChangeListener(object : NestedScrollView.OnScrollChangeListener {
            // Up to 50dp of scroll the header alpha is scroll divided by 200dp, so it tops out
            // near 0.25 and then jumps to 1. At density 2, a 60px scroll gives 60/400 = 0.15,
            // while 101px passes the 100px limit and gives full alpha.
            override fun onScrollChange(v: NestedScrollView?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
                if (headerScroll >= 0) {
                    if (headerScroll > ConvertUtils.dp2px(50f)) {
                        mLayoutHeader?.alpha = 1f
                        mLayoutHeader?.visibility = View.VISIBLE
                        view!!.findViewById<TextView>(R.id.toolbar_title).visibility = View.VISIBLE
                    } else {
                        val alpha = headerScroll.toFloat() / ConvertUtils.dp2px(200f)
                        mLayoutHeader?.alpha = alpha
                        if (alpha > 0) {
                            mLayoutHeader?.visibility = View.VISIBLE
                            view!!.findViewById<TextView>(R.id.toolbar_title).visibility = View.VISIBLE
                        } else {
                            // At exactly zero scroll both the header and the toolbar title are
                            // removed from layout, not just made transparent.
                            mLayoutHeader?.visibility = View.GONE
                            view!!.findViewById<TextView>(R.id.toolbar_title).visibility = View.GONE
                        }
                    }
                } else {
                    mLayoutHeader?.visibility = View.GONE
                }
            }
        })
    }

    /**
     * Absolute scrollY of the page, or 0 before the scroll view is found, so the value is never
     * negative.
     */
    private val headerScroll: Int
        private get() {
            return if (scrollView == null) 0 else abs(scrollView!!.scrollY)
        }

    /**
     * Builds a modal dialog with a single cancel button that neither a back press nor an outside
     * touch dismisses. Returns null, and shows nothing, when there is no context.
     */
    fun showAuthDialog(context: Context?, title: String): AuthDialog? {
        if (context == null) {
            return null
        }
        val dialogBuilder: AuthDialog? = AuthDialog(context)
        dialogBuilder!!.setDialogCancelable(false)
                .setBackgroundColor(ContextCompat.getColor(context, R.color.app_background))
                .setCornerRadius(10f)
                .setGravity(Gravity.CENTER)
                .setTitle(title)
                .setTitleSize(18f)
                .setCornerRadii(floatArrayOf(18f, 18f))
                .setGradientColors(intArrayOf(ContextCompat.getColor(context, R.color.darkColorAccent), ContextCompat.getColor(context, R.color.colorAccent)))
                .setDimAmount(0.75f)
                .setEnterAnimator(FadeEnter())
                .setExitAnimator(FadeExit())
                .setStyle(1)
                .setButtons(arrayOf("取消"))
                .show()
        dialogBuilder.setCanceledOnTouchOutside(false)
        return dialogBuilder
    }

    /**
     * The server is expected to answer a delete with 204; onSuccess is empty, so only
     * onResponse204 shows the toast and reloads the page.
     */
    private fun deleteComment(bookid: String, commentId: String) {
        val subscribe = object : ResponseResultCallback<ResponseBody>() {
            override fun onSuccess(call: Call<ResponseBody>, data: ResponseBody?) {
            }

            override fun onResponse204(call: Call<ResponseBody>) {
                // The isAdded checks keep a late network reply from toasting or refetching after
                // the fragment has left its activity.
                if (isAdded) {
                    ToastUtils.showShort("删除成功", *emptyArray<Any>())
                    fetchData()
                }
            }

            override fun onFail(call: Call<ResponseBody>, error: APIError) {
                super.onFail(call, error)
                if (isAdded) {
                    ToastUtils.showShort("删除失败", *emptyArray<Any>())
                }
            }
        }
        APIManager.get().getApi().deleteComment(bookid, commentId).enqueue(subscribe)
    }

    /**
     * Passes the book and its latestChapterTip to the catalog screen; before data arrives it only
     * logs an error.
     */
    private fun jumpToCatalogActivity() {
        if (mBookDetail != null) {
            BookCatalogActivity.start(context, mBookDetail!!.book, mBookDetail!!.latestChapterTip, false)
        } else {
            Logger.e("mBookDetail 为空无法跳转")
        }
    }

    /**
     * Builds the share URL from the book's bid. ShareCallback only reacts to a completed share.
     */
    private fun showShareDialog(bookDetail: BookDetail?) {
        if (bookDetail != null) {
            ShareHelper.Companion.ShareBuilder(4)
                    .withText(bookDetail.book.getDescription())
                    .withImageUrl(bookDetail.book.getPoster())
                    .withTitle(java.lang.String.valueOf(bookDetail.book.getTitle()))
                    .withUrl("https://m.bookapp.example/#/reading/" + bookDetail.book.getBid())
                    .show(activity, ShareCallback())
        }
    }

    /**
     * Async detail load. Every callback first checks isAttach, because the reply can arrive after
     * the fragment is gone.
     */
    private fun fetchData() {
        if (!TextUtils.isEmpty(mBookId)) {
            APIManager.get().api.getBookDetail(mBookId!!).enqueue(object : ResponseResultCallback<BookDetail?>() {
                override fun onSuccess(call: Call<BookDetail?>, bookDetail: BookDetail?) {
                    // A null body counts as a failure and shows the error view, just like onFail.
                    if (!isAttach) return
                    if (bookDetail != null) {
                        mBookDetail = bookDetail
                        // setupHeaderView runs before the shelf query and comment binding; it also
                        // hides the progress wheel and reveals the scroll view.
                        hideErrorView()
                        setupHeaderView(mBookDetail)
                        val bid = mBookDetail?.book?.bid
                        // Looks for a local shelf record keyed by book id and the current user id
                        // as a string. A found record sets the button to the joined text and no
                        // record sets it to the add text, which addBookShelf later compares
                        // against.
                        BookInfo.hasRecord(bid, AccountManager.getInstance().userId.toString() + "",
                                object : QueryTransaction.QueryResultSingleCallback<BookInfo> {
                                    fun updateShelfButton(transaction: QueryTransaction<*>?, model: BookInfo?) {
                                        if (isAttach) {
                                            if (model != null && mBtnAddBookshelf != null) {
                                                mBtnAddBookshelf?.text = context?.getString(R.string.joinedBookShelf)
                                            } else if (mBtnAddBookshelf != null) {
                                                mBtnAddBookshelf?.text = context?.getString(R.string.addBookShelf)
                                            }
                                        }
                                    }

                                    override fun onSingleQueryResult(transaction: QueryTransaction<*>?, tResult: BookInfo?) {
                                        updateShelfButton(transaction, tResult)
                                    }
                                })
                        // Comments come from the same detail response. The footer total reads
                        // mBookDetail, which was just set to this same response.
                        mCommentAdapter.setNewData(bookDetail.comments)
                        if (mCommentFooter != null) {
                            val tvCommentTotal = mCommentFooter?.findViewById<TextView>(R.id.tv_comment_total)
                            if (tvCommentTotal != null) {
                                tvCommentTotal.text = "共看全部评论（" + mBookDetail?.commentsTotal + "条）"
                            }
                        }
                        view!!.findViewById<View>(R.id.group_comment).visibility = View.VISIBLE

                        // The recommendation grid is bound 300 ms after the rest. The posted task
                        // is dropped in onDestroy, and bindGridTemplate itself returns early if
                        // the fragment is detached.
                        this@BookDetailFragment.handler.postDelayed(object : Runnable {
                            override fun run() {
                                val fragment = this@BookDetailFragment
                                fragment.bindGridTemplate(bookDetail.recommends)
                            }
                        }, 300)
                        setCopyrightInformation()
                    } else {
                        showErrorView()
                    }
                }

                override fun onFail(call: Call<BookDetail?>, error: APIError) {
                    super.onFail(call, error)
                    if (!isAttach) return
                    showErrorView()
                }
            })
        } else {
            Logger.d("bookid is null", *emptyArray<Any>())
            activity?.finish()
        }
    }

    /**
     * When the statement is empty both its text and its title are hidden; otherwise only the text
     * is set, so the title keeps its layout visibility.
     */
    private fun setCopyrightInformation() {
        if (mBookDetail != null) {
            if (StringUtils.isEmpty(mBookDetail?.copyright_statement)) {
                view!!.findViewById<MTextView>(R.id.tv_copyright_information).visibility = View.GONE
                view!!.findViewById<TextView>(R.id.tv_copyright_title).visibility = View.GONE
            } else {
                view!!.findViewById<MTextView>(R.id.tv_copyright_information).text = mBookDetail?.copyright_statement
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the delayed grid binding posted by fetchData so it cannot run on a destroyed
        // view.
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Created on the thread that builds the fragment, so posted tasks run on the main thread.
     */
    val handler: Handler = Handler()

    /**
     * Fills a fixed 2x3 grid. The list must hold at least six books; with fewer, the header is
     * still restyled but no cell is bound, and books after the sixth are ignored.
     */
    private fun bindGridTemplate(data: List<BookInfo>?) {
        if (isDetached) {
            return
        }
        // An empty or null list hides the whole grid block and leaves the header views as they
        // were.
        if (CollectionUtils.isEmpty(data)) {
            view!!.findViewById<View>(R.id.ll_grid_root).visibility = View.GONE
            return
        }
        view!!.findViewById<View>(R.id.longMain_line).visibility = View.GONE
        view!!.findViewById<TextView>(R.id.tv_header).text = "大家都在看"
        view!!.findViewById<TextView>(R.id.tv_header).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
        view!!.findViewById<TextView>(R.id.tv_header).setPadding(ConvertUtils.dp2px(15f), 0, 0, 0)
        view!!.findViewById<TextView>(R.id.tv_function_block).visibility = View.GONE
        // Keys 0 to 5 map row by row to the six cell views, so data[i] goes to cell i; a missing
        // cell view is skipped.
        val subs = SparseArray<View>()
        subs.put(0, view!!.findViewById(R.id.sub_col1))
        subs.put(1, view!!.findViewById(R.id.sub_col2))
        subs.put(2, view!!.findViewById(R.id.sub_col3))
        subs.put(3, view!!.findViewById(R.id.sub_row2_col1))
        subs.put(4, view!!.findViewById(R.id.sub_row2_col2))
        subs.put(5, view!!.findViewById(R.id.sub_row2_col3))
        var i = 0
        val len = 6
        while (i < len) {
            val subView = subs[i]
            if (subView != null) {
                if (!CollectionUtils.isNotEmpty(data) || data == null || data.size < 6) {
                    i++
                    continue
                }
                val book = data[i]
                bindBasicBookHolder(subView, book)
            }
            i++
        }
    }

    /**
     * Sets title, author and cover on one cell, and a click opens a new detail page for that
     * book's bid. A null book leaves the cell untouched.
     */
    private fun bindBasicBookHolder(cell: View, book: BookInfo?) {
        if (book != null) {
            val title = book.title
            cell.findViewById<TextView>(com.galnolix.sugeng.R.id.tv_book_title).text = title
            val author = book.authorNameStr
            (cell.findViewById<TextView>(R.id.tv_book_author)).text = author
            val ivCover = cell.findViewById<ImageView>(com.galnolix.sugeng.R.id.iv_book_cover)
            if (ivCover != null) {
                GlideUtils.loadImage(GlideApp.with(ivCover), book.poster, ivCover)
            }
            cell.setOnClickListener {
                BookDetailActivity.launch(context, book.bid)
            }
        }
    }

    /**
     * The stub can inflate only once, so the result is kept in mErrorView and later calls just
     * show it again. The image gets a 200dp top margin, and the reload link runs reloadData.
     */
    private fun showErrorView() {
        if (mErrorView == null) {
            mErrorView = view!!.findViewById<ViewStub>(R.id.stub_error_layout).inflate()
            val iv = mErrorView!!.findViewById<ImageView>(com.galnolix.sugeng.R.id.error_img)
            var layoutParams = iv.layoutParams as LinearLayout.LayoutParams
            layoutParams.topMargin = ConvertUtils.dp2px(200f)
            iv.layoutParams = layoutParams

            mErrorView!!.findViewById<View>(com.galnolix.sugeng.R.id.error_reload_text).setOnClickListener { reloadData() }
        }
        mErrorView?.setVisibility(View.VISIBLE)
        hideProgressView()
    }

    private fun hideErrorView() {
        mErrorView?.setVisibility(View.GONE)

    }

    /**
     * Uses a non-null view assertion, unlike hideProgressView, so it must only be called while the
     * view exists.
     */
    private fun showProgressView() {
        view!!.findViewById<ProgressWheel>(R.id.progress_view)?.visibility = View.VISIBLE

    }

    /**
     * Accepts a missing view because onDetach calls it after the view may already be gone.
     */
    private fun hideProgressView() {
        view?.findViewById<ProgressWheel>(R.id.progress_view)?.visibility = View.GONE
    }

    override fun onDetach() {
        super.onDetach()
        hideProgressView()
    }

    /**
     * Hides the error view and shows the spinner before refetching; a second failure shows the
     * error view again through fetchData.
     */
    private fun reloadData() {
        hideErrorView()
        showProgressView()
        fetchData()
    }

    /**
     * fetchData only calls this with a non-null detail; the last lines assert that with !!.
     */
    @SuppressLint("SetTextI18n")
    private fun setupHeaderView(bookDetailV2: BookDetail?) {
        // The same poster loads twice: as the rounded cover with a default placeholder, and as a
        // blurred header background with a transparent placeholder.
        GlideApp.with(view!!.findViewById<View>(R.id.iv_book_cover)!!).load(bookDetailV2?.book?.poster)
                .apply(RequestOptions()
                        .placeholder(R.drawable.default_bg_vertical)
                        .error(R.drawable.default_bg_vertical))
                .transition(DrawableTransitionOptions.withCrossFade())
                .into((view!!.findViewById<RoundedImageView>(R.id.iv_book_cover)))
        GlideApp.with(this)
                .load(bookDetailV2?.book?.poster)
                .apply(RequestOptions.bitmapTransform(BlurTransformation(30, 3))
                        .placeholder(R.color.transparent)
                ).transition(DrawableTransitionOptions.withCrossFade())
                .into((view!!.findViewById<AppCompatImageView>(R.id.iv_header_bg)))
        (view!!.findViewById<TextView>(R.id.toolbar_title)).text = bookDetailV2?.book?.title
        (view!!.findViewById<TextView>(R.id.tv_book_title)).text = bookDetailV2?.book?.title
        // A missing book shows the fixed fallback author text instead of an empty field.
        if (bookDetailV2 != null && bookDetailV2.book != null) {
            (view!!.findViewById<TextView>(R.id.tv_author_name)).text = bookDetailV2.book?.authorNameStr
        } else {
            (view!!.findViewById<TextView>(R.id.tv_author_name)).text = "佚名"
        }
        // Word count gets the extra suffix; the view and favorite counts only get the unit. See
        // getNumberSpannable.
        bookDetailV2?.let { (view!!.findViewById<TextView>(R.id.tv_word_count)).text = getNumberSpannable(it.wordCount, "字") }
        bookDetailV2?.let { (view!!.findViewById<TextView>(R.id.tv_pv_count)).text = getNumberSpannable(it.pvCount) }
        bookDetailV2?.let { (view!!.findViewById<TextView>(R.id.tv_fav_count)).text = getNumberSpannable(it.favCount) }
        (view!!.findViewById<TextView>(R.id.tv_serial_status)).text = bookDetailV2?.book?.bookStatusStr

        // Only the first category is shown, in tag slot 1.
        if (CollectionUtils.isNotEmpty(bookDetailV2?.book?.categories)) {
            view!!.findViewById<RoundTextView>(R.id.tv_tags_name_1).visibility = View.VISIBLE
            (view!!.findViewById<RoundTextView>(R.id.tv_tags_name_1)).text = bookDetailV2!!.book.categories[0]
        }

        (view!!.findViewById<ExpandableTextView>(R.id.expand_text_view)).text = bookDetailV2?.book?.description
        (view!!.findViewById<ExpandableTextView>(R.id.expand_text_view)).setOnNeedCollapseExpandable(object : ExpandableTextView.OnCollapseStateListener {
            // The listener reports whether the description is long enough to fold. Only then is
            // the toggle shown, and its label reflects isCollapsed after each toggle.
            override fun onNeedCollapse(needCollapse: Boolean) {
                if (needCollapse) {
                    view!!.findViewById<View>(R.id.tv_expandCollapse).visibility = View.VISIBLE
                    view!!.findViewById<View>(R.id.tv_expandCollapse).setOnClickListener {
                        (view!!.findViewById<ExpandableTextView>(R.id.expand_text_view)).toggle()
                        (view!!.findViewById<TextView>(R.id.tv_expandCollapse)).text = if ((view!!.findViewById<ExpandableTextView>(R.id.expand_text_view)).isCollapsed) "展开全部" else "收起全部"
                    }
                } else {
                    view!!.findViewById<View>(R.id.tv_expandCollapse).visibility = View.GONE
                }
            }
        })
        // The first two tags fill tag slots 2 and 3; any further tags are not shown.
        if (bookDetailV2?.book?.tags != null && bookDetailV2.book.tags.isNotEmpty()) {
            for (index in bookDetailV2.book.tags.indices) {
                when (index) {
                    0 -> {
                        view!!.findViewById<RoundTextView>(R.id.tv_tags_name_2).text = bookDetailV2.book.tags[index]
                        view!!.findViewById<RoundTextView>(R.id.tv_tags_name_2).visibility = View.VISIBLE
                    }
                    1 -> {
                        view!!.findViewById<RoundTextView>(R.id.tv_tags_name_3).text = bookDetailV2.book.tags[index]
                        view!!.findViewById<RoundTextView>(R.id.tv_tags_name_3).visibility = View.VISIBLE
                    }
                }
            }
        }

        // A book whose status equals the finished status string shows that status in the
        // update-time slot; any other book shows its latest chapter's formatted update time.
        if (StringUtils.equals(bookDetailV2?.book?.bookStatusStr, "完结")) {
            view!!.findViewById<TextView>(R.id.tv_last_update_time).text = bookDetailV2?.book?.bookStatusStr
        } else {
            view!!.findViewById<TextView>(R.id.tv_last_update_time).text = bookDetailV2?.book?.latestChapter?.updatedFormated
        }

        (view!!.findViewById<TextView>(R.id.tv_lastUpdate_chapterName)).text = bookDetailV2?.book?.latestChapter?.title
        // Reveals the content and bottom bar and hides the spinner, so data shows even without a
        // call to hideProgressView.
        scrollView?.visibility = View.VISIBLE
        (view!!.findViewById<View>(R.id.bottom_root)).visibility = View.VISIBLE
        (view!!.findViewById<ProgressWheel>(R.id.progress_view)).visibility = View.GONE
        // An empty recommendation reason hides both its block and the divider under it.
        if (TextUtils.isEmpty(bookDetailV2?.book?.recDesc)) {
            (view!!.findViewById<FrameLayout>(R.id.editor_recommand_root)).visibility = View.GONE
            view!!.findViewById<View>(R.id.editor_bottom_divider).visibility = View.GONE
        } else {
            (view!!.findViewById<FrameLayout>(R.id.editor_recommand_root)).visibility = View.VISIBLE
            (view!!.findViewById<RoundTextView>(R.id.tv_recommand_reason)).text = bookDetailV2?.book?.recDesc
        }

        (view!!.findViewById<TextView>(R.id.bt_reward)).text = "当前礼物：" + NumberFormatUtils.format(bookDetailV2!!.book.getTipTotal())
        (view!!.findViewById<TextView>(R.id.bt_monthTicket)).text = "当前月票：" + NumberFormatUtils.format(bookDetailV2.book.getMonthVoteCount())
    }

    // Formats a count, switching to 万 units from 10000 up; the unit part gets a smaller bold span
    fun getNumberSpannable(number: Int, extraPrefix: String = ""): SpannableStringBuilder {
        // Examples: 500 gives "500 " with an empty span. 12345 with "字" is 1.2345 floored to one
        // decimal, "1.2", then "1.2 万字", with the 10sp bold span over indices 4 to 6.
        var stringBuilder: StringBuilder? = null
        var numberStr: String? = null
        // Negative counts are shown as 0.
        if (number < 0) {
            numberStr = "0"
        } else if (number < 10000) {
            numberStr = "$number"
        } else if (number < 99999999) {
            // The DecimalFormat result below always replaces numberStr, whatever this branch set.
            if (number % 10000 == 0) {
                numberStr = String.format("%d", number / 10000)
            }
            // FLOOR with at most one fraction digit, so 19999 shows as "1.9" rather than "2".
            // DecimalFormat's default minimum of zero fraction digits drops ".0", so 20000 gives
            // "2".
            val df = DecimalFormat()
            df.setMaximumFractionDigits(1)
            df.setGroupingSize(0)
            df.setRoundingMode(RoundingMode.FLOOR)
            val numberFloat: Double = number / 10000.0
            numberStr = df.format(numberFloat)
        } else {
            // From 99999999 up, "%.1f" rounds instead of flooring and always keeps one decimal,
            // formatted in the default locale.
            numberStr = String.format("%.1f", number / 10000f)
        }

        // The unit is appended only above 10000, so exactly 10000 goes through the DecimalFormat
        // branch as "1" but gets no unit.
        stringBuilder = StringBuilder(numberStr + " ")
        if (number > 10000) {
            stringBuilder.append("万")
        }
        stringBuilder.append(extraPrefix)
        val style = SpannableStringBuilder(stringBuilder)
        val sizeSpan = AbsoluteSizeSpan(ConvertUtils.sp2px(10f))
        // The span starts after the number and its trailing space and covers the suffix, plus one
        // character when the unit was appended.
        val sIndex = numberStr!!.length + 1
        var endIndex = sIndex + extraPrefix.length
        if (number > 10000) {
            endIndex += 1
        }
        style.setSpan(sizeSpan, sIndex, endIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        style.setSpan(StyleSpan(Typeface.BOLD), sIndex, endIndex, 0)//设置字体
        return style
    }


    /**
     * Only a completed share shows a toast; errors and cancellations are ignored.
     */
    internal class ShareCallback : ShareHelper.ShareCallback {
        override fun onComplete(platformName: String?, platformId: Int) {
            ToastUtils.showShort("分享成功", *emptyArray<Any>())
        }

        override fun onError(platformName: String?, platformId: Int, errMsg: String?) {}
        override fun onCancel(platformName: String?, platformId: Int) {}
    }

    override fun isImmersionBarEnabled(): Boolean {
        return true
    }

    /**
     * The host activity's immersion bar is destroyed first so the fragment's own transparent,
     * dark-font bar takes over. Any Throwable, including a failed cast when the host is not a
     * BaseActivity, is reported to Bugly and logged, not rethrown.
     */
    override fun initImmersionBar() {
        try {
            val immersionBar = (attachActivity as BaseActivity).immersionBar
            immersionBar?.destroy()
            mImmersionBar = ImmersionBar.with(this)
            mImmersionBar.transparentStatusBar()
                    .statusBarDarkFont(true)
                    .statusBarColor(R.color.transparent)
                    .flymeOSStatusBarFontColor(R.color.textColorPrimary)
                    .init()
        } catch (e: Throwable) {
            CrashReport.postCatchedException(e)
            Logger.t("CATCH_ERROR").e(e.toString())
        }
    }

    /**
     * The button text is the only check for an existing record. If it already shows the joined
     * text, a toast appears and nothing is saved; otherwise the record is saved for the current
     * user, the text is switched, an analytics event is logged and a code 11 event is posted.
     */
    fun addBookShelf(context: Context, textView: TextView, book: BookInfo) {
        if (StringUtils.equals(textView.text.toString(), context.getString(R.string.joinedBookShelf))) {
            ToastUtils.showShort(context.getString(R.string.joinedBookShelf), *emptyArray<Any>())
        } else {
            BookShelfDataRepo.getInstance().saveBookShelfRecord(book, Integer.toString(AccountManager.getInstance().userId))
            ToastUtils.showShort("添加成功", *emptyArray<Any>())
            textView.text = context.getString(R.string.joinedBookShelf)
            CommonHelper.logEvent(Abase.getContext(), "EXPLORE_ADDFAVORITES")

            dispatchLoginEvent()
        }
    }


    /**
     * Posts code 11 with data true. This fragment's own onEvent receives it and sets the shelf
     * button text again, as can any other instance registered on the bus.
     */
    fun dispatchLoginEvent() {
        val event: EventMessage<Any> = EventMessage<Any>()
        event.code = 11
        event.data = true
        EventDispatcher.getInstance().post(event)
    }

    /**
     * Runs on the posting thread at priority 100. Code 11 with true marks the shelf button as
     * joined while attached; code 12 refetches the page.
     */
    @Subscribe(threadMode = ThreadMode.POSTING, priority = 100)
    @Keep
    fun onEvent(eventMessage: EventMessage<*>?) {
        if (eventMessage != null) {
            when (eventMessage.code) {
                11 -> {
                    if (isAttach) {
                        val isSuccess: Boolean? = eventMessage.data as Boolean?
                        if (isSuccess != null && isSuccess) {
                            view!!.findViewById<TextView>(R.id.btn_add_shelf).text = context?.getString(R.string.joinedBookShelf)
                        }
                    }
                }

                12 -> {
                    fetchData()
                }
            }
        }
    }

    /**
     * Makes the base class register this fragment on the event bus, which onEvent depends on.
     */
    override fun isRegisterEventBus(): Boolean {
        return true
    }

    companion object {
        /**
         * Public accessor for the argument key that onCreate reads and newInstance writes.
         */
        val keyBookId: String
            get() = KEY_BOOK_ID

        private var KEY_BOOK_ID = "book_id"

        /**
         * Returns null instead of a fragment when the id is null or empty, so callers must handle
         * a missing fragment.
         */
        fun newInstance(bookId: String?): BookDetailFragment? {
            if (!TextUtils.isEmpty(bookId)) {
                val bundle = Bundle()
                bundle.putString(keyBookId, bookId)
                val fragment = BookDetailFragment()
                fragment.arguments = bundle
                return fragment
            }
            return null
        }
    }


}
