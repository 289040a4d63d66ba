/*
 * Background worker that asks the server which shelf books have newer chapters and flags them
 * locally. It loads the current user's books, skips those already flagged with isUpdate 1, and
 * sends a Base64-encoded JSON object mapping each remaining bid to its latest chapter cid. The
 * server's reply is written in one DBFlow transaction by MarkBooksUpdated, which sets the flag and
 * stores the returned latest chapter. A null reply, a thrown error or an empty candidate list all
 * end in failure.
 */
package com.galnolix.sugeng.sync

import android.content.Context
import android.util.Log
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.galnolix.common.util.EncodeUtils
import com.galnolix.common.util.StringUtils
import com.galnolix.reader.data.bean.SyncCloudData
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
import org.json.JSONObject

class FetchBookUpdateWorker(private val context: Context, params: WorkerParameters)
    : CoroutineWorker(context, params) {
    override suspend fun doWork(): Result {
        Log.d("bookshelf", "start fetch book update")
        val userId = AccountManager.getInstance().getUserId().toString()
        val userBooks = BookInfo.loadAllUserBookSync(userId)
        val notUpdateBooks = userBooks.filterNot { it.isUpdate == 1 }
        if (notUpdateBooks.isNotEmpty()) {
            val jsonParams = JSONObject()
            for (book in notUpdateBooks) {
                // Only lastChapterJson is read from the row, so the chapter object is parsed from
                // it before its cid can be used.
                book.latestChapter = JsonUtils.fromJson(book.lastChapterJson, BookChapter::class.java)
                if (book.latestChapter != null && !StringUtils.isEmpty(book.latestChapter!!.cid)) {
                    // Books with no stored chapter or an empty cid are left out, e.g. {"b1":"c9"}
                    // when only b1 has chapter c9.
                    jsonParams.put(book.bid, book.latestChapter!!.cid)
                }
            }
            // If no book had a cid, the empty object is still encoded and sent.
            val base64Params = EncodeUtils.base64Encode(jsonParams.toString()).toString(Charsets.UTF_8)

            try {
                // execute() runs the request synchronously on the worker's thread; a null body
                // falls through to failure.
                val res = APIManager.get().api.getBookUpdateNotices(base64Params).execute()?.body()
                if (res != null) {
                    FlowManager.getDatabase(AppDatabase::class.java).executeTransaction(MarkBooksUpdated(res))
                    Log.d("bookshelf", "fetch book update completed ${res.books.size}")
                    return Result.success()
                }
            } catch (t: Throwable) {
                Logger.d(t.toString())
            }
        }
        // Also reached when every book is already flagged, so nothing is sent.
        return Result.failure()
    }

    /**
     * Writes the server's books, not the local copies, so each row takes the fields returned in
     * the response.
     */
    private class MarkBooksUpdated(private val data: SyncCloudData) : ITransaction {
        override fun execute(wrapper: DatabaseWrapper) {
            if (data.books != null) {
                for (book in data.books) {
                    book.isUpdate = 1
                    // The chapter object is serialized back into lastChapterJson, the form in
                    // which it is read again in doWork.
                    book.lastChapterJson = JsonUtils.toJson(book.latestChapter)
                    book.update()
                }
            }
        }

    }
}
