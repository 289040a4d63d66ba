/*
 * Fetches a book's chapter catalog from the remote API and hands the result to a DataLoadCallback;
 * saving a catalog does nothing, so this source only reads. One shared instance comes from
 * getInstance and is dropped by destroyInstance.
 */
package com.galnolix.reader.data.remote

import com.galnolix.reader.data.BookCatalogSource
import com.galnolix.reader.data.DataLoadCallback
import com.galnolix.sugeng.model.api.APIError
import com.galnolix.sugeng.model.api.APIManager
import com.galnolix.sugeng.model.api.ResponseResultCallback
import com.galnolix.sugeng.model.bean.BookChapter
import retrofit2.Call

class RemoteBookCatalogSource : BookCatalogSource {

    /**
     * The refresh flag is not used, so every call sends a new request; the callback is invoked
     * when the enqueued request completes, and if it is null the result is simply dropped.
     */
    override fun loadCatalog(refresh: Boolean, bookId: String, callback: DataLoadCallback?) {
        APIManager.get().api.getBookCatalog(bookId).enqueue(object : ResponseResultCallback<List<BookChapter>>() {
            override fun onSuccess(call: Call<List<BookChapter>>?, response: List<BookChapter>?) {
                // A null body is treated like a failed request, so the caller sees
                // onDataNotAvailable in both cases.
                if (response != null) {
                    callback?.onRecordLoaded(response)
                } else {
                    callback?.onDataNotAvailable()
                }
            }

            override fun onFail(call: Call<List<BookChapter>>?, error: APIError?) {
                // The base class handles the error first, then the caller is told that no data is
                // available.
                super.onFail(call, error)
                callback?.onDataNotAvailable()
            }
        })
    }

    override fun saveCatalog(bookId: String, data: List<BookChapter>?) {
        // do nothing
    }

    companion object {

        private var INSTANCE: RemoteBookCatalogSource? = null

        @JvmStatic
        fun getInstance(): RemoteBookCatalogSource {
            // The instance is created on the first call and reused until destroyInstance clears
            // it; the next call then builds a fresh one.
            return INSTANCE ?: RemoteBookCatalogSource().also {
                INSTANCE = it
            }
        }

        @JvmStatic
        fun destroyInstance() {
            INSTANCE = null
        }
    }
}
