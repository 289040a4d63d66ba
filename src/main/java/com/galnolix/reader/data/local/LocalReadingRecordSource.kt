package com.galnolix.reader.data.local

import com.galnolix.reader.data.ReadingRecordSource
import com.galnolix.reader.data.bean.ReadingRecord
import com.galnolix.reader.data.bean.ReadingRecord_Table
import com.galnolix.sugeng.model.AppDatabase
import com.raizlabs.android.dbflow.config.FlowManager
import com.raizlabs.android.dbflow.sql.language.p
import com.raizlabs.android.dbflow.structure.b.a.c
import com.raizlabs.android.dbflow.structure.b.a.f

class LocalReadingRecordSource: ReadingRecordSource {


  /**
   * The result arrives only through the callback. With a null callback, the lookup runs but
   * nothing is reported.
   */
  override fun loadRecord(bookId: String, callback: ReadingRecordSource.GetRecordCallback?) {
    p.a()
        .a(ReadingRecord::class.java)
        .a(ReadingRecord_Table.bookId.a(bookId))
        .f()
        .a(f.d<ReadingRecord> { _, result ->
            if (result != null) {
              callback?.onRecordLoaded(result)
            } else {
              // No record for this bookId is reported through onDataNotAvailable, not as an error.
              callback?.onDataNotAvailable()
            }
        })
        .b()
  }

  override fun saveRecord(record: ReadingRecord) {
    FlowManager.c(AppDatabase::class.java).b(c { record.save() })
  }

  override fun deleteRecord(bookId: String) {

  }


  companion object {
    private var instance: LocalReadingRecordSource? = null

    @JvmStatic
    fun getInstance(): LocalReadingRecordSource {
      if (instance == null) {
        instance = LocalReadingRecordSource()
      }
      return instance as LocalReadingRecordSource
    }

    @JvmStatic
    fun destroyInstance() {
      // The next getInstance() call creates a new source.
      instance = null
    }
  }

}
