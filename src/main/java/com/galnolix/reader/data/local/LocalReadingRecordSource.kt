/*
 * Reads and writes ReadingRecord rows through DBFlow. loadRecord runs an asynchronous query for a
 * single record whose bookId matches and passes it, or data-not-available, to the callback.
 * saveRecord saves the record inside a transaction on AppDatabase. A single instance is shared
 * through getInstance until destroyInstance clears it.
 */
package com.galnolix.reader.data.local

import com.galnolix.reader.data.ReadingRecordSource
import com.galnolix.reader.data.bean.ReadingRecord
import com.galnolix.reader.data.bean.ReadingRecord_Table
import com.galnolix.sugeng.model.AppDatabase
import com.raizlabs.android.dbflow.config.FlowManager
import com.raizlabs.android.dbflow.sql.language.SQLite
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction
import com.raizlabs.android.dbflow.structure.database.transaction.QueryTransaction

class LocalReadingRecordSource: ReadingRecordSource {


  override fun loadRecord(bookId: String, callback: ReadingRecordSource.GetRecordCallback?) {
    // The callback fires when the query finishes, after loadRecord has already returned; with a
    // null callback the result is dropped.
    SQLite.select()
        .from(ReadingRecord::class.java)
        .where(ReadingRecord_Table.bookId.eq(bookId))
        .async()
        .querySingleResultCallback(QueryTransaction.QueryResultSingleCallback<ReadingRecord> { _, result ->
            if (result != null) {
              callback?.onRecordLoaded(result)
            } else {
              callback?.onDataNotAvailable()
            }
        })
        .execute()
  }

  override fun saveRecord(record: ReadingRecord) {
    FlowManager.getDatabase(AppDatabase::class.java).executeTransaction(ITransaction { record.save() })
  }

  override fun deleteRecord(bookId: String) {

  }


  companion object {
    private var instance: LocalReadingRecordSource? = null

    @JvmStatic
    fun getInstance(): LocalReadingRecordSource {
      // The instance is created lazily, and after destroyInstance the next call creates a new one.
      if (instance == null) {
        instance = LocalReadingRecordSource()
      }
      return instance as LocalReadingRecordSource
    }

    @JvmStatic
    fun destroyInstance() {
      instance = null
    }
  }

}
