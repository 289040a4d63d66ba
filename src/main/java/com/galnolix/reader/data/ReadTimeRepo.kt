/*
 * Keeps the current user's reading time in preferences under a per-user key, refreshes it from the
 * server, and stores single reading sessions for upload. fetchReadTotalTime and
 * fetchReadTotalTimeSuspend prefer the server's today value and fall back to the stored total on
 * failure; addReadTime builds on the former to add a session's duration. Sessions are saved as
 * records and sent by UploadReadTimeWorker, started either once on demand or every six hours while
 * charging.
 */
package com.galnolix.reader.data

import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.Constraints
import androidx.work.OneTimeWorkRequest
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import com.galnolix.common.util.PreferencesUtil
import com.galnolix.reader.data.bean.ReadTimeRecord
import com.galnolix.reader.sync.UploadReadTimeWorker
import com.galnolix.sugeng.app.account.AccountManager
import com.galnolix.sugeng.model.api.APIError
import com.galnolix.sugeng.model.api.APIManager
import com.galnolix.sugeng.model.api.ResponseResultCallback
import com.galnolix.sugeng.model.bean.ReadTimeSyncResult
import com.galnolix.sugeng.utils.RequestBodies
import retrofit2.Call
import java.util.concurrent.TimeUnit

object ReadTimeRepo {

    private fun getSpKeyByCurUser(): String {
        val userId = AccountManager.getInstance().userId
        return getSpKeyByUid(userId)
    }

    /**
     * One key per user id, for example uid 42 gives read_time_total_42, so switching accounts
     * switches totals.
     */
    private fun getSpKeyByUid(uid: Int): String {
        return "read_time_total_$uid"
    }

    fun saveTotalReadTime(readTime: Int) {
        PreferencesUtil.put(getSpKeyByCurUser(), readTime)
    }

    fun getLocalTotalReadTime(): Int {
        return PreferencesUtil.get(getSpKeyByCurUser(), 0)
    }

    private fun getLocalTotalTime(): Int {
        return PreferencesUtil.get(getSpKeyByCurUser(), 0)
    }

    /**
     * Resets the given user's total rather than the signed-in user's, so it works for any account
     * id.
     */
    fun clearTotalTime(uid: Int) {
        PreferencesUtil.put(getSpKeyByUid(uid), 0)
    }

    fun fetchReadTotalTime(callback: DataLoadCallback?) {
        APIManager.get().api.getReadTime().enqueue(
                object : ResponseResultCallback<ReadTimeSyncResult>() {
                    override fun onSuccess(response: Call<ReadTimeSyncResult>?, result: ReadTimeSyncResult?) {
                        // A non-null result stores its today value and passes the whole result
                        // object; a null result or a failure passes the stored total as an Int
                        // instead, so callers must handle both types.
                        result?.run {
                            saveTotalReadTime(this.today)
                            callback?.onRecordLoaded(this)
                        } ?: run {
                            callback?.onRecordLoaded(getLocalTotalTime())
                        }
                    }

                    override fun onFail(response: Call<ReadTimeSyncResult>?, error: APIError?) {
                        super.onFail(response, error)
                        callback?.onRecordLoaded(getLocalTotalTime())
                    }
                }
        )
    }

    /**
     * Unlike the callback version, it returns the server's today value without storing it, and any
     * exception thrown by the call yields the stored total.
     */
    suspend fun fetchReadTotalTimeSuspend(): Int {
        return try {
            APIManager.get().api.getReadTimeAsync().await().today
        } catch (e: Exception) {
            getLocalTotalTime()
        }
    }

    /**
     * The duration is added to the fetched total: the server's today value, or the local total
     * when the fetch gives none.
     */
    fun addReadTime(duration: Int) {
        fetchReadTotalTime(object : DataLoadCallback {
            override fun onRecordLoaded(data: Any) {
                // Unwraps either value shape; for example a server today of 120 and a duration of
                // 30 stores 150.
                val current = if (data is ReadTimeSyncResult) data.today else data
                if (current is Int) {
                    val total = current + duration
                    PreferencesUtil.put(ReadTimeRepo.getSpKeyByCurUser(), total)
                }
            }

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
            // The encoded content is the start time and duration joined by a comma, for example a
            // duration of 30 gives the start time followed by ,30 before encoding.
            content = RequestBodies.encode("$startTime,$duration")
        }.run {
            save()
        }
    }

    fun uploadReadTimeData() {
        val uploadWorkRequest =
                OneTimeWorkRequest.Builder(UploadReadTimeWorker::class.java).addTag("upload_read_time")
                        .build()

        // REPLACE cancels any pending or running one-off upload of the same unique name and
        // enqueues this one in its place.
        WorkManager.getInstance()
                .beginUniqueWork("upload_read_time",
                        ExistingWorkPolicy.REPLACE, uploadWorkRequest).enqueue()
    }

    fun startUploadReadTimePeriodic() {
        val uploadWorkRequestBuilder =
                PeriodicWorkRequest.Builder(UploadReadTimeWorker::class.java, 6, TimeUnit.HOURS)
        // The periodic run waits until the device is charging; enqueueing again under the same
        // name with REPLACE swaps in the new request.
        val constraints = Constraints.Builder()
                .setRequiresCharging(true)
                .build()

        val uploadWorkRequest = uploadWorkRequestBuilder.setConstraints(constraints).build()

        // Its own unique name, so the one-off upload (REPLACE) does not cancel it.
        WorkManager.getInstance()
                .enqueueUniquePeriodicWork("upload_read_time_periodic",
                        ExistingPeriodicWorkPolicy.REPLACE,
                        uploadWorkRequest)
    }
}
