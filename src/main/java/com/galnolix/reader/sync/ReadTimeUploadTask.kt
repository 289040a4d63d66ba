/*
 * Uploads the current user's reading-time rows from a background job and reports the outcome to a
 * callback. doInBackground forwards to uploadRecords, which loads the rows and decodes each
 * content field into a start time and a duration. It then sends them as one encoded JSON body
 * through a blocking call, deletes the loaded rows and saves the day's total from the response.
 * Every failing path returns null, and notifyResult turns that null into onUploadFailed.
 */
package com.galnolix.reader.sync

import android.util.Log
import com.galnolix.common.job.AsyncTask
import com.galnolix.reader.data.ReadTimeRepo
import com.galnolix.reader.data.bean.ReadTimeRecord
import com.galnolix.reader.data.bean.ReadTimeRecord_Table
import com.galnolix.sugeng.app.account.AccountManager
import com.galnolix.sugeng.model.AppDatabase
import com.galnolix.sugeng.model.api.APIManager
import com.galnolix.sugeng.model.bean.ReadTimeSyncResult
import com.galnolix.sugeng.utils.AppConstants
import com.galnolix.sugeng.utils.JsonUtils
import com.galnolix.sugeng.utils.RequestBodies
import com.raizlabs.android.dbflow.config.FlowManager
import com.raizlabs.android.dbflow.sql.language.SQLite
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction
import java.lang.ref.WeakReference

/**
 * 上传当前用户的阅读时长记录，成功后删除本地记录并回调结果
 */
class ReadTimeUploadTask(callback: ReadTimeUploadTask.UploadCallback) : AsyncTask() {

    /**
     * The callback is held weakly so this task does not keep it alive. If it has been collected,
     * notifyResult does nothing.
     */
    private val callbackRef = WeakReference(callback)

    override fun doInBackground(vararg params: Any?): Any? {
        @Suppress("UNCHECKED_CAST")
        return uploadRecords(*(params as Array<Void>))
    }

    override fun onPostExecute(result: Any?) {
        // The cast holds because uploadRecords returns either a ReadTimeSyncResult or null.
        notifyResult(result as ReadTimeSyncResult?)
    }

    protected fun uploadRecords(vararg params: Void): ReadTimeSyncResult? {
        val records = loadUnsyncedRecords()

        if (records.isNotEmpty()) {
            if (AccountManager.getInstance().isLoggedIn) {
                try {
                    // 解析记录内容（开始时间,时长）
                    val newRecords = ArrayList<ReadTimeRecord>()
                    for (record in records) {
                        // A decoded "A,120" gives startTime "A" and duration 120. "A,B,120" has
                        // three fields and is left out of the upload. A non-numeric duration
                        // throws here, which aborts the whole upload before anything is deleted.
                        val content = RequestBodies.decode(record.content)
                        val fields = content.split(",")
                        val syncRecord = ReadTimeRecord()
                        syncRecord.bid = record.bid
                        syncRecord.uid = record.uid
                        if (fields.size == 2) {
                            syncRecord.startTime = fields[0]
                            syncRecord.duration = Integer.parseInt(fields[1])
                            newRecords.add(syncRecord)
                        }
                    }

                    val recordsPosData = RequestBodies.encode(JsonUtils.toJson(newRecords))

                    // execute() blocks the calling thread until the response arrives. A missing
                    // response or body leaves the rows in place and yields null.
                    val response = APIManager.get().api.uploadReadTimeCallable(recordsPosData).execute()
                    val result = response?.body()
                    if (result != null) {
                        // The originally loaded rows are deleted, not the newRecords copies,
                        // because only the loaded instances are stored rows.
                        deleteRecords(records)
                        ReadTimeRepo.saveTotalReadTime(result.today)
                        return result
                    }
                } catch (e: Exception) {
                    // The exception is only logged, and control falls through to return null.
                    Log.d("UploadReadTimeWorker", "upload exception $e")
                }
            }
        }
        return null
    }

    private fun deleteRecords(records: List<ReadTimeRecord>) {
        val dbModule = FlowManager.getDatabase(AppDatabase::class.java)
        // Every delete() runs inside one database transaction.
        dbModule.executeTransaction(ClearUploadedRecordsTransaction(records))
    }

    internal class ClearUploadedRecordsTransaction(private val records: List<ReadTimeRecord>) : ITransaction {
        override fun execute(wrapper: DatabaseWrapper?) {

            records.forEach {
                it.delete()
            }
        }
    }

    protected fun notifyResult(result: ReadTimeSyncResult?) {
        val callback = callbackRef.get()
        if (result != null) {
            callback?.onUploadSucceeded(result)
        } else {
            callback?.onUploadFailed()
        }
    }

    /**
     * Same selection as UploadReadTimeWorker: uid.eq(current user id) and
     * uid.notEq(AppConstants.maxValue).
     */
    private fun loadUnsyncedRecords(): MutableList<ReadTimeRecord> {
        // Both conditions test the same column, so the query is empty when the current userId
        // itself equals AppConstants.maxValue.
        return SQLite.select().from(ReadTimeRecord::class.java)
                .where(ReadTimeRecord_Table.uid.eq(AccountManager.getInstance().userId))
                .and(ReadTimeRecord_Table.uid.notEq(AppConstants.maxValue))
                .queryList()
    }

    interface UploadCallback {
        fun onUploadSucceeded(result: ReadTimeSyncResult)
        fun onUploadFailed()
    }
}
