/*
 * Holds the bookshelf screen's state in LiveData: the current user's books from the local
 * database, the total reading time, header data and an ad from the API. Construction sets default
 * values, starts every load, registers listeners for BookInfo and ReadTimeRecord changes and
 * enqueues background sync work. A BookInfo change schedules a reload on a shared Handler after a
 * short delay, so a burst of changes costs one query. Query results are sorted off the main
 * thread, then published on the main thread with an add-book entry appended. onCleared drops any
 * pending reload and unregisters both listeners.
 */
package com.galnolix.sugeng.viewmodel

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.MutableLiveData
import android.os.Handler
import android.util.Log

import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager

import com.galnolix.common.util.TimeUtils
import com.galnolix.reader.data.ReadTimeRepo
import com.galnolix.reader.data.bean.ReadTimeRecord
import com.galnolix.sugeng.app.account.AccountManager
import com.galnolix.sugeng.model.api.APIManager
import com.galnolix.sugeng.model.bean.BookChapter
import com.galnolix.sugeng.model.bean.BookInfo
import com.galnolix.sugeng.model.bean.BookInfo_Table
import com.galnolix.sugeng.model.bean.BookShelfHeaderMeta
import com.galnolix.sugeng.model.bean.SplashAd
import com.galnolix.sugeng.sync.FetchBookUpdateWorker
import com.galnolix.sugeng.sync.MergeGuestBookWorker
import com.galnolix.sugeng.sync.PullBookShelfWorker
import com.galnolix.sugeng.utils.JsonUtils
import com.galnolix.sugeng.view.adapter.BookshelfAdapter
import com.raizlabs.android.dbflow.runtime.DirectModelNotifier
import com.raizlabs.android.dbflow.sql.language.SQLite
import com.raizlabs.android.dbflow.structure.BaseModel
import com.raizlabs.android.dbflow.structure.database.transaction.QueryTransaction

