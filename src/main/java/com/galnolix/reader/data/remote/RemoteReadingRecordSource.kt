/*
 * Reading-record source with no remote storage: loading always reports that no data is available,
 * and saving or deleting a record does nothing. One shared instance comes from getInstance until
 * destroyInstance clears it.
 */
package com.galnolix.reader.data.remote

import com.galnolix.reader.data.ReadingRecordSource
import com.galnolix.reader.data.bean.ReadingRecord

class RemoteReadingRecordSource : ReadingRecordSource {

    /**
     * Answers before returning, with no request sent; a null callback means nothing happens.
     */
    override fun loadRecord(bookId: String, callback: ReadingRecordSource.GetRecordCallback?) {
        callback?.onDataNotAvailable()
    }

    override fun saveRecord(record: ReadingRecord) {

    }

    override fun deleteRecord(bookId: String) {

    }

    companion object {

        private var INSTANCE: RemoteReadingRecordSource? = null

        @JvmStatic
        fun getInstance(): RemoteReadingRecordSource {
            return INSTANCE ?: RemoteReadingRecordSource().also {
                INSTANCE = it
            }
        }

        @JvmStatic
        fun destroyInstance() {
            INSTANCE = null
        }
    }
}
