/*
 * Combines a local and a remote reading-record source behind one ReadingRecordSource: writes and
 * deletes go to both, local first, while reads try local storage and only ask the remote source
 * when the local one reports no data.
 */
package com.galnolix.reader.data

import com.galnolix.reader.data.bean.ReadingRecord
import com.galnolix.reader.data.local.LocalReadingRecordSource
import com.galnolix.reader.data.remote.RemoteReadingRecordSource

class ReadingRecordRepo(val localDatasource: ReadingRecordSource,
                        val remoteDatasource: ReadingRecordSource) : ReadingRecordSource {

    override fun saveRecord(record: ReadingRecord) {
        localDatasource.saveRecord(record)
        remoteDatasource.saveRecord(record)
    }

    override fun deleteRecord(bookId: String) {
        localDatasource.deleteRecord(bookId)
        remoteDatasource.deleteRecord(bookId)
    }

    override fun loadRecord(bookId: String, callback: ReadingRecordSource.GetRecordCallback?) {
        localDatasource.loadRecord(bookId, object : ReadingRecordSource.GetRecordCallback {
            override fun onRecordLoaded(record: ReadingRecord) {
                callback?.onRecordLoaded(record)
            }

            override fun onDataNotAvailable() {
                // The caller's callback is handed straight to the remote source, so a remote miss
                // reaches the caller as its own onDataNotAvailable.
                remoteDatasource.loadRecord(bookId, callback)
            }
        })
    }

    companion object {
        private var INSTANCE: ReadingRecordRepo? = null

        @JvmStatic
        fun getInstance(): ReadingRecordRepo {
            if (INSTANCE == null) {
                INSTANCE = ReadingRecordRepo(LocalReadingRecordSource.getInstance(), RemoteReadingRecordSource.getInstance())
            }
            return INSTANCE!!
        }

        @JvmStatic
        fun destroyInstance() {
            LocalReadingRecordSource.destroyInstance()
            INSTANCE = null
        }
    }
}
