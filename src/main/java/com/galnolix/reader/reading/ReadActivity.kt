/*
 * Runs the reading screen for one book. onCreate checks the intent's book, then wires the page
 * view, page loader, bookmark view model, system broadcasts and read timer, and reads the reading
 * record before asking the presenter for the catalog. Presenter callbacks are moved onto the UI
 * thread. A chapter id that arrives before the catalog is parked in startCid and startUrl until
 * showChapterList applies it. The code that stops the timer, saves state and tears down is skipped
 * when onCreate finished early, before the page loader existed.
 */
package com.galnolix.reader.reading

import android.app.Activity
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.net.Uri
import android.os.BatteryManager
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v4.view.GravityCompat
import android.support.v4.widget.DrawerLayout
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.SparseArray
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import com.fold.recyclyerview.BaseRecyclerAdapter
import com.fold.recyclyerview.ViewHolder
import com.galnolix.common.util.PreferencesUtil
import com.galnolix.common.util.TimeUtils
import com.galnolix.common.util.ToastUtils
import com.galnolix.reader.ReadTimer
import com.galnolix.reader.ad.ReadAdDialog
import com.galnolix.reader.data.ReadTimeRepo
import com.galnolix.reader.data.ReadingRecordRepo
import com.galnolix.reader.data.ReadingRecordSource
import com.galnolix.reader.data.bean.BookMark
import com.galnolix.reader.data.bean.BookNoteCount
import com.galnolix.reader.data.bean.ReadingRecord
import com.galnolix.reader.data.bean.UserNote
import com.galnolix.reader.reading.widget.BrightnessObserver
import com.galnolix.reader.reading.widget.PageLoader
import com.galnolix.reader.reading.widget.PageView
import com.galnolix.reader.reading.widget.ReadTimeSnackbar
import com.galnolix.reader.setting.ReadSettingDialog
import com.galnolix.reader.setting.ReadSettings
import com.galnolix.reader.settings.guide.GuideDialog
import com.galnolix.reader.theme.BrightnessUtil
import com.galnolix.reader.theme.ChapterPurchaseChecker
import com.galnolix.sugeng.R
import com.galnolix.sugeng.app.account.AccountManager
import com.galnolix.sugeng.event.ChapterDownloadEvent
import com.galnolix.sugeng.event.EventDispatcher
import com.galnolix.sugeng.event.EventMessage
import com.galnolix.sugeng.model.api.APIError
import com.galnolix.sugeng.model.api.APIManager
import com.galnolix.sugeng.model.api.ResponseResultCallback
import com.galnolix.sugeng.model.bean.BookChapter
import com.galnolix.sugeng.model.bean.BookInfo
import com.galnolix.sugeng.pay.PayNavigator
import com.galnolix.sugeng.view.actvitity.BookNoteListActivity
import com.galnolix.sugeng.view.actvitity.WriteNoteActivity
import com.galnolix.sugeng.view.base.BaseActivity
import com.galnolix.sugeng.viewmodel.BookMarkViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import retrofit2.Call
import java.lang.ref.WeakReference

/**
 * The reading screen of one book. The catalog comes through [ReadPresentor] (memory, server, then
 * the local table), the last position from the reading record; the presenter downloads the open
 * chapter and the next two, the page loader sends a locked chapter to the pay flow, and a chapter
 * bought there opens when its ChapterDownloadEvent comes. A tap in the middle shows the menus:
 * chapter jumps and progress, catalog, bookmarks, night mode and the settings dialog. Progress
 * and read time are saved when the screen is left.
 */
