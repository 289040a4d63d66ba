package com.galnolix.reader.data

import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.g
import androidx.work.i
import androidx.work.k
import com.galnolix.common.util.PreferencesUtil
import com.galnolix.reader.data.bean.ReadTimeRecord
import com.galnolix.reader.sync.UploadReadTimeWorker
import com.galnolix.sugeng.app.account.AccountManager
import com.galnolix.sugeng.model.api.APIError
import com.galnolix.sugeng.model.api.APIManager
import com.galnolix.sugeng.model.api.ResponseResultCallback
import com.galnolix.sugeng.model.bean.ReadTimeSyncResult
import retrofit2.b_2
import java.util.concurrent.TimeUnit

object ReadTimeRepo {

    private fun getSpKeyByCurUser(): String {
        val userId = AccountManager.getInstance().userId
        return getSpKeyByUid(userId)
    }

    /**
     * Each user's total is stored under its own key, so switching accounts does not mix totals.
     */
    private fun getSpKeyByUid(uid: Int): String {
        return "read_time_total_$uid"
    }

    fun saveTotoalReadTime(readTime: Int) {
        PreferencesUtil.put(getSpKeyByCurUser(), readTime)
    }

    fun getLocalTotoalReadTime(): Int {
        return PreferencesUtil.get(getSpKeyByCurUser(), 0)
    }

    private fun getLocalTotalTime(): Int {
        return PreferencesUtil.get(getSpKeyByCurUser(), 0)
    }

    fun clearTotoalTime(uid: Int) {
        PreferencesUtil.put(getSpKeyByUid(uid), 0)
    }

    fun fetchReadTotalTime(callback: DataLoadCallback?) {
        APIManager.get().api.getReadTime().a(
                object : ResponseResultCallback<ReadTimeSyncResult>() {
                    // The server's today value replaces the local total, and the callback receives
                    // the whole result object, not an Int.
                    override fun onSuccess(response: b_2<ReadTimeSyncResult>?, result: ReadTimeSyncResult?) {
                        result?.run {
                            saveTotoalReadTime(this.today)
                            callback?.onRecordLoaded(this)
                        } ?: run {
                            callback?.onRecordLoaded(getLocalTotalTime())
                        }
                    }

                    override fun onFail(response: b_2<ReadTimeSyncResult>?, error: APIError?) {
                        super.onFail(response, error)
                        callback?.onRecordLoaded(getLocalTotalTime())
                    }
                }
        )
    }

    suspend fun fetchReadTotalTimeSuspend(): Int {
        return try {
            // Any failure, including a network error, falls back to the stored local total.
            APIManager.get().api.getReadTimeAsync().await().today
        } catch (e: Exception) {
            getLocalTotalTime()
        }
    }

    /**
     * A duration is only added when an Int is delivered, which happens only on a null result or a
     * failure; after a successful fetch nothing is added.
     */
    fun addReadTime(duration: Int) {
        fetchReadTotalTime(object : DataLoadCallback {
            override fun onRecordLoaded(data: Any) {
                if (data is Int) {
                    val total = data + duration
                    PreferencesUtil.put(ReadTimeRepo.getSpKeyByCurUser(), total)
                }
            }

            // The stored total is reset to this single duration.
            override fun onDataNotAvailable() {
                PreferencesUtil.put(ReadTimeRepo.getSpKeyByCurUser(), duration)
            }
        })
    }

    fun saveReadTimeToDb(duration: Int, bid: String, startTime: String) {
        ReadTimeRecord().apply {
            uid = AccountManager.getInstance().userId
            this.bid = bid
            this.duration = duration
            this.startTime = startTime
        }.run {
            save()
        }
    }

    /**
     * REPLACE under the shared name cancels any pending upload before enqueueing this one.
     */
    fun uploadReadTimeData() {
        val uploadWorkRequest =
                g.a_2(UploadReadTimeWorker::class.java).a("upload_read_time")
                        .e()

        k.a()
                .a("upload_read_time",
                        ExistingWorkPolicy.REPLACE, uploadWorkRequest).a()
    }

    /**
     * The upload runs every 6 hours, under the constraint set to true below.
     */
    fun startUploadReadTimePeroidic() {
        val uploadWorkRequestBuilder =
                i.a_2(UploadReadTimeWorker::class.java, 6, TimeUnit.HOURS)
        val constraints = androidx.work.b.a_2()
                .a(true)
                .a()

        val uploadWorkRequest = uploadWorkRequestBuilder.a(constraints).e()

        // The one-off upload uses the same unique name, but as periodic work.
        k.a()
                .a("upload_read_time",
                        ExistingPeriodicWorkPolicy.REPLACE,
                        uploadWorkRequest)
    }
}
