package com.galnolix.reader.sync

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.galnolix.reader.data.bean.ReadTimeRecord
import com.galnolix.reader.data.bean.ReadTimeRecord_Table
import com.galnolix.sugeng.app.account.AccountManager
import com.galnolix.sugeng.model.AppDatabase
import com.galnolix.sugeng.utils.AppConstants
import com.raizlabs.android.dbflow.config.FlowManager
import com.raizlabs.android.dbflow.sql.language.SQLite
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction

/**
 * 未登录或没有游客记录时返回 Result.failure()
 */
class MergeGuestReadTimeWorker(private val appContext: Context, parameters: WorkerParameters) : CoroutineWorker(appContext, parameters) {

    /**
     * Moves the records matched by uid.eq(AppConstants.maxValue) to the current user's id. It
     * fails, leaving the rows unchanged, when no user is logged in or nothing matches.
     */
    override suspend fun doWork(): Result {
        val records = loadUnsyncedRecords()

        if (AccountManager.getInstance().isLoggedIn && records.isNotEmpty()) {
            records.forEach { it.uid = AccountManager.getInstance().userId }
            // Success is returned right after executeTransaction(...) is called with the transaction.
            FlowManager.getDatabase(AppDatabase::class.java).executeTransaction(SaveRecordsTransaction(records))
            return Result.success()
        }

        return Result.failure()
    }

    private fun loadUnsyncedRecords(): MutableList<ReadTimeRecord> {
        return SQLite.select().from(ReadTimeRecord::class.java)
                .where(ReadTimeRecord_Table.uid.eq(AppConstants.maxValue))
                .queryList()
    }

    /**
     * Calls update() on each record, so existing rows get the new uid rather than new rows being
     * inserted.
     */
    internal class SaveRecordsTransaction(private val records: List<ReadTimeRecord>) : ITransaction {
        override fun execute(wrapper: DatabaseWrapper?) {
            records.forEach {
                it.update()
            }
        }
    }
}
