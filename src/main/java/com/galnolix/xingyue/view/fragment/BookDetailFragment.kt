package com.galnolix.xingyue.view.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.support.annotation.Keep
import android.support.constraint.Group
import android.support.v4.content.ContextCompat
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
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
import com.galnolix.common.util.CollectionUtils
import com.galnolix.common.util.ConvertUtils
import com.galnolix.common.util.StringUtils
import com.galnolix.common.util.ToastUtils
import com.galnolix.common.widget.RoundTextView
import com.galnolix.common.widget.RoundedImageView
import com.galnolix.reader.reading.ReadActivity
import com.galnolix.xingyue.R
import com.galnolix.xingyue.app.account.AccountHelper
import com.galnolix.xingyue.util.NumberFormatUtils
import com.galnolix.xingyue.event.Event
import com.galnolix.xingyue.event.EventDispatcher
import com.galnolix.xingyue.model.api.APIError
import com.galnolix.xingyue.model.api.APIManager
import com.galnolix.xingyue.model.api.ResponseResultCallback
import com.galnolix.xingyue.model.bean.BookDetail
import com.galnolix.xingyue.model.bean.BookInfo
import com.galnolix.xingyue.model.data.BookShelfDataRepo
import com.galnolix.xingyue.model.glide.GlideApp
import com.galnolix.xingyue.model.glide.GlideUtils
import com.galnolix.xingyue.view.actvitity.BookCatalogActivity
import com.galnolix.xingyue.view.actvitity.BookDetailActivity
import com.galnolix.xingyue.view.actvitity.CommentListActivity
import com.galnolix.xingyue.view.adapter.CommentAdapter
import com.galnolix.xingyue.view.base.BaseActivity
import com.galnolix.xingyue.view.base.BaseFragment
import com.galnolix.xingyue.view.common.RewardMonthTicketDialog
import com.galnolix.xingyue.view.common.StatisticsHelper
import com.galnolix.xingyue.view.widget.ExpandableTextView
import com.galnolix.xingyue.view.widget.MTextView
import com.galnolix.xingyue.view.widget.ProgressWheel
import com.fold.dialog.widget.AuthDialog
import com.orhanobut.logger.Logger
import com.raizlabs.android.dbflow.structure.database.transaction.QueryTransaction
import com.tencent.bugly.crashreport.CrashReport
import jp.wasabeef.glide.transformations.BlurTransformation
import okhttp3.ResponseBody
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import retrofit2.Call
import java.math.RoundingMode
import java.text.DecimalFormat

/**
 * The fragment needs a non-empty book id in its arguments; without one, fetchData closes the host
 * activity.
 */
class BookDetailFragment : BaseFragment() {
    companion object {
        val KEY_BOOK_ID = "book_id"
        /**
         * Returns null for a null or empty id, so callers must handle a missing fragment instead
         * of getting one that would finish its activity on resume.
         */
        fun newInstance(bookId: String?): BookDetailFragment? {
            return if (!TextUtils.isEmpty(bookId)) {
                val bundle = Bundle()
                bundle.putString(KEY_BOOK_ID, bookId)
                val fragment = BookDetailFragment()
                fragment.arguments = bundle
                fragment
            } else null
        }
    }

    /**
     * lateinit because initView creates it; fetchData's success path and the delete listener use
     * it, so initView must run before any response arrives.
     */
    private lateinit var mCommentAdapter:CommentAdapter
    var mErrorView: View? = null
    var scrollView: NestedScrollView? = null
    var mLayoutHeader: View? = null
    var mCommentFooter: View? = null
    private var mBookId: String? = null
    /**
     * Null until the first successful fetch. The start-reading, add-to-shelf and catalog handlers
     * do nothing, or only log, while it is null.
     */
    var mBookDetail: BookDetail? = null
    /**
     * Cached in initView so the asynchronous shelf-record callback can relabel the button without
     * another lookup.
     */
    var mBtnAddBookshelf: TextView?=null
    /**
     * Reads the id here, before the view exists, so fetchData and the click handlers set up later
     * all see it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBookId = arguments?.getString(KEY_BOOK_ID)
    }

    override fun isImmersionBarEnabled(): Boolean {
        return true
    }

    override fun isRegisterEventBus(): Boolean {
        return true
    }

    override fun inflate(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_book_detail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        StatisticsHelper.report(mBookId, "pv", null)
        initView()
    }

    /**
     * Refetching on every resume refreshes comments and counts after returning from the comment
     * list, catalog or reader. The price is one network request per resume.
     */
    override fun onResume() {
        super.onResume()
        fetchData()
    }

