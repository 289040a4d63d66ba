/*
 * Merges the server's favourite-book list into the local bookshelf of the logged-in user. Local
 * books are indexed by bid with their latest chapter parsed from JSON. Each cloud book is then
 * either new, and queued for insertion, or matched to a local book, whose chapter is refreshed and
 * flagged when the cloud chapter differs. Matched books are updated right away one row at a time,
 * while new books are saved together in the SaveSyncedBooks transaction under the captured uid. A
 * thrown network error returns retry, and a logged-out run succeeds without doing any work.
 */
package com.galnolix.sugeng.sync

import android.content.Context
import android.text.TextUtils
import android.util.Log
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.galnolix.sugeng.app.account.AccountManager
import com.galnolix.sugeng.model.AppDatabase
import com.galnolix.sugeng.model.api.APIManager
import com.galnolix.sugeng.model.bean.BookChapter
import com.galnolix.sugeng.model.bean.BookInfo
import com.galnolix.sugeng.utils.JsonUtils
import com.orhanobut.logger.Logger
import com.raizlabs.android.dbflow.config.FlowManager
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction

class PullBookShelfWorker(private val context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {
    override suspend fun doWork(): Result {
        Log.d("bookshelf", "sync book work start")
        if (AccountManager.getInstance().isLoggedIn()) {
            val uid = AccountManager.getInstance().getUserId().toString()
            // Only an exception triggers retry; a null body leaves cloudBooks null, and the run
            // still succeeds without adding anything.
            val cloudBooks = try {
                val syncData = APIManager.get().api.getAllFavBooks().execute().body()
                syncData?.books
            } catch (t: Throwable) {
                Logger.e("拉取出错")
                Logger.e(t.message.toString())
                return Result.retry()
            }

            val localBooks = BookInfo.loadAllUserBookSync(AccountManager.getInstance().getUserId().toString())
            val booksToDownload = ArrayList<BookInfo>()
            // Keyed by bid, so a later cloud entry with the same bid as an earlier new one is
            // treated as a match against that earlier cloud object.
            val mergedBooks = HashMap<String, BookInfo>()
            localBooks.forEach {
                it.latestChapter = JsonUtils.fromJson(it.lastChapterJson, BookChapter::class.java)
                mergedBooks.put(it.bid, it)
            }
            // E.g. local b1 at chapter c5 with cloud b1 at c7 is refreshed to c7, while cloud b2,
            // absent locally, is queued for insertion.
            cloudBooks?.forEach {
                if (!mergedBooks.containsKey(it.bid)) {
                    mergedBooks[it.bid] = it
                    booksToDownload.add(it)
                } else {
                    val local = mergedBooks[it.bid]
                    val cloud = it.latestChapter
                    // A local book with no latest chapter takes the cloud chapter; otherwise it is
                    // refreshed only when the chapter ids differ.
                    if (cloud != null && local != null) {
                        val localChapter = local.latestChapter
                        if (localChapter == null) {
                            updateLocalRecord(local, it)
                        } else if (!TextUtils.equals(localChapter.cid, cloud.cid)) {
                            updateLocalRecord(local, it)
                        }
                    }
                }
            }
            // Runs even when booksToDownload is empty, in which case the transaction writes
            // nothing.
            FlowManager.getDatabase(AppDatabase::class.java).executeTransaction(SaveSyncedBooks(booksToDownload, uid))
            Log.d("bookshelf", "sync book work finish")
            return Result.success()
        }
        return Result.success()
    }

    /**
     * Writes immediately outside the transaction, so these updates persist even if the later save
     * fails.
     */
    private fun updateLocalRecord(local: BookInfo, it: BookInfo) {
        local.isUpdate = 1
        local.latestChapter = it.latestChapter
        local.lastChapterJson = JsonUtils.toJson(it.latestChapter)
        local.update()
    }

    private class SaveSyncedBooks(private val list: List<BookInfo>, private val uid: String) : ITransaction {
        override fun execute(wrapper: DatabaseWrapper) {
            for (book in list) {
                // Cloud books are stamped with the uid captured at the start of doWork so they
                // appear in that user's shelf query.
                book.uid = uid
                book.lastChapterJson = JsonUtils.toJson(book.latestChapter)
                // save() is used rather than update() because these rows were absent from the
                // local shelf.
                book.save()
            }
        }
    }
}
