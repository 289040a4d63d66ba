/*
 * Saves and reloads a book's chapter catalog through CatalogList. Saving wraps the chapter list
 * with the book id and hands it to an asynchronous save. Loading looks up the stored record by
 * book id and parses its chapters JSON with Gson. It then reports either the parsed list or
 * data-not-available to the callback. One shared instance comes from getInstance and is cleared by
 * destroyInstance.
 */
package com.galnolix.reader.data.local

import com.galnolix.reader.data.BookCatalogSource
import com.galnolix.reader.data.DataLoadCallback
import com.galnolix.sugeng.model.bean.BookChapter
import com.galnolix.sugeng.model.bean.CatalogList
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.raizlabs.android.dbflow.structure.database.transaction.QueryTransaction

class LocalBookCatalogSource : BookCatalogSource {

  override fun saveCatalog(bookId: String, catalogList: List<BookChapter>?) {
    val tempList = CatalogList()
    try {
      tempList.chapterList = catalogList
      tempList.bid = bookId
      // Exceptions raised while building or queuing the save are only printed, and the caller gets
      // no signal.
      CatalogList.saveAsync(tempList)
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }

  override fun loadCatalog(refreshFromLocal: Boolean, bookId: String, callback: DataLoadCallback?) {
    CatalogList.hasRecord(bookId, QueryTransaction.QueryResultSingleCallback<CatalogList> { _, result ->
        if (result != null) {
          try {
            // Any exception here is reported to the caller as data not available.
            val catalogList = Gson().fromJson<List<BookChapter>>(result.chapters, object : TypeToken<List<BookChapter>>() {

            }.type)
            if (catalogList != null) {
              callback?.onRecordLoaded(catalogList)
            } else {
              callback?.onDataNotAvailable()
            }
          }catch (e: Exception) {
            // unparsable catalog data is treated as missing
            callback?.onDataNotAvailable()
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
      // The instance is created lazily on first use, and after destroyInstance the next call
      // builds a fresh one.
      if (instance == null) {
        instance = LocalBookCatalogSource()
      }
      return instance as LocalBookCatalogSource
    }

    @JvmStatic
    fun destroyInstance() {
      instance = null
    }
  }
}