    /**
     * Wires every click and scroll handler once per view. No listener needs loaded data to be
     * attached, because each one reads mBookDetail or mBookId when it fires.
     */
    private fun initView() {
        requireView().findViewById<View>(R.id.back).setOnClickListener { activity?.onBackPressed() }
        mLayoutHeader = requireView().findViewById(R.id.layout_header)
        scrollView = requireView().findViewById(R.id.scroll_view)
        mBtnAddBookshelf =  requireView().findViewById(R.id.btn_add_shelf)
        val progress = requireView().findViewById<ProgressWheel>(R.id.progress_view)
        progress.visibility = View.VISIBLE
        // The spinner stays up until setupHeaderView or showErrorView hides it.
        showProgressView()

        // Nested scrolling is off so the list scrolls as part of the NestedScrollView rather than
        // on its own.
        requireView().findViewById<RecyclerView>(R.id.rv_comment_list).isNestedScrollingEnabled = false
        requireView().findViewById<RecyclerView>(R.id.rv_comment_list).layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        mCommentAdapter = CommentAdapter()
        mCommentAdapter.setEmptyEnabled(false)
        requireView().findViewById<RecyclerView>(R.id.rv_comment_list).adapter = mCommentAdapter
        requireView().findViewById<RecyclerView>(R.id.rv_comment_list).addItemDecoration(CommentListFragment.createFooterDivider(context,mCommentAdapter))
        // The "all comments" footer is 48dp high and full width. It is added before
        // bindRecyclerView so it is present when the adapter attaches.
        mCommentFooter = View.inflate(attachActivity, R.layout.comment_list_footer_all, null)
        mCommentFooter?.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ConvertUtils.dp2px(48f))
        mCommentAdapter.addFooter(mCommentFooter)
        mCommentAdapter.bindRecyclerView(requireView().findViewById(R.id.rv_comment_list))
        mCommentAdapter.setEmptyLayout(
            R.layout.bookdetail_empty_comment
        )
        // The footer opens the comment list with mode 0; the write button below passes 1.
        mCommentFooter?.setOnClickListener {
            CommentListActivity.start(activity,mBookId,0)
        }

        requireView().findViewById<TextView>(R.id.btn_write_comment).setOnClickListener {
            CommentListActivity.start(activity,mBookId,1)
        }
        val layoutComment = requireView().findViewById<Group>(R.id.group_comment)
        // Hidden until a successful fetch sets comments and makes the group visible again.
        layoutComment.visibility = View.GONE

