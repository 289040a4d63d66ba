package com.galnolix.reader.data.local

import com.galnolix.reader.data.BookCatalogSource
import com.galnolix.reader.data.DataLoadCallback
import com.galnolix.sugeng.model.bean.BookChapter
import com.galnolix.sugeng.model.bean.CatalogList
import com.google.gson.b.a_2
import com.google.gson.e
import com.raizlabs.android.dbflow.structure.b.a.f

class LocalBookCatalogSource : BookCatalogSource {

  override fun saveCatalog(bookId: String, catalogList: List<BookChapter>?) {
    val tempList = CatalogList()
    // A failure while saving is only printed; the caller is never told.
    try {
      tempList.chapterList = catalogList
      tempList.bid = bookId
      CatalogList.saveAsync(tempList)
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }

  override fun loadCatalog(refreshFromLocal: Boolean, bookId: String, callback: DataLoadCallback?) {
    CatalogList.hasRecord(bookId, f.d<CatalogList> { _, result ->
        if (result != null) {
          try {
            // Any exception here is swallowed and neither callback method is called, so a caller
            // waiting on the callback gets no reply.
            val catalogList = e().a<List<BookChapter>>(result.chapters, object : a_2<List<BookChapter>>() {

            }.type)
            // A null result is reported the same way as a missing record.
            if (catalogList != null) {
              callback?.onRecordLoaded(catalogList)
            } else {
              callback?.onDataNotAvailable()
            }
          }catch (e: Exception) {
            // unparsable catalog data is ignored
          }
        } else {
          callback?.onDataNotAvailable()
        }
    })
  }

  companion object {
    private var instance: LocalBookCatalogSource? = null

    @JvmStatic
    fun getInstance(): LocalBookCatalogSource {
      // The first call creates the shared instance, and later calls return that same object.
      if (instance == null) {
        instance = LocalBookCatalogSource()
      }
      return instance as LocalBookCatalogSource
    }

    @JvmStatic
    fun destroyInstance() {
      // After this, the next getInstance() call builds a fresh instance.
      instance = null
    }
  }
}