class ReadActivity : BaseActivity(), ReadingContract.ReadingView, PageLoader.PageLoadListener,
        PageView.TouchListener, PageView.BookNoteClickListener, PageView.ShareListener,
        ReadAdDialog.AdClickListener, BrightnessObserver.BrightnessListener, ReadTimer.TickListener {

    /**
     * Intent extra keys shared by startWithChapter, onCreate and onNewIntent, plus the timing and
     * counting limits used by the read-time and ad code.
     */
    companion object {
        private const val EXTRA_BOOK = "book_info"
        private const val EXTRA_CID = "cid"
        private const val EXTRA_URL = "url"

        /** Reading pauses the read timer after this long without a touch. */
        private const val IDLE_PAUSE_MILLIS = 2 * 60 * 1000L

        /** The in-reader ad is offered after every so many chapters read forward. */
        private const val AD_CHAPTER_INTERVAL = 5

        /** Read seconds in one sitting after which the lucky-money snackbar shows. */
        private const val SNACKBAR_SECONDS = 5 * 60L

        /**
         * Opens the book at its recorded position; start2 and launch do the same through the same
         * call.
         */
        @JvmStatic
        fun start(context: Context?, book: BookInfo?) {
            startWithChapter(context, book, null, null)
        }

        @JvmStatic
        fun start2(context: Context?, book: BookInfo?) {
            startWithChapter(context, book, null, null)
        }

        @JvmStatic
        fun launch(context: Context?, book: BookInfo?) {
            startWithChapter(context, book, null, null)
        }

        /**
         * Opens the book at the chapter cid (its content at url, which the pay flow fetched for a
         * bought chapter). A reader already open is brought back and given the chapter.
         */
        @JvmStatic
        @JvmOverloads
        fun startWithChapter(context: Context?, book: BookInfo?, cid: String?, url: String? = null) {
            // A null context or book, or a book with an empty bid, returns without starting
            // anything, so callers get no error.
            if (context == null || book == null || TextUtils.isEmpty(book.bid)) {
                return
            }
            val intent = Intent(context, ReadActivity::class.java)
            intent.putExtra(EXTRA_BOOK, book)
            intent.putExtra(EXTRA_CID, cid)
            intent.putExtra(EXTRA_URL, url)
            // With CLEAR_TOP and SINGLE_TOP, a reader already on top of the stack receives the
            // intent in onNewIntent instead of a second instance being created.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, so
            // the flag is added only in that case.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    private lateinit var book: BookInfo
    /**
     * Chapter id and content url asked for at launch or by a later intent; they stay set until
     * showChapterList uses and clears them.
     */
    private var startCid: String? = null
    private var startUrl: String? = null

    private lateinit var pageView: PageView
    private lateinit var pageLoader: PageLoader
    private val presenter = ReadPresentor(this)
    private lateinit var bookMarkViewModel: BookMarkViewModel

    private lateinit var drawer: DrawerLayout
    private lateinit var topMenu: View
    private lateinit var bottomMenu: View
    private lateinit var pageTip: TextView
    private lateinit var chapterProgress: SeekBar
    private lateinit var nightModeText: TextView
    private val catalogAdapter = CatalogAdapter()

    /**
     * The reading record loaded in loadRecordThenCatalog; it stays null when none exists.
     */
    private var record: ReadingRecord? = null
    /**
     * Set once the presenter's chapter list reaches showChapterList; until then, chapter jumps are
     * parked and retries reload the catalog.
     */
    private var catalogLoaded = false
    /**
     * Chapter ids already handed to the presenter. Entries are removed when a download fails or a
     * bought chapter arrives, and retryLoad clears the whole set.
     */
    private val requestedCids = HashSet<String>()
    /**
     * Counts chapter changes that move exactly one chapter forward; every AD_CHAPTER_INTERVAL-th
     * one shows the ad.
     */
    private var chaptersReadForward = 0
    /**
     * Starts at -1, so the first chapter opened is never counted as moving forward.
     */
    private var lastChapterIndex = -1
    /**
     * Chapter whose notes are shown; replies for any other chapter are dropped in reloadNotes.
     */
    private var notesChapterId: String? = null

    private lateinit var readTimer: ReadTimer
    private val idlePauseTask = IdlePauseTask()
    /**
     * Start of the current sitting, stored with each saved read time; reset in every onResume.
     */
    private var readStartTime = TimeUtils.getNowString()
    /**
     * Timer seconds already written by saveReadTime, so each save stores only the difference.
     */
    private var savedReadSeconds = 0L
    private var snackbarShown = false

    /**
     * Battery changes and minute ticks repaint the page loader's status area. Battery changes are
     * sticky, so the current level arrives as soon as the receiver is registered.
     */
    private val systemReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Skips broadcasts that would arrive before the page loader exists.
            if (!::pageLoader.isInitialized) {
                return
            }
            when (intent.action) {
                Intent.ACTION_BATTERY_CHANGED -> {
                    val level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0)
                    val scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100)
                    // Scales the level to a percentage, for example level 45 with scale 200 gives
                    // 22. A zero or negative scale passes the raw level.
                    pageLoader.setPendingPosition(if (scale > 0) level * 100 / scale else level)
                }
                Intent.ACTION_TIME_TICK -> pageLoader.refreshView()
            }
        }
    }

    override fun needsImmersionBar(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing book or empty bid finishes the screen at once. The lifecycle overrides below
        // check isInitialized because the lateinit fields stay unset in that case.
        val bookExtra = intent.getParcelableExtra<BookInfo>(EXTRA_BOOK)
        if (bookExtra == null || TextUtils.isEmpty(bookExtra.bid)) {
            ToastUtils.showShort("书籍信息错误")
            finish()
            return
        }
        book = bookExtra
        startCid = intent.getStringExtra(EXTRA_CID)
        startUrl = intent.getStringExtra(EXTRA_URL)

        setContentView(R.layout.activity_read)
        initViews()
        applyFullScreen(ReadSettings.getInstance().isFullScreen)
        applyBrightness()
        lifecycle.addObserver(BrightnessObserver(this, this))

        // The page loader comes from the page view and is bound to this book; it must exist before
        // the receiver, timer and presenter below can use it.
        pageLoader = pageView.getOrCreatePageLoader(book)
        pageLoader.setListener(this)
        // Night mode left on at the last reading is shown again.
        if (ReadSettings.getInstance().isNightMode) pageLoader.setNightMode(true)

        bookMarkViewModel = ViewModelProviders.of(this).get(BookMarkViewModel::class.java)
        // The view model is given the book id and asked for its bookmarks up front, so
        // showBookMarks normally finds data ready.
        bookMarkViewModel.bookId.value = book.bid
        bookMarkViewModel.loadBookMarks(book.bid)

        val filter = IntentFilter()
        filter.addAction(Intent.ACTION_BATTERY_CHANGED)
        filter.addAction(Intent.ACTION_TIME_TICK)
        // Registered only after pageLoader is set, which keeps the isInitialized check in
        // onDestroy matching the registration.
        registerReceiver(systemReceiver, filter)

        readTimer = ReadTimer.obtain()
        readTimer.setListener(this)
        // The timer starts counting, and the idle task is scheduled to pause it if no touch comes
        // within two minutes.
        readTimer.restart()
        handler.postDelayed(idlePauseTask, IDLE_PAUSE_MILLIS)

        presenter.start()
        // The catalog request waits until the reading record has been read, so showChapterList can
        // open at the recorded position.
        loadRecordThenCatalog()
        uploadPrivilegeBookIfNeeded()

        // The guide dialog shows on the first launch only; the flag is cleared before showing it.
        if (ReadSettings.getInstance().isFirstIn) {
            ReadSettings.getInstance().clearFirstIn()
            GuideDialog(this).show()
        }
    }

    private fun initViews() {
        pageView = findViewById(R.id.read_page_view)
        drawer = findViewById(R.id.read_drawer)
        topMenu = findViewById(R.id.read_top_menu)
        bottomMenu = findViewById(R.id.read_bottom_menu)
        pageTip = findViewById(R.id.read_tv_page_tip)
        chapterProgress = findViewById(R.id.read_sb_chapter_progress)
        nightModeText = findViewById(R.id.read_tv_night_mode)

        pageView.setTouchListener(this)
        pageView.setBookNoteClickListener(this)
        pageView.setShareLongImgClickListener(this)
        // The bottom menu applies window insets through BottomInsetsListener.
        bottomMenu.setOnApplyWindowInsetsListener(BottomInsetsListener())

        findViewById<TextView>(R.id.read_tv_title).text = book.title
        findViewById<ImageView>(R.id.read_iv_back).setOnClickListener { finish() }
        findViewById<ImageView>(R.id.read_iv_bookmark).setOnClickListener { addBookMark() }
        // This icon resets the page view's page.
        findViewById<ImageView>(R.id.read_iv_note_icon).setOnClickListener { pageView.resetPage() }
        // The previous and next buttons go through openChapter, the same route as a catalog tap,
        // not straight to the page loader.
        findViewById<TextView>(R.id.read_tv_pre_chapter).setOnClickListener { openPrevChapter() }
        findViewById<TextView>(R.id.read_tv_next_chapter).setOnClickListener { openNextChapter() }
        findViewById<TextView>(R.id.read_tv_category).setOnClickListener {
            hideMenu()
            drawer.openDrawer(GravityCompat.START)
        }
        // Closes the menus and opens the settings dialog, which gets the page loader so it can
        // apply changes directly.
        findViewById<TextView>(R.id.read_tv_setting).setOnClickListener {
            hideMenu()
            ReadSettingDialog(this, pageLoader).show()
        }
        findViewById<TextView>(R.id.read_tv_bookmarks).setOnClickListener { showBookMarks() }
        nightModeText.setOnClickListener { toggleNightMode() }
        updateNightModeText()

        chapterProgress.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // While dragging, the tip shows a 1-based page number, for example progress 0 with max
            // 9 reads 1/10.
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    pageTip.visibility = View.VISIBLE
                    pageTip.text = "${progress + 1}/${seekBar.max + 1}"
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            // The page changes only when the drag ends, not on every progress step.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                pageTip.visibility = View.GONE
                pageLoader.gotoPage(seekBar.progress)
            }
        })

        findViewById<TextView>(R.id.read_drawer_title).text = book.title
        val catalogView = findViewById<RecyclerView>(R.id.read_rv_catalog)
        catalogView.layoutManager = LinearLayoutManager(this)
        catalogView.adapter = catalogAdapter
        catalogAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseRecyclerAdapter<*, *>?, view: View?, position: Int) {
                // A catalog tap closes the drawer and routes the chapter through openChapter;
                // getItem returning null ends the handler.
                drawer.closeDrawer(GravityCompat.START)
                val chapter = catalogAdapter.getItem(position) ?: return
                openChapter(chapter)
            }
        })
    }

    /**
     * The reading record is read first, so the catalog opens at the recorded chapter.
     */
    private fun loadRecordThenCatalog() {
        // With or without a record, the presenter is asked for the book, so the catalog always
        // loads. Only the record field differs.
        ReadingRecordRepo.getInstance().loadRecord(book.bid, object : ReadingRecordSource.GetRecordCallback {
            override fun onRecordLoaded(record: ReadingRecord) {
                this@ReadActivity.record = record
                presenter.loadBook(book.bid)
            }

            override fun onDataNotAvailable() {
                presenter.loadBook(book.bid)
            }
        })
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // An intent without a book is ignored.
        val newBook = intent.getParcelableExtra<BookInfo>(EXTRA_BOOK) ?: return
        if (newBook.bid != book.bid) {
            // another book: this one is saved and the screen starts over with the new one
            pageLoader.saveReadingRecord()
            setIntent(intent)
            recreate()
            return
        }
        // For the same book, only the chapter and url from the new intent are applied.
        showChapterAt(intent.getStringExtra(EXTRA_CID), intent.getStringExtra(EXTRA_URL))
    }

    /**
     * Opens the chapter cid, whose content is at url when the pay flow fetched it for a bought
     * chapter; before the catalog is in, it is kept for when it comes.
     */
    private fun showChapterAt(cid: String?, url: String?) {
        // An empty or null cid does nothing.
        if (cid == null || TextUtils.isEmpty(cid)) {
            return
        }
        // Before the catalog arrives there are no chapters to search, so the request is parked for
        // showChapterList; a later call overwrites an earlier parked one.
        if (!catalogLoaded) {
            startCid = cid
            startUrl = url
            return
        }
        // A cid not in the page loader's chapters is dropped.
        val chapter = findChapter(cid) ?: return
        if (!TextUtils.isEmpty(url)) {
            // The url is written onto the chapter object in the page loader's list, so the loader
            // finds the content address there.
            chapter.url = url
        }
        // The cid leaves requestedCids so that requestChapters can ask for it again if it is still
        // missing.
        requestedCids.remove(cid)
        pageLoader.jumpToChapter(cid)
    }

    // ---------- ReadingContract.ReadingView ----------

    override fun showChapterList(chapters: List<BookChapter>) {
        runOnUiThread {
            if (isFinishing) return@runOnUiThread
            // Marks the catalog as present before anything else, so showChapterAt calls made from
            // here on jump directly.
            catalogLoaded = true
            pageLoader.setChapters(chapters)
            val cid = startCid
            if (!TextUtils.isEmpty(cid) && !TextUtils.isEmpty(startUrl)) {
                // A parked url is stored on its chapter before loading, as showChapterAt does.
                findChapter(cid)?.url = startUrl
            }
            // How the record is used: if its chapter id is found, chapterPos is moved to that
            // index. If the id is gone but chapterPos is still inside the list, the old position
            // is used. Otherwise the record is ignored.
            val record = this.record
            if (record != null) {
                // the position in the catalog may have moved since the record was written
                val index = chapters.indexOfFirst { it.cid == record.chapterId }
                if (index >= 0) {
                    record.chapterPos = index
                    pageLoader.setReadingRecord(record)
                } else if (record.chapterPos < chapters.size) {
                    pageLoader.setReadingRecord(record)
                }
            }
            // A parked chapter other than the recorded one overrides the record, for example a
            // bought chapter opened from the pay flow; an unknown cid keeps the record's position.
            if (!TextUtils.isEmpty(cid) && (record == null || record.chapterId != cid)) {
                val index = chapters.indexOfFirst { it.cid == cid }
                if (index >= 0) {
                    pageLoader.setChapterIndex(index)
                }
            }
            // The parked request is used once, then cleared before load so it cannot be applied
            // again.
            startCid = null
            startUrl = null
            pageLoader.load()
        }
    }

    /**
     * The drawer gets a copy of the list, so later changes to the caller's list do not reach the
     * adapter.
     */
    override fun showCatalog(catalog: List<BookChapter>) {
        runOnUiThread {
            catalogAdapter.setNewData(ArrayList(catalog))
        }
    }

    override fun showChapter(chapter: BookChapter) {
        runOnUiThread {
            // A chapter arriving from the presenter reopens the current page if that chapter was
            // the one it was waiting for.
            if (!isFinishing) reopenIfWaiting()
        }
    }

    override fun showPosition(position: Int) {
        runOnUiThread {
            if (isFinishing) return@runOnUiThread
            // The given value becomes the page loader's view status, and the page view redraws to
            // show it.
            pageLoader.setViewStatus(position)
            pageView.showNextPage()
        }
    }

    /**
     * A chapter was saved to the device: the current chapter opens if it was the one missing.
     */
    override fun showLoading() {
        runOnUiThread {
            if (!isFinishing) reopenIfWaiting()
        }
    }

    /**
     * A download failed: if the current chapter is still missing, the page says so and a tap
     * retries.
     */
    override fun hideLoading() {
        runOnUiThread {
            if (isFinishing) return@runOnUiThread
            val chapter = pageLoader.currentChapter ?: return@runOnUiThread
            // Only status 1 with the chapter still missing counts as a failure for the open page;
            // failures for other chapters leave the page as it is.
            if (pageLoader.getViewStatus() == 1 && !ChapterPurchaseChecker.isDownloaded(chapter)) {
                // Removing the cid lets the retry in onCenterTap ask for it again.
                requestedCids.remove(chapter.cid)
                pageLoader.onContentError()
            }
        }
    }

    /**
     * Restores progress only when the status is not 2 and the current chapter is now on the
     * device; in any other case nothing happens.
     */
    private fun reopenIfWaiting() {
        val chapter = pageLoader.currentChapter ?: return
        if (pageLoader.getViewStatus() != 2 && ChapterPurchaseChecker.isDownloaded(chapter)) {
            pageLoader.restoreProgress()
        }
    }

    // ---------- chapters ----------

    private fun findChapter(cid: String?): BookChapter? {
        // Searches the page loader's chapter list; returns null before the list is set or when no
        // chapter matches.
        return pageLoader.chapters?.firstOrNull { it.cid == cid }
    }

    /**
     * The chapter at index and the next two that are not on the device yet go to the presenter,
     * once each: it downloads those whose address is known and asks the server for a logged-in
     * user's paid ones. A locked chapter is sent to the pay flow by the page loader.
     */
    private fun requestChapters(index: Int) {
        // How the request is built: the window is clamped to the end of the list and filtered. For
        // example, index 8 of 10 chapters takes chapters 8 and 9. requestedCids.add is false for
        // an id already asked for, so each chapter is requested at most once until its id is
        // removed or the set is cleared.
        val chapters = pageLoader.chapters ?: return
        if (index < 0 || index >= chapters.size) return
        val wanted = chapters.subList(index, Math.min(index + 3, chapters.size))
                .filter { !ChapterPurchaseChecker.isDownloaded(it) && requestedCids.add(it.cid) }
        // Nothing goes to the presenter when every chapter in the window is on the device or
        // already requested.
        if (wanted.isNotEmpty()) {
            presenter.loadChapter(book, wanted)
        }
    }

    private fun openChapter(chapter: BookChapter) {
        // The activity is passed weakly, so the pay flow does not hold on to the screen.
        PayNavigator.openChapter(WeakReference(this), book, chapter)
    }

    private fun openPrevChapter() {
        // At the first chapter a toast is shown instead of a jump.
        if (!pageLoader.hasPrevChapter()) {
            ToastUtils.showShort("已经是第一章了")
            return
        }
        val chapters = pageLoader.chapters ?: return
        openChapter(chapters[pageLoader.chapterIndex - 1])
    }

    private fun openNextChapter() {
        val chapters = pageLoader.chapters ?: return
        // The index check guards against reading past the end, where a toast is shown instead.
        if (pageLoader.chapterIndex + 1 >= chapters.size) {
            ToastUtils.showShort("已经是最后一章了")
            return
        }
        openChapter(chapters[pageLoader.chapterIndex + 1])
    }

    // ---------- PageLoader.PageLoadListener ----------

    override fun onPageIndexChanged(index: Int) {
        // Values outside 0..max are ignored, which keeps the bar unchanged while a new chapter's
        // page count is not yet set.
        if (index >= 0 && index <= chapterProgress.max) {
            chapterProgress.progress = index
        }
    }

    override fun onChapterChanged(chapterIx: Int, cid: String?) {
        // The catalog is redrawn so the new current chapter is marked.
        catalogAdapter.currentCid = cid
        catalogAdapter.notifyDataSetChanged()
        // Only a step of exactly one chapter forward counts. For example, 4 to 5 adds one, while 5
        // to 3 or 5 to 7 adds nothing, and the fifth counted step shows the ad.
        if (lastChapterIndex >= 0 && chapterIx == lastChapterIndex + 1) {
            chaptersReadForward++
            if (chaptersReadForward % AD_CHAPTER_INTERVAL == 0) {
                showReadAd()
            }
        }
        lastChapterIndex = chapterIx
        // Every chapter change asks for that chapter and the next two, and reloads notes if the
        // chapter differs.
        requestChapters(chapterIx)
        loadNotes(cid)
    }

    override fun onPageCountChanged(count: Int) {
        // A page count of 12 gives max 11; a count of 0 gives max 0 instead of a negative value.
        chapterProgress.max = Math.max(count - 1, 0)
    }

    override fun onChaptersUpdated(chapterList: List<BookChapter>?) {
        catalogAdapter.setNewData(ArrayList(chapterList ?: emptyList()))
    }

    override fun onChaptersLoaded(chapterList: List<BookChapter>?) {
        // the drawer's catalog comes from the presenter (showCatalog)
    }

    // ---------- notes ----------

    private fun loadNotes(cid: String?) {
        // Null or unchanged chapter ids do not reload notes.
        if (cid == null || cid == notesChapterId) return
        notesChapterId = cid
        reloadNotes()
    }

    private fun reloadNotes() {
        val cid = notesChapterId ?: return
        // Note counts are requested whether or not the user is logged in. Failures leave the page
        // as it was.
        APIManager.get().api.getChapterNote(book.bid, cid).enqueue(object : ResponseResultCallback<List<BookNoteCount>>() {
            override fun onSuccess(call: Call<List<BookNoteCount>>?, counts: List<BookNoteCount>?) {
                runOnUiThread {
                    // A reply for a chapter that is no longer current, or for a finishing screen,
                    // is dropped.
                    if (isFinishing || cid != notesChapterId) return@runOnUiThread
                    val noteCounts = SparseArray<BookNoteCount>()
                    // Counts are keyed by paragraph id; when ids repeat, the later entry replaces
                    // the earlier one.
                    counts?.forEach { noteCounts.put(it.paragraphId, it) }
                    pageView.clearSelectedNotes()
                    pageView.setChapterNoteCount(noteCounts)
                }
            }

            override fun onFail(call: Call<List<BookNoteCount>>?, error: APIError?) {
            }
        })
        // Logged-out users get no personal highlights, and any old ones are cleared.
        if (!AccountManager.getInstance().isLoggedIn) {
            pageView.clearHighlights()
            return
        }
        // The user's own notes for the chapter replace the current highlights when they arrive.
        APIManager.get().api.getUserNote(book.bid, cid).enqueue(object : ResponseResultCallback<List<UserNote>>() {
            override fun onSuccess(call: Call<List<UserNote>>?, notes: List<UserNote>?) {
                runOnUiThread {
                    if (isFinishing || cid != notesChapterId) return@runOnUiThread
                    pageView.clearHighlights()
                    if (notes != null) pageView.addNotes(notes)
                }
            }

            override fun onFail(call: Call<List<UserNote>>?, error: APIError?) {
            }
        })
    }

    override fun onClick(selection: PageView.UserSelection, type: Int) {
        // Nothing happens before a chapter is open.
        val cid = pageLoader.currentChapterId ?: return
        // Type 10101 clears the selection and opens the note editor with the selected text and its
        // paragraph range; any other type opens the note list for the selection.
        if (type == 10101) {
            pageView.clearSelection()
            WriteNoteActivity.start(this, book.bid, cid, selection.text, selection.paragraphId,
                    selection.startIndex, selection.endIndex)
        } else {
            BookNoteListActivity.launch(this, book.bid, cid, selection)
        }
    }

    override fun onShare(text: String) {
        pageView.clearSelection()
        // Runs on the main thread and suspends while fetching the book detail.
        GlobalScope.launch(Dispatchers.Main) {
            if (book.authorNameStr == null) {
                // a book from the shelf's table has no author: it comes with the book's detail
                try {
                    // A failed request is swallowed and the author stays null, so sharing still
                    // goes ahead.
                    book.authorNameStr = APIManager.get().api.getBookDetailAsync(book.bid).await().book?.authorNameStr
                } catch (e: Exception) {
                }
            }
            // The screen may have finished while the request was pending, so the share screen
            // opens only if it has not.
            if (!isFinishing) {
                BookLongImageActivity.start(BookLongImageActivity.ShareData(book.title, book.authorNameStr, text,
                        "摘自《${book.title}》"), this@ReadActivity)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(message: EventMessage<*>?) {
        // Events before the page loader exists, or null messages, are ignored.
        if (message == null || !::pageLoader.isInitialized) return
        when (message.code) {
            // Code 1 retries the privilege upload and reloads notes. Code 10 is the code
            // toggleNightMode posts and refreshes the menu colours. 13 reloads notes. 14 also
            // reloads notes and shows a toast when its data is a positive Int.
            1 -> {
                uploadPrivilegeBookIfNeeded()
                reloadNotes()
            }
            10 -> updateNightModeText()
            // A downloaded or bought chapter is opened through showChapterAt, which parks it if
            // the catalog is not in yet.
            ChapterDownloadEvent.eventCode -> (message.data as? BookChapter)?.let { showChapterAt(it.cid, it.url) }
            13 -> reloadNotes()
            14 -> {
                val reward = message.data
                if (reward is Int && reward > 0) {
                    ToastUtils.showShort("发表成功，获得${reward}币")
                }
                reloadNotes()
            }
        }
    }

    // ---------- menus ----------

    private fun isMenuShowing() = topMenu.visibility == View.VISIBLE

    private fun toggleMenu() {
        if (isMenuShowing()) hideMenu() else showMenu()
    }

    private fun showMenu() {
        topMenu.visibility = View.VISIBLE
        bottomMenu.visibility = View.VISIBLE
        // Full screen is turned off while the menus show, and hideMenu restores the saved setting.
        applyFullScreen(false)
    }

    private fun hideMenu() {
        topMenu.visibility = View.GONE
        bottomMenu.visibility = View.GONE
        // The page tip from the seek bar is hidden along with the menus.
        pageTip.visibility = View.GONE
        applyFullScreen(ReadSettings.getInstance().isFullScreen)
    }

    private fun applyFullScreen(fullScreen: Boolean) {
        if (fullScreen) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
    }

    private fun toggleNightMode() {
        val night = !ReadSettings.getInstance().isNightMode
        // The page loader switches at once. The menu labels and colours change through the code-10
        // branch of onEvent, which handles the message posted here.
        pageLoader.setNightMode(night)
        val message = EventMessage<Boolean>()
        message.code = 10
        message.data = night
        EventDispatcher.getInstance().post(message)
    }

    private fun updateNightModeText() {
        val night = ReadSettings.getInstance().isNightMode
        nightModeText.text = if (night) "日间" else "夜间"
        topMenu.setBackgroundColor(if (night) Color.parseColor("#0B0C0D") else Color.WHITE)
        bottomMenu.setBackgroundColor(if (night) Color.parseColor("#0B0C0D") else Color.WHITE)
        // The same colour is applied to the title and all six menu buttons.
        val textColor = ContextCompat.getColor(this, if (night) R.color.nb_read_menu_text else R.color.textColorPrimary)
        for (id in intArrayOf(R.id.read_tv_title, R.id.read_tv_pre_chapter, R.id.read_tv_next_chapter,
                R.id.read_tv_category, R.id.read_tv_night_mode, R.id.read_tv_setting, R.id.read_tv_bookmarks)) {
            findViewById<TextView>(id).setTextColor(textColor)
        }
    }

    private fun addBookMark() {
        // A bookmark is saved only in view status 2; otherwise a toast is shown.
        if (pageLoader.getViewStatus() != 2) {
            ToastUtils.showShort("本章还未加载完成")
            return
        }
        pageLoader.saveBookMark()
        ToastUtils.showShort("已添加书签")
        // The bookmarks are reloaded so the view model's list includes the new one.
        bookMarkViewModel.loadBookMarks(book.bid)
    }

    private fun showBookMarks() {
        hideMenu()
        // The observer removes itself on its first value, so each tap shows at most one dialog
        // even if the list changes later.
        bookMarkViewModel.bookMarks.observe(this, object : Observer<List<BookMark>> {
            override fun onChanged(marks: List<BookMark>?) {
                bookMarkViewModel.bookMarks.removeObserver(this)
                if (marks == null || marks.isEmpty()) {
                    ToastUtils.showShort("还没有书签")
                    return
                }
                // A bookmark without a chapter name shows a blank row.
                val names = Array<CharSequence>(marks.size) { marks[it].chapterName ?: "" }
                AlertDialog.Builder(this@ReadActivity)
                        .setTitle("书签")
                        .setItems(names) { _, which -> pageLoader.jumpToBookMark(marks[which]) }
                        .show()
            }
        })
    }

    private fun showReadAd() {
        // Showing a DialogFragment after state is saved throws, so the ad is skipped then.
        if (supportFragmentManager.isStateSaved) return
        // Reading time is not counted while the ad is up; onDismissed resumes the timer.
        readTimer.pause()
        val dialog = ReadAdDialog()
        dialog.adClickCallback = this
        dialog.show(supportFragmentManager, "read_ad")
    }

    override fun onAdClicked2() {
    }

    override fun onDismissed(hasClicked: Boolean) {
        readTimer.resume()
    }

    // ---------- PageView.TouchListener ----------

    override fun onTouchDown(x: Int, y: Int): Boolean {
        onUserActive()
        // A touch while the menus show only hides them and returns false; otherwise it returns
        // true.
        if (isMenuShowing()) {
            hideMenu()
            return false
        }
        return true
    }

    override fun onTouchRelease(x: Int, y: Int) {
    }

    override fun onTouchCancel() {
    }

    override fun onMoveEvent(x: Int, y: Int) {
    }

    override fun onLongPressDown(x: Int, y: Int) {
    }

    override fun onLongPressUp(x: Int, y: Int) {
    }

    override fun onCenterTap() {
        // In status 3, a center tap retries the load instead of opening the menus.
        if (pageLoader.getViewStatus() == 3) {
            retryLoad()
            return
        }
        toggleMenu()
    }

    /**
     * After a failed load a tap tries again: the catalog, or the current chapter.
     */
    private fun retryLoad() {
        // Shows the page in status 1 again before the new request is made.
        pageLoader.setViewStatus(1)
        pageView.showNextPage()
        if (!catalogLoaded) {
            presenter.loadBook(book.bid)
        } else {
            // All ids are forgotten, so every missing chapter in the window is requested again.
            requestedCids.clear()
            requestChapters(pageLoader.chapterIndex)
        }
    }

    override fun onDragStart(x: Int, y: Int) {
    }

    override fun onDragMove(x: Int, y: Int) {
    }

    override fun onTapAt(x: Int, y: Int) {
    }

    override fun onParagraphSelect(x: Int, y: Int, isCurrent: Boolean): Boolean {
        return false
    }

    override fun onPageTurned() {
    }

    override fun onPrevPageLoad() {
        // Turning a page counts as activity, the same as a touch.
        onUserActive()
    }

    override fun onNextPageLoad() {
        onUserActive()
    }

    // ---------- read time ----------

    private fun onUserActive() {
        // Restarts the two-minute idle countdown and resumes the timer if the idle task had paused
        // it.
        handler.removeCallbacks(idlePauseTask)
        readTimer.resume()
        handler.postDelayed(idlePauseTask, IDLE_PAUSE_MILLIS)
    }

    override fun onTick(seconds: Long) {
        // Shows once per screen instance, after 300 timer seconds; the message depends on login.
        if (!snackbarShown && seconds >= SNACKBAR_SECONDS) {
            snackbarShown = true
            val text = if (AccountManager.getInstance().isLoggedIn) "阅读满${SNACKBAR_SECONDS / 60}分钟，点击领取阅读红包"
            else "登录后阅读可领取红包"
            ReadTimeSnackbar.showReadTimeSnackbar(pageView, layoutInflater, text, ReadSettings.getInstance().isNightMode)
        }
    }

    private fun saveReadTime() {
        // Saves only the seconds since the last save. For example, 300 passed with 120 already
        // saved stores 180 and moves the mark to 300.
        val seconds = readTimer.getSecondsPassed() - savedReadSeconds
        // Nothing is stored when no new seconds have passed.
        if (seconds <= 0) return
        savedReadSeconds = readTimer.getSecondsPassed()
        ReadTimeRepo.saveReadTimeToDb(seconds.toInt(), book.bid, readStartTime)
        ReadTimeRepo.addReadTime(seconds.toInt())
        if (AccountManager.getInstance().isLoggedIn) {
            // Read time is uploaded only for a logged-in user; it is saved locally either way.
            ReadTimeRepo.uploadReadTimeData()
        }
    }

    // ---------- brightness ----------

    private fun applyBrightness() {
        val settings = ReadSettings.getInstance()
        // A negative stored brightness is handled like the automatic setting.
        if (settings.isBrightnessAuto || settings.brightness < 0) {
            BrightnessUtil.setAutoBrightness(this)
        } else {
            BrightnessUtil.setBrightness(this, settings.brightness)
        }
    }

    override fun onBrightnessChanged(selfChange: Boolean, uri: Uri?) {
        // A system brightness change is applied only in automatic mode; a fixed brightness stays
        // as set.
        if (ReadSettings.getInstance().isBrightnessAuto) {
            BrightnessUtil.setAutoBrightness(this)
        }
    }

    // ---------- privilege book ----------

    private fun uploadPrivilegeBookIfNeeded() {
        // Runs only for a logged-in user whose book id matches the one stored under
        // clip_free_book; the call's result goes to uploadPrivilegeBook.
        if (!AccountManager.getInstance().isLoggedIn) return
        if (book.bid != PreferencesUtil.get("clip_free_book", "")) return
        GlobalScope.launch(Dispatchers.Main) {
            uploadPrivilegeBook(APIManager.get().api.uploadUserPriviligeBookAsync(book.bid))
        }
    }

    // ---------- lifecycle ----------

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Volume keys turn pages only when the setting is on, the loader exists and the menus are
        // hidden; in any other case the keys behave normally.
        if (ReadSettings.getInstance().isVolumeTurnPage && ::pageLoader.isInitialized && !isMenuShowing()) {
            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                pageView.prevPage()
                return true
            } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                pageView.nextPage()
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        // the volume keys turn pages without the volume changing
        if (ReadSettings.getInstance().isVolumeTurnPage && !isMenuShowing() &&
                (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)) {
            // The key-up is consumed under the same setting and menu conditions as the key-down.
            return true
        }
        return super.onKeyUp(keyCode, event)
    }

    override fun onBackPressed() {
        // Back closes the drawer first, then the menus, and only then leaves the screen. The
        // isInitialized checks cover a screen that finished inside onCreate.
        if (::drawer.isInitialized && drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START)
            return
        }
        if (::topMenu.isInitialized && isMenuShowing()) {
            hideMenu()
            return
        }
        super.onBackPressed()
    }

    override fun onResume() {
        super.onResume()
        if (!::pageLoader.isInitialized) return
        // Each resume starts a new sitting for the saved read time and restarts the idle
        // countdown.
        readStartTime = TimeUtils.getNowString()
        onUserActive()
        if (pageLoader.getViewStatus() == 8) {
            // back from the pay flow without the chapter: the page that was open is shown again
            pageLoader.setViewStatus(if (pageLoader.pages != null) 2 else 1)
            pageView.showNextPage()
        }
        // settings may have changed in ReaderSettingMoreActivity
        if (!isMenuShowing()) applyFullScreen(ReadSettings.getInstance().isFullScreen)
    }

    /**
     * Order matters: the idle task is stopped and the timer paused before the time is saved, and
     * the reading position is saved on every pause.
     */
    override fun onPause() {
        super.onPause()
        if (!::pageLoader.isInitialized) return
        handler.removeCallbacks(idlePauseTask)
        readTimer.pause()
        saveReadTime()
        pageLoader.saveReadingRecord()
    }

    override fun onDestroy() {
        // All teardown is skipped when onCreate finished before the page loader was created,
        // because the receiver and timer were never set up.
        if (::pageLoader.isInitialized) {
            handler.removeCallbacks(idlePauseTask)
            unregisterReceiver(systemReceiver)
            pageLoader.release()
            // The listener is cleared before the shared timer is released, so no tick reaches a
            // destroyed screen.
            readTimer.setListener(null)
            ReadTimer.release()
            ReaderSettingMoreActivity.setPageModeListener(null)
        }
        super.onDestroy()
    }

    /**
     * The chapters in the drawer; the open chapter is marked.
     */
    private class CatalogAdapter : BaseRecyclerAdapter<BookChapter, ViewHolder>(R.layout.item_read_catalog) {
        /**
         * Set on every chapter change; the row with this cid gets the highlight colour.
         */
        var currentCid: String? = null

        override fun convert(holder: ViewHolder?, item: BookChapter?) {
            if (holder == null || item == null) return
            holder.setText(R.id.item_read_catalog_title, item.title)
            // Colour priority: the current chapter first, then purchased chapters, then all
            // others.
            holder.setTextColor(R.id.item_read_catalog_title,
                    if (item.cid == currentCid) Color.parseColor("#4D8BEE")
                    else if (ChapterPurchaseChecker.isPurchased(item)) Color.parseColor("#333333")
                    else Color.parseColor("#999999"))
        }
    }
}
