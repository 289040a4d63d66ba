/*
 * Moves books saved while logged out onto the logged-in account. When a user is logged in, it
 * selects BookInfo rows whose uid is the guest marker Int.MAX_VALUE as a string. It then rewrites
 * each row's uid to the current user id in one transaction. It returns success in every case,
 * including logged-out runs and runs with no guest books, so WorkManager never retries it.
 */
package com.galnolix.sugeng.sync

import android.content.Context
import android.util.Log
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.galnolix.sugeng.app.account.AccountManager
import com.galnolix.sugeng.model.AppDatabase
import com.galnolix.sugeng.model.bean.BookInfo
import com.galnolix.sugeng.model.bean.BookInfo_Table
import com.raizlabs.android.dbflow.config.FlowManager
import com.raizlabs.android.dbflow.sql.language.SQLite
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction

class MergeGuestBookWorker(private val context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {
    override suspend fun doWork(): Result {
        Log.d("bookshelf", "start merge guest book")
        if (AccountManager.getInstance().isLoggedIn()) {
            val books = queryGuestBooks()
            if (books.isNotEmpty()) {
                FlowManager.getDatabase(AppDatabase::class.java).executeTransaction(ReassignGuestBooks(books))
            }
        }
        return Result.success()
    }

    // books saved without a login are stored under uid Int.MAX_VALUE
    private fun queryGuestBooks(): List<BookInfo> {
        // The uid column holds strings, so the marker is compared as the text of Int.MAX_VALUE.
        return SQLite.select()
            .from(BookInfo::class.java)
            .where(BookInfo_Table.uid.eq(Int.MAX_VALUE.toString()))
            .queryList()
    }

    private class ReassignGuestBooks(private val list: List<BookInfo>) : ITransaction {
        override fun execute(wrapper: DatabaseWrapper) {
            for (book in list) {
                // The user id is read again for each book at transaction time rather than captured
                // when the worker started.
                book.uid = AccountManager.getInstance().getUserId().toString()
                book.update()
            }
        }
    }
}