        requireView().findViewById<View>(R.id.root_catalog).setOnClickListener { jumpToCatalogActivity() }
        // Reading starts only when the book reports a latest chapter. Otherwise a dialog says no
        // chapter is readable. Before data loads, the click is ignored.
        requireView().findViewById<View>(R.id.btn_start_reading).setOnClickListener {
            mBookDetail?.let {
                val lastChapter = it.book?.latestChapter
                if (lastChapter != null) {
                    ReadActivity.start(context, mBookDetail?.book)
                }
                else{
                    showAuthDialog(context, "暂无可阅读章节")
                }
            }

        }
        // Shelving uses the same latest-chapter check as reading, so a book without chapters
        // cannot be collected.
        requireView().findViewById<View>(R.id.btn_add_shelf).setOnClickListener {
            mBookDetail?.let {
                val lastChapter = it.book?.latestChapter
                if (lastChapter != null) {
                    if (mBookDetail?.book != null) {
                        addBookShelf(attachActivity, requireView().findViewById(R.id.btn_add_shelf), mBookDetail?.book!!)
                    }
                } else {
                    showAuthDialog(context, "暂无章节不可收藏")
                }
            }
        }
        // Deletion runs only once the book id is known, and deleteComment refreshes the page when
        // it succeeds.
        mCommentAdapter.setOnCommentDeleteListener(object : CommentAdapter.OnCommentDeleteListener {
            override fun onDelete(commentId: String) {
                if (mBookId != null) {
                    deleteComment(mBookId as String, commentId)
                }
            }
        })
        // Both buttons open the same dialog: 0 for a gift and 1 for a monthly ticket.
        requireView().findViewById<TextView>(R.id.bt_reward).setOnClickListener {
            if (!TextUtils.isEmpty(mBookId)) {
                RewardMonthTicketDialog.show(
                    fragmentManager, mBookId, 0
                )
            }
        }
        requireView().findViewById<TextView>(R.id.bt_monthTicket).setOnClickListener {
            if (!TextUtils.isEmpty(mBookId)) {
                RewardMonthTicketDialog.show(
                    fragmentManager, mBookId, 1
                )
            }
        }
        // Header alpha follows scroll over a 200dp scale while scroll is at most 50dp. For
        // example, 25dp of scroll gives 25/200 = 0.125, and 0 scroll gives alpha 0, which hides
        // the header and toolbar title. Beyond 50dp the header is fully opaque.
        scrollView?.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            if (getHeaderScroll() >= 0) {
                if (getHeaderScroll() <= ConvertUtils.dp2px(50f)) {
                    val alpha = getHeaderScroll().toFloat() / ConvertUtils.dp2px(200f)

                    mLayoutHeader?.alpha = alpha
                    if (alpha > 0) {
                        mLayoutHeader?.visibility = View.VISIBLE
                        requireView().findViewById<TextView>(R.id.toolbar_title)?.visibility =
                            View.VISIBLE
                    } else {
                        mLayoutHeader?.visibility = View.GONE
                        requireView().findViewById<TextView>(R.id.toolbar_title)?.visibility =
                            View.GONE
                    }
                } else {
                    mLayoutHeader?.alpha = 1f
                    mLayoutHeader?.visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.toolbar_title)?.visibility =
                        View.VISIBLE
                }
            } else {
                mLayoutHeader?.visibility = View.GONE
            }
        })
    }

    /**
     * Returns 0 when the scroll view is missing, and otherwise the absolute vertical offset.
     */
    private fun getHeaderScroll(): Int {
        if (scrollView == null) {
            return 0
        }
        val mainScroll = scrollView?.scrollY
        return if (mainScroll != null) {
            Math.abs(mainScroll)
        } else 0
    }

    /**
     * Builds a non-cancelable notice with one button and returns it, or returns null when there is
     * no context. Callers here ignore the return value.
     */
    fun showAuthDialog(context: Context?, title: String): AuthDialog? {
        if (context == null) {
            return null
        }
        val authDialog = AuthDialog(context)
        authDialog.setCancelEnabled(false)
        authDialog
            .setBackgroundColor(ContextCompat.getColor(context, R.color.app_background))
            .setCornerRadius(10f)
            .setGravity(Gravity.CENTER)
            .setTitleText(title)
            .setTitleSize(18f)
            .setCornerRadii(floatArrayOf(18f, 18f))
            .setGradientColors(
                intArrayOf(
                    ContextCompat.getColor(context, R.color.darkColorAccent),
                    ContextCompat.getColor(context, R.color.colorAccent)
                )
            )
            .setDimAmount(0.75f)
            .setEnterAnimator(FadeEnter())
            .setExitAnimator(FadeExit())
            .setButtonStyle(1)
            .setButtons("取消")
            .show()
        // Set after show, on top of setCancelEnabled(false), so taps outside do not dismiss the
        // notice either.
        authDialog.setCanceledOnTouchOutside(false)
        return authDialog
    }

    /**
     * Success is handled only in onResponse204, because onSuccess is empty. The isAdded checks
     * drop toasts and reloads once the fragment is gone.
     */
    private fun deleteComment(bookId: String, commentId: String) {
        val callback: ResponseResultCallback<ResponseBody> = object : ResponseResultCallback<ResponseBody>() {
            override fun onSuccess(call: Call<ResponseBody>?, t: ResponseBody?) {}

            // A 204 reply means the comment is gone, so the whole detail is refetched to update
            // the list and the total.
            override fun onResponse204(call: Call<ResponseBody>?) {
                if (isAdded) {
                    ToastUtils.showShort("删除成功")
                    fetchData()
                }
            }

            // super.onFail runs first so the base callback still does its own handling before the
            // local toast.
            override fun onFail(call: Call<ResponseBody>?, error: APIError?) {
                super.onFail(call, error)
                if (isAdded) {
                    ToastUtils.showShort("删除失败")
                }
            }
        }
        // Runs asynchronously, and the callbacks arrive after this method has returned.
        APIManager.get().api.deleteComment(bookId, commentId).enqueue(callback)
    }

    /**
     * Passes the book, its latest-chapter tip and false to the catalog. Before data loads, it only
     * logs.
     */
    private fun jumpToCatalogActivity() {
        mBookDetail?.let {
            BookCatalogActivity.start(context, it.book, it.latestChapterTip,false)
        }?: Logger.b("mBookDetail 为空无法跳转")

    }

    /**
     * Only a non-empty id triggers a request. Otherwise the activity finishes, since the page
     * cannot show anything.
     */
    private fun fetchData() {
        if (!TextUtils.isEmpty(mBookId)) {
            APIManager.get().api.getBookDetail(mBookId!!)
                .enqueue(object : ResponseResultCallback<BookDetail>() {
                    override fun onSuccess(call: Call<BookDetail>?, t: BookDetail?) {
                        // Responses may arrive after the fragment detaches, and requireView below
                        // would throw then, so they are dropped.
                        if(!isAttach()){return}
                        if (t != null) {
                            mBookDetail = t
                            setupHeaderView(mBookDetail)
                            // The local shelf record for this book and user decides the button
                            // label: a found record means collected. The callback checks
                            // attachment again because it is asynchronous too.
                            BookInfo.hasRecord(
                                mBookDetail?.book?.bid, AccountHelper.get().userId.toString(), QueryTransaction.QueryResultSingleCallback<BookInfo> { transaction, book ->
                                    if(isAttach()){
                                        if (book!=null){
                                            mBtnAddBookshelf?.text = "已收藏"
                                        }
                                        else{
                                            mBtnAddBookshelf?.text = "加入收藏"
                                        }
                                    }

                                })

                            // The footer total reads mBookDetail, which was just set to t, so it
                            // matches the comments shown.
                            mCommentAdapter.setComments(t.comments)
                            mCommentFooter?.findViewById<TextView>(R.id.tv_comment_total)
                                ?.let { tv -> tv.text = "共看全部评论（${mBookDetail?.commentsTotal}条）" }

                            // Revealed only here, so the comment section never shows before real
                            // data arrives.
                            requireView().findViewById<Group>(R.id.group_comment).visibility = View.VISIBLE
                            val recommends = t.recommends
                            bindGridTemplate(recommends)
                            setCopyrightInformation()
                        } else {

                            // A null body counts as a failure, just like onFail.
                            showErrorView()
                        }
                    }

                    override fun onFail(call: Call<BookDetail>?, error: APIError?) {
                        super.onFail(call, error)
                        // Checked after super.onFail so base error handling still runs for
                        // detached fragments.
                        if(!isAttach()){return}
                        showErrorView()
                    }
                })
        } else {
            // An empty id means nothing can load, so the host activity closes.
            Logger.a("bookid is null")
            activity?.finish()
        }
    }

    /**
     * A blank statement hides both the title and the body. Otherwise the body shows the text and
     * the title keeps its layout visibility.
     */
    private fun setCopyrightInformation() {
        mBookDetail?.let {
            if (StringUtils.isEmpty(it.copyright_statement)) {
                requireView().findViewById<MTextView>(R.id.tv_copyright_information).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tv_copyright_title).visibility = View.GONE
            } else {
                requireView().findViewById<MTextView>(R.id.tv_copyright_information).text = it.copyright_statement
            }
        }

    }

    /**
     * Fills a fixed 2x3 grid of recommendation cells and retitles the shared block header. An
     * empty or null list hides the whole grid root.
     */
    private fun bindGridTemplate(
        list: List<BookInfo>?
    ) {
        if (CollectionUtils.isEmpty(list)) {
            val gridRoot:LinearLayout = requireView().findViewById(R.id.ll_grid_root)
            gridRoot.visibility = View.GONE
            return
        }
        // The shared template's divider and function block are hidden, and its header is restyled
        // to 16dp with 15dp left padding.
        val bigLine = requireView().findViewById<View>(R.id.longMain_line)
        bigLine.visibility = View.GONE
        val tvHeader = requireView().findViewById<TextView>(R.id.tv_header)
        tvHeader.text = "大家都在看"
        tvHeader.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16f)
        tvHeader.setPadding(ConvertUtils.dp2px(15f),0,0,0)
        val functionBlock = requireView().findViewById<TextView>(R.id.tv_function_block)
        functionBlock.visibility = View.GONE
        // Keys 0 to 2 are the first row and 3 to 5 the second, so key i also indexes list.
        val bigColumnMap = SparseArray<View>()
        bigColumnMap.put(0, requireView().findViewById(R.id.sub_col1))
        bigColumnMap.put(1, requireView().findViewById(R.id.sub_col2))
        bigColumnMap.put(2, requireView().findViewById(R.id.sub_col3))
        bigColumnMap.put(3, requireView().findViewById(R.id.sub_row2_col1))
        bigColumnMap.put(4, requireView().findViewById(R.id.sub_row2_col2))
        bigColumnMap.put(5, requireView().findViewById(R.id.sub_row2_col3))
        for (i in 0..5) {
            val column = bigColumnMap[i]
            if (column != null && CollectionUtils.isNotEmpty(list)) {
                // Cell i takes list[i], so binding happens only with at least six books. A missing
                // cell view is skipped.
                if (list!!.size >= 6) {
                    bindBasicBookHolder(column, list[i])
                }
            }
        }
    }

    /**
     * A null entry leaves the cell as it was inflated. The title and author views must exist in
     * the cell, because the casts are unchecked.
     */
    private fun bindBasicBookHolder(
        viewHolder: View,
        entity: BookInfo?
    ) {
        if (entity == null) {
            return
        }
        (viewHolder.findViewById<View>(com.galnolix.xingyue.R.id.tv_book_title) as TextView).text = entity.title
        val author = entity.authorNameStr
        (viewHolder.findViewById<View>(com.galnolix.xingyue.R.id.tv_book_author) as TextView).text = author

        val mBookCover = viewHolder.findViewById<ImageView>(com.galnolix.xingyue.R.id.iv_book_cover)
        if (mBookCover != null) {
            // The cover is optional in the cell layout, so a missing image view just skips
            // loading.
            GlideUtils.loadImage(GlideApp.with(mBookCover),entity.poster,mBookCover)
        }
        // Each cell opens a new detail page for its own book id.
        viewHolder.setOnClickListener { BookDetailActivity.BookDetailNavigator.start(context, entity.bid) }
    }
    /**
     * A ViewStub can be inflated only once, so the inflated view is cached in mErrorView. Later
     * calls just make it visible again.
     */
    private fun showErrorView() {
        if (mErrorView == null) {
            // The words image is pushed 200dp down once, at inflation.
            mErrorView = requireView().findViewById<ViewStub>(R.id.stub_error_layout).inflate()
            val wordsView = mErrorView!!.findViewById<ImageView>(R.id.words)
            val lp: LinearLayout.LayoutParams =
                wordsView.layoutParams as LinearLayout.LayoutParams
            lp.topMargin = ConvertUtils.dp2px(200f)
            wordsView.layoutParams = lp
            val btnRefresh = mErrorView!!.findViewById<View>(R.id.btn_refresh)
            btnRefresh.setOnClickListener { reloadData() }
        }
        // Hiding the spinner here keeps loading and error from showing together.
        mErrorView?.visibility = View.VISIBLE
        hideProgressView()
    }

    private fun hideErrorView() {
        mErrorView?.let { it.visibility = View.GONE }
    }

    private fun showProgressView() {
        val pb: ProgressWheel? = requireView().findViewById<ProgressWheel>(R.id.progress_view)
        pb?.visibility = View.VISIBLE

    }

    private fun hideProgressView() {
        // Uses the nullable view, because onDetach can call this when the view is already gone and
        // requireView would throw.
        val pb: ProgressWheel? = view?.findViewById<ProgressWheel>(R.id.progress_view)
        pb?.visibility = View.GONE
    }

    /**
     * Makes sure the spinner is hidden when the fragment detaches.
     */
    override fun onDetach() {
        super.onDetach()
        hideProgressView()
    }

    /**
     * The retry button's path: error view hidden, spinner shown, request sent again.
     */
    private fun reloadData() {
        hideErrorView()
        showProgressView()
        fetchData()
    }

    /**
     * Writes every header field from one response and reveals the body and bottom bar. It runs on
     * each successful fetch, so views are overwritten rather than added to.
     */
    @SuppressLint("SetTextI18n")
    private fun setupHeaderView(bookDetail: BookDetail?) {
        val mBookCover = requireView().findViewById<RoundedImageView>(R.id.iv_book_cover)
        val url: String? = bookDetail?.book?.getPoster()
        // The same poster URL loads twice: sharp into the cover, with a default drawable for the
        // placeholder and for errors, and blurred into the header background.
        GlideApp.with(mBookCover)
            .load(url)
            .apply(
                RequestOptions().placeholder(R.drawable.default_bg_vertical)
                    .error(R.drawable.default_bg_vertical)
            )
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(requireView().findViewById<RoundedImageView>(R.id.iv_book_cover))
        // BlurTransformation(30, 3) blurs with radius 30 on an image scaled down by 3. A
        // transparent placeholder leaves the background empty until the image arrives.
        GlideApp.with(this)
            .load(url)
            .apply(
                RequestOptions.bitmapTransform(BlurTransformation(30, 3)).placeholder(
                    R.color.transparent
                )
            )
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(requireView().findViewById<AppCompatImageView>(R.id.iv_header_bg))
        val bookTitle: String? = bookDetail?.book?.getTitle()
        requireView().findViewById<TextView>(R.id.toolbar_title).text = bookTitle
        //设置标题
        requireView().findViewById<TextView>(R.id.tv_book_title).text = bookTitle

        val book = bookDetail?.book
        val authorName = requireView().findViewById<TextView>(R.id.tv_author_name)
        // A missing book shows a default anonymous author name.
        book?.let {
            authorName.text = it.getAuthorNameStr()
        } ?: run {
            authorName.text = "佚名"
        }
        // Word count carries a unit suffix; page views and favorites have none.
        bookDetail?.let {
            requireView().findViewById<TextView>(R.id.tv_word_count)
                .text = getNumberSpannable(it.wordCount, "字")
        }
        bookDetail?.let {
            requireView().findViewById<TextView>(R.id.tv_pv_count).text = getNumberSpannable(it
                .pvCount,"")
        }
        bookDetail?.let {
            requireView().findViewById<TextView>(R.id.tv_fav_count).text = getNumberSpannable(it
                .favCount,"")
        }

        // Also used below to pick between the update time and the status text.
        val serialStatus: String? = bookDetail?.book?.getBookStatusStr() //连载状态
        requireView().findViewById<TextView>(R.id.tv_serial_status).text = serialStatus
        // Only the first category is shown, in the first tag slot.
        val cTags = bookDetail?.book?.getCategories()
        if (CollectionUtils.isNotEmpty(cTags)) {
            val category = requireView().findViewById<RoundTextView>(R.id.tv_tags_name_1)
            category.visibility = View.VISIBLE
            category.text = cTags!![0]
        }

        //短简介
        val bookIntro = requireView().findViewById<ExpandableTextView>(R.id.expand_text_view)
        bookIntro.text = bookDetail?.book?.getDescription()
        // The expand toggle is shown only when the text view reports it can collapse. The click
        // handler is set inside this callback, so it exists only after the text has been measured.
        bookIntro.setOnNeedCollapseExpandable(object : ExpandableTextView.OnCollapseStateListener {
            override fun onCollapseStateChanged(canCollapse: Boolean) {
                if (canCollapse) {
                    val tvCollapse = requireView().findViewById<TextView>(R.id.tv_expandCollapse)
                    tvCollapse.visibility =View.VISIBLE
                    val collapse = requireView().findViewById<TextView>(R.id.tv_expandCollapse)
                    collapse.setOnClickListener {
                        val expandView = requireView().findViewById<ExpandableTextView>(R.id.expand_text_view)
                        expandView.toggle()
                        // The label flips after toggle(): collapsed shows the expand label,
                        // expanded shows the collapse label.
                        val text =
                            if (expandView.isCollapsed()) "展开全部" else "收起全部"
                        requireView().findViewById<TextView>(R.id.tv_expandCollapse).text = text
                    }
                } else {
                    val tvCollapse = requireView().findViewById<TextView>(R.id.tv_expandCollapse)
                    tvCollapse.visibility = View.GONE
                }
            }
        })

        // Only the first two tags appear, in slots 2 and 3, and any later tags are ignored.
        val tags = bookDetail?.book?.getTags()
        if (tags != null && tags.isNotEmpty()) {
            tags.forEachIndexed { i,v ->
                when(i){
                    0 -> {
                        val tag2 = requireView().findViewById<RoundTextView>(R.id.tv_tags_name_2)
                        tag2.text = v
                        tag2.visibility = View.VISIBLE

                    }
                    1 -> {
                        val tags3 = requireView().findViewById<RoundTextView>(R.id.tv_tags_name_3)
                        tags3.text = v
                        tags3.visibility = View.VISIBLE
                    }
                }
            }
        }

        //最近更新
        val updateTime =   requireView().findViewById<TextView>(R.id.tv_last_update_time) //更新时间

        val s = bookDetail?.book?.getLatestChapter()?.getUpdatedFormated()
        // A finished serial shows its status instead of the latest chapter's update time.
        if (StringUtils.equals(serialStatus,"完结")){
            updateTime.text = serialStatus
        }
        else{
            updateTime.text = s
        }
        val chapterName = requireView().findViewById<TextView>(R.id.tv_lastUpdate_chapterName)

        val title = bookDetail?.book?.getLatestChapter()?.getTitle()
        chapterName.text = title

        //显示body, hide progress bar
        scrollView?.visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.bottom_root).visibility = View.VISIBLE
        requireView().findViewById<ProgressWheel>(R.id.progress_view).visibility = View.GONE
        // A blank recommendation hides both its block and the divider under it.
        val recommandStr = bookDetail?.book?.getRecDesc()
        if (TextUtils.isEmpty(recommandStr)) {
            requireView().findViewById<FrameLayout>(R.id.editor_recommand_root).visibility = View.GONE
            requireView().findViewById<View>(R.id.editor_bottom_divider).visibility = View.GONE
        } else {
            requireView().findViewById<FrameLayout>(R.id.editor_recommand_root).visibility = View.VISIBLE
            val tvBody = requireView().findViewById<RoundTextView>(R.id.tv_recommand_reason)
            tvBody.text = recommandStr
        }
        // 设置打赏
        requireView().findViewById<TextView>(R.id.bt_reward).text = "当前礼物：" + NumberFormatUtils.format(bookDetail?.book?.getTipTotal()!!)
        // 设置月票
        requireView().findViewById<TextView>(R.id.bt_monthTicket).text = "当前月票：" + NumberFormatUtils.format(
            bookDetail?.book?.getMonthVoteCount()!!
        )
    }

    /**
     * Formats a count with a smaller, bold unit. Values from 10000 up are shown in units of 10000,
     * and extraPrefix is appended after that unit.
     */
    fun getNumberSpannable(number: Int, extraPrefix:String = ""): SpannableStringBuilder {
        var result: String
        // Negative counts show as 0.
        if (number < 0) {
            result = 0.toString()
        } else if (number < 10000 ) {
            result = number.toString()
        } else if (number < 99999999) {
            if (number % 10000 == 0) {
                result = String.format("%d", number / 10000)
            }
            val df = DecimalFormat()
            //最多显示一位小数
            df.maximumFractionDigits = 1
            //整数部分不分区
            df.groupingSize = 0
            //向下取整
            df.roundingMode = RoundingMode.FLOOR
            // For example, 123456 gives 12.3456, which floors to "12.3".
            result =df.format(number / 10000.0)

        } else {
            //大于 9999个万以后
            val str: String = String.format("%d", number / 10000)
            result = str
        }
        // The space separates the number from the unit, and the span below starts after it.
        result=result+" "
        val sb = StringBuilder(result)
        // The ten-thousand unit is added only above 10000.
        if (number > 10000 ){
            sb.append("万")
        }
        sb.append(extraPrefix)
        val ssb = SpannableStringBuilder(sb)
        //单位文字使用较小字号并加粗
        val span = AbsoluteSizeSpan(ConvertUtils.sp2px(10f))
        // For 123456 with suffix "字", result is "12.3 " (length 5), so both spans cover indices 5
        // to 7, the unit and the suffix.
        val startIndex =  result.length
        var endIndex =  startIndex+extraPrefix.length
        if (number > 10000 ){
            endIndex += 1
        }
        // Both spans cover the same range; with an empty suffix and no unit it is empty.
        ssb.setSpan(span,startIndex,endIndex,SpannableStringBuilder.SPAN_INCLUSIVE_INCLUSIVE)
        val styleSpan = StyleSpan(android.graphics.Typeface.BOLD)
        ssb.setSpan(styleSpan, startIndex , endIndex, 0)

        return ssb
    }

    /**
     * The host activity's bar is destroyed first so this fragment's transparent, dark-font status
     * bar takes over. Any failure is reported instead of crashing.
     */
    override fun initImmersionBar() {
        try {
            (attachActivity as BaseActivity).getImmersionBar()?.destroy()
            // The status bar is transparent with dark font, and Flyme gets its own font color.
            mImmersionBar = ImmersionBar.with(this)
            mImmersionBar.transparentStatusBar()
                .statusBarDarkFont(true)
                .statusBarColor(R.color.transparent)
                .flymeOSStatusBarFontColor(R.color.textColorPrimary).init()
        } catch (t: Throwable) {
            // The exception goes to Bugly and to a tagged log, so the page still opens without its
            // status bar styling.
            if (t != null) {
                CrashReport.postCatchedException(t)
                Logger.t("CATCH_ERROR").b(t.toString())
            }
        }
    }
    /**
     * The button label is the only duplicate check. Once it reads collected, the call only shows a
     * toast and nothing is saved again.
     */
    fun addBookShelf(context: Context,textView: TextView, book: BookInfo) {
        // 已收藏则不继续执行
        if (StringUtils.equals(textView.text.toString(),"已收藏")) {
            ToastUtils.showShort("已收藏")
            return
        }
        // The record is saved under the current user id as a string, the same key the shelf lookup
        // in fetchData uses.
        BookShelfDataRepo.instance.saveBookShelfRecord(book, AccountHelper.get().userId.toString())
        ToastUtils.showShort("添加成功")
        textView.text = "已收藏"
        StatisticsHelper.report(context, "EXPLORE_ADDFAVORITES")
        dispatchLoginEvent()
    }

    /**
     * Posts code 11 with data true, the pair onEvent handles to mark the shelf button as
     * collected.
     */
    fun dispatchLoginEvent() {
        val loginEvent = Event<Any>()
        loginEvent.code = 11
        loginEvent.data = true
        EventDispatcher.get().post(loginEvent)
    }

    @Subscribe(threadMode = ThreadMode.POSTING, priority = 100)
    @Keep
    fun onEvent(event: Event<*>?) {
        if (event != null) {
            when (event.code) {
                // Only a true payload relabels the button, and only while the fragment is
                // attached.
                11 -> {
                    if (isAttach()) {
                        val data = event.data as Boolean?
                        if (data!=null && data) {
                            requireView().findViewById<TextView>(R.id.btn_add_shelf).text = "已收藏"
                        }
                    }
                }
                // Reloads the whole detail page. No attachment check happens here, but fetchData
                // checks attachment in its callbacks.
                12 -> {
                    fetchData()
                }
            }
        }
    }
}
