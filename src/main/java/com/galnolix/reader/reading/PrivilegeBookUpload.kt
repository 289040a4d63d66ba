/*
 * Waits for an upload request while a loading dialog is shown, logs the response body and clears
 * the clip_free_book preference once a response is read. Failures are only logged.
 */
package com.galnolix.reader.reading

import android.util.Log
import com.galnolix.common.util.PreferencesUtil
import com.galnolix.sugeng.utils.DialogHelper
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.delay
import okhttp3.ResponseBody

internal suspend fun uploadPrivilegeBook(job: Deferred<ResponseBody>) {
    DialogHelper.showDefaultLoading()
    // This pause comes before the await, so on a normal finish the dialog stays up for at least
    // 200 ms.
    delay(200)
    try {
        job.await().let {
            // string() reads the whole body, which can be read only once.
            Log.d("clip", "upload result is ${it.string()}")
            if (it != null) {
                PreferencesUtil.put("clip_free_book", "")
            }
        }
    } catch (e: Exception) {
        // This covers both a failed request and a failure while reading the body; in either case
        // the preference is left unchanged.
        Log.d("clip", "error after login req $e")
    } finally {
        DialogHelper.dismissLoading()
    }
}
