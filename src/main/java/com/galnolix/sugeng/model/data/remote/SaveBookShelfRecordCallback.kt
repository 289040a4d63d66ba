/*
 * Completion handler for the add-to-bookshelf request; a successful response body is discarded,
 * and failures are left to ResponseResultCallback.
 */
package com.galnolix.sugeng.model.data.remote

import com.galnolix.sugeng.model.api.ResponseResultCallback

import okhttp3.ResponseBody

import retrofit2.Call

class SaveBookShelfRecordCallback : ResponseResultCallback<ResponseBody>() {

    override fun onSuccess(call: Call<ResponseBody>?, body: ResponseBody?) {
        // The response is ignored.
    }
}
