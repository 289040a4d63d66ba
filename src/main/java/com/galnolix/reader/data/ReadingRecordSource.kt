/*
 * Operations every reading-record store provides, with a callback that reports either the record
 * for a book or its absence.
 */
package com.galnolix.reader.data

import com.galnolix.reader.data.bean.ReadingRecord

interface ReadingRecordSource {

    fun saveRecord(record: ReadingRecord)

    fun deleteRecord(bookId: String)

    fun loadRecord(bookId: String, callback: GetRecordCallback?)

    interface GetRecordCallback {
        fun onRecordLoaded(record: ReadingRecord)

        fun onDataNotAvailable()
    }
}