import java.util.Collections
import java.util.Comparator

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class BookShelfViewModel(private val context: Application) : AndroidViewModel(context) {

    /**
     * Sorted books followed by addBookItem, or an empty list when the user has no books.
     */
    val bookListLiveData: MutableLiveData<List<BookInfo>> = MutableLiveData()
    /**
     * True only when the last query returned no books; starts as false.
     */
    val emptyLiveData: MutableLiveData<Boolean> = MutableLiveData()
    val readTimeLiveData: MutableLiveData<Int> = MutableLiveData()
    val splashAdLiveData: MutableLiveData<SplashAd> = MutableLiveData()
    val headerMetaLiveData: MutableLiveData<BookShelfHeaderMeta> = MutableLiveData()
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the ViewModel, so
     * reloadBooksTask runs on that thread.
     */
    private val handler: Handler = Handler()
    /**
     * One placeholder entry appended after the books in every published list; init gives it
     * BookshelfAdapter.addBookHolderId as its bid so the adapter can tell it apart from real
     * books.
     */
    val addBookItem: BookInfo = BookInfo()
    /**
     * Kept as a single instance so removeCallbacks can find and cancel a reload that is still
     * pending.
     */
    private val reloadBooksTask = object : Runnable {
        override fun run() {
            loadBookShelf()
        }
    }
    private val bookChangeListener: BookChangeListener = BookChangeListener()
    private val readTimeChangeListener: ReadTimeChangeListener = ReadTimeChangeListener()

    private val dateComparator = DateComparator()

    /**
     * The defaults are set before the loads start, so observers see false and 0 until the
     * asynchronous results arrive.
     */
    init {
        emptyLiveData.value = false
        readTimeLiveData.value = 0
        loadBookShelf()
        loadAd()
        loadHeaderData()
        addBookItem.bid = BookshelfAdapter.addBookHolderId
        DirectModelNotifier.get().registerForModelChanges(BookInfo::class.java, bookChangeListener)
        DirectModelNotifier.get().registerForModelChanges(ReadTimeRecord::class.java, readTimeChangeListener)
        enqueueSyncWorkers()
    }


    /**
     * Fetches the locally stored total in a child coroutine and assigns it only after await, back
     * on the main dispatcher.
     */
    fun loadReadTimeLocal() {
        GlobalScope.launch(Dispatchers.Main) {
            val time = GlobalScope.async {
                ReadTimeRepo.fetchReadTotalTimeSuspend()
            }.await()
            readTimeLiveData.value = time
        }
    }

    /**
     * When logged in, the server's read time is shown and saved locally. For a guest, the local
     * time is combined with the server's background and link. On any failure, the header gets
     * empty strings, the local time and a last argument of !isLoggedIn().
     */
    fun loadHeaderData() {
        GlobalScope.launch(Dispatchers.Main) {
            try {
                val meta = APIManager.get().getApi().fetchBookShelfHeader().await()
                val accountManager = AccountManager.getInstance()
                if (accountManager.isLoggedIn()) {
                    readTimeLiveData.value = meta.readTime
                    ReadTimeRepo.saveTotalReadTime(meta.readTime)
                    headerMetaLiveData.value = meta
                } else {
                    val localTime = ReadTimeRepo.getLocalTotalReadTime()
                    readTimeLiveData.value = localTime
                    headerMetaLiveData.value = BookShelfHeaderMeta(false, meta.background, meta.link, localTime, 0, true)
                }
            } catch (e: Exception) {
                Log.e("wtf", "fetch header failed $e")
                val localTime = ReadTimeRepo.getLocalTotalReadTime()
                val accountManager = AccountManager.getInstance()
                val meta = BookShelfHeaderMeta(false, "", "", localTime, 0, !accountManager.isLoggedIn())
                headerMetaLiveData.value = meta
            }
        }
    }

    /**
     * When logged in, the three workers run as a chain, and each one starts only after the one
     * before it succeeds. For a guest, only the update fetch runs, as unique work
     * "pull_book_update" with REPLACE, so a new enqueue replaces any pending one of that name.
     */
    fun enqueueSyncWorkers() {
        //pull book shelf
        val mergeGuest = OneTimeWorkRequestBuilder<MergeGuestBookWorker>().addTag("pull_bookshelf").build()
        val pullBook = OneTimeWorkRequestBuilder<PullBookShelfWorker>().addTag("pull_bookshelf").build()
        val fetchBookUpdate = OneTimeWorkRequestBuilder<FetchBookUpdateWorker>().addTag("pull_bookshelf").build()
        val accountManager = AccountManager.getInstance()
        if (accountManager.isLoggedIn()) {
            WorkManager.getInstance().beginWith(mergeGuest).then(pullBook).then(fetchBookUpdate).enqueue()
        } else {
            WorkManager.getInstance().beginUniqueWork("pull_book_update", ExistingWorkPolicy.REPLACE, fetchBookUpdate).enqueue()
        }
    }

    /**
     * A failed fetch is only logged, and splashAdLiveData keeps its previous value.
     */
    private fun loadAd() {
        GlobalScope.launch(Dispatchers.Main) {
            try {
                val ad = APIManager.get().getApi().fetchBookShelfAdAsync().await()
                splashAdLiveData.value = ad
            } catch (e: Exception) {
                Log.d("bookshelf", "load ad fetch $e")
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Removes a reload that is still pending, so loadBookShelf does not run after the
        // ViewModel is cleared.
        handler.removeCallbacksAndMessages(null)
        DirectModelNotifier.get().unregisterForModelChanges(BookInfo::class.java, bookChangeListener)
        DirectModelNotifier.get().unregisterForModelChanges(ReadTimeRecord::class.java, readTimeChangeListener)
    }

    /**
     * Reads the user id when called, not when the query runs, and matches it against uid as a
     * string. DBFlow runs the query asynchronously and hands the list to its callback.
     */
    fun loadBookShelf() {
        SQLite.select()
                .from(BookInfo::class.java)
                .where(BookInfo_Table.uid.eq(AccountManager.getInstance().getUserId().toString()))
                .async()
                .queryListResultCallback(object : QueryTransaction.QueryResultListCallback<BookInfo> {

                    override fun onListQueryResult(transaction: QueryTransaction<*>?, result: MutableList<BookInfo>) {
                        assembleBooklistAndUpdate(result)
                    }
                })
                .execute()
    }

    /**
     * For example, 3 books publish 4 entries with emptyLiveData false, and 0 books publish an
     * empty list with emptyLiveData true.
     */
    private fun assembleBooklistAndUpdate(data: MutableList<BookInfo>) {
        GlobalScope.launch(Dispatchers.Main) {
            val sortedList = sortedBookListByModifyDateAsync(data).await()
            if (sortedList.isNotEmpty()) {
                sortedList.add(addBookItem)
            }
            bookListLiveData.value = sortedList
            emptyLiveData.value = sortedList.isEmpty()
        }
    }

    /**
     * Sorts the given list in place on the Default dispatcher and parses each lastChapterJson into
     * latestChapter. It returns the same list instance.
     */
    private fun sortedBookListByModifyDateAsync(data: MutableList<BookInfo>) = GlobalScope.async(Dispatchers.Default) {
        Collections.sort(data, dateComparator)
        for (book in data) {
            book.latestChapter = JsonUtils.fromJson(book.lastChapterJson, BookChapter::class.java)
        }
        data
    }

    private inner class BookChangeListener : DirectModelNotifier.ModelChangedListener<BookInfo> {
        override fun onModelChanged(model: BookInfo, action: BaseModel.Action) {
            // Coalesce bursts of changes into a single reload
            handler.removeCallbacks(reloadBooksTask)
            // Each change pushes the reload back to 30 ms after the latest change; for example,
            // ten saves spaced 10 ms apart trigger one query.
            handler.postDelayed(reloadBooksTask, 30)
        }

        /**
         * Table-level notifications are ignored, so they never trigger a reload.
         */
        override fun onTableChanged(aClass: Class<*>?, action: BaseModel.Action) {

        }
    }


    private inner class ReadTimeChangeListener : DirectModelNotifier.ModelChangedListener<ReadTimeRecord> {
        override fun onModelChanged(model: ReadTimeRecord, action: BaseModel.Action) {
            // Every record change re-reads the local total right away, with no delay and no
            // merging of changes.
            loadReadTimeLocal()
        }

        override fun onTableChanged(aClass: Class<*>?, action: BaseModel.Action) {

        }
    }

    /**
     * Orders books newest updated first. Books whose date does not parse, and null entries, come
     * after the rest.
     */
    class DateComparator : Comparator<BookInfo> {

        override fun compare(o1: BookInfo?, o2: BookInfo?): Int {
            return compareByUpdateTime(o1, o2)
        }

        private fun compareByUpdateTime(o1: BookInfo?, o2: BookInfo?): Int {
            // Maps true to -1, which puts o1 first, and false to 1.
            fun returnOne(result: Boolean): Int {
                return if (result) {
                    -1
                } else {
                    1
                }
            }
            if (o1 != null && o2 != null) {
                val result1 = TimeUtils.string2Date(o1.updated)
                val result2 = TimeUtils.string2Date(o2.updated)
                if (result1 != null && result2 != null) {
                    // Newest update time sorts first. Equal times compare as 0.
                    if (result1 == result2) {
                        return 0
                    }
                    // If o1 is newer, before() returns false, the negation is true and the result
                    // is -1, so o1 sorts first.
                    return returnOne(!result1.before(result2))
                } else if (result1 != null && result2 == null) {
                    return -1
                } else if (result1 == null && result2 != null) {
                    return 1
                }
            }
            // Reached when both dates fail to parse, which gives 0, or when either entry is null;
            // a non-null entry sorts before a null one.
            if (o1 != null && o2 == null) {
                return -1
            } else if (o1 == null && o2 != null) {
                return 1
            }
            return 0
        }
    }
}
