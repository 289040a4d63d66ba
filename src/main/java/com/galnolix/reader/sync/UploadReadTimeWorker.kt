/*
 * WorkManager coroutine worker that performs the same upload as ReadTimeUploadTask, but through a
 * suspending await. On success it returns the day's total as output data under the key "result".
 * No rows, no login, or any exception gives Result.failure. Rows are deleted only after the server
 * responds.
 */
package com.galnolix.reader.sync

import android.content.Context
import android.util.Log
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.WorkerParameters
import com.galnolix.reader.data.ReadTimeRepo
import com.galnolix.reader.data.bean.ReadTimeRecord
import com.galnolix.reader.data.bean.ReadTimeRecord_Table
import com.galnolix.sugeng.app.account.AccountManager
import com.galnolix.sugeng.model.AppDatabase
import com.galnolix.sugeng.model.api.APIManager
import com.galnolix.sugeng.utils.AppConstants
import com.galnolix.sugeng.utils.JsonUtils
import com.galnolix.sugeng.utils.RequestBodies
import com.raizlabs.android.dbflow.config.FlowManager
import com.raizlabs.android.dbflow.sql.language.SQLite
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction

class UploadReadTimeWorker(private val appContext: Context, parameters: WorkerParameters) : CoroutineWorker(appContext, parameters) {
    /**
     * An empty query returns failure before login is even checked.
     */
    override suspend fun doWork(): Result {
        val records = loadUnsyncedRecords()
        if (records.isNotEmpty()) {
            // When no one is logged in, the rows are kept for a later run.
            if (!AccountManager.getInstance().isLoggedIn) {
                return Result.failure()
            }

            try {
                // 解析记录内容（开始时间,时长）
                val newRecords = ArrayList<ReadTimeRecord>()
                for (record in records) {
                    val content = RequestBodies.decode(record.getContent())
                    // Only contents that split into exactly two fields, start time and duration,
                    // are added to newRecords. A non-numeric duration throws and ends the whole
                    // run.
                    val fields = content.split(",")
                    val syncRecord = ReadTimeRecord()
                    syncRecord.setBid(record.getBid())
                    syncRecord.setUid(record.getUid())
                    if (fields.size == 2) {
                        syncRecord.setStartTime(fields[0])
                        syncRecord.setDuration(Integer.parseInt(fields[1]))
                        newRecords.add(syncRecord)
                    }
                }

                val recordsPosData = RequestBodies.encode(JsonUtils.toJson(newRecords))

                // await suspends until the call completes. A failed call throws into the catch
                // below, so no rows are deleted.
                val result = APIManager.get().api.uploadReadTimeAsync(recordsPosData).await()

                val dbModule = FlowManager.getDatabase(AppDatabase::class.java)
                // Every loaded row is deleted in one transaction, including rows that were skipped
                // while parsing.
                dbModule.executeTransaction(DeleteRecordsTransaction(records))

                ReadTimeRepo.saveTotalReadTime(result.today)

                // Callers observing this work can read the day's total from its output data under
                // the key "result".
                val data = Data.Builder()
                        .putInt("result", result.today)
                        .build()
                return Result.success(data)
            } catch (e: Exception) {
                // The exception is swallowed, and the worker then returns Result.failure, which
                // WorkManager does not retry.
                Log.d("UploadReadTimeWorker", "upload exception $e")
            }
        }
        return Result.failure()
    }

    /**
     * Matches uid.eq(current user id) and uid.notEq(AppConstants.maxValue).
     */
    private fun loadUnsyncedRecords(): MutableList<ReadTimeRecord> {
        // The query returns nothing when the current userId equals AppConstants.maxValue.
        return SQLite.select().from(ReadTimeRecord::class.java)
                .where(ReadTimeRecord_Table.uid.eq(AccountManager.getInstance().userId))
                .and(ReadTimeRecord_Table.uid.notEq(AppConstants.maxValue))
                .queryList()
    }

    internal class DeleteRecordsTransaction(private val records: List<ReadTimeRecord>) : ITransaction {
        override fun execute(wrapper: DatabaseWrapper?) {
            records.forEach {
                it.delete()
            }
        }
    }
}
