/*
 * Serves a book's chapter list from a five-entry memory cache, else from the remote source, else
 * from the local store, and writes remote results back to the cache and the local store. Each
 * loadCatalog call decides whether the cache can be used, emptying all of it when a refresh is
 * forced or a cached list is empty. Results reach the caller through DataLoadCallback, possibly
 * asynchronously, as whatever the sources deliver.
 */
package com.galnolix.reader.data

import android.util.LruCache
import com.galnolix.reader.data.local.LocalBookCatalogSource
import com.galnolix.reader.data.remote.RemoteBookCatalogSource
import com.galnolix.sugeng.model.bean.BookChapter
import com.orhanobut.logger.Logger

class BookCatalogRepo(private val localSource: BookCatalogSource,
                      private val remoteSource: BookCatalogSource) : BookCatalogSource {

    /**
     * Holds at most five books' chapter lists keyed by book id; adding a sixth drops the least
     * recently used entry.
     */
    var cache = LruCache<String, List<BookChapter>>(5)

    /**
     * Set from each loadCatalog argument and cleared once the cache has been emptied, so it ends
     * every call false.
     */
    var cacheIsDirty = false


    override fun loadCatalog(cacheIsDirty: Boolean, bookId: String, callback: DataLoadCallback?) {
        val chapters: List<BookChapter>? = cache.get(bookId)
        this.cacheIsDirty = cacheIsDirty
        // A cached empty list counts as a miss: it marks the cache dirty, so the whole cache is
        // emptied and the catalog is fetched again.
        if (chapters != null && this.cacheIsDirty.not()) {
            Logger.d("catalog repo load from memory")

            if (chapters.isEmpty())  {
                this.cacheIsDirty = true
            } else {
                Logger.d("memory cache catalog is empty bug!!")
                callback?.onRecordLoaded(chapters)
                return
            }
        }

        if (this.cacheIsDirty) {
            cache.evictAll()
            this.cacheIsDirty = false
        }

        // The caller's original flag is forwarded, not the reset field, so a forced refresh also
        // reaches the sources.
        remoteSource.loadCatalog(cacheIsDirty, bookId, object : DataLoadCallback {
            override fun onRecordLoaded(data: Any) {
                if (data is List<*>) {
                    val chapters = mutableListOf<BookChapter>()
                    chapters.addAll(data as List<BookChapter>)
                    // The cache gets a copy of the list, so later changes to the delivered list do
                    // not alter the cached entry.
                    cache.put(bookId, chapters)
                    callback?.onRecordLoaded(data)
                    localSource.saveCatalog(bookId, data)
                }
                Logger.d("catalog repo load from network")
            }

            override fun onDataNotAvailable() {
                // fall back to the locally stored catalog
                localSource.loadCatalog(cacheIsDirty, bookId, object : DataLoadCallback {
                    override fun onRecordLoaded(data: Any) {
                        if (data is List<*>) {
                            val chapters = mutableListOf<BookChapter>()
                            chapters.addAll(data as List<BookChapter>)
                            cache.put(bookId, chapters)
                        }
                        Logger.d("catalog repo load from db")
                        callback?.onRecordLoaded(data)
                    }

                    override fun onDataNotAvailable() {
                        callback?.onDataNotAvailable()
                    }
                })
            }
        })
    }

    override fun saveCatalog(bookId: String, catalog: List<BookChapter>?) {
        // saved to local storage only
        localSource.saveCatalog(bookId, catalog)
    }

    companion object {
        private var INSTANCE: BookCatalogRepo? = null

        @JvmStatic
        val instance: BookCatalogRepo
            get() {
                if (INSTANCE == null) {
                    INSTANCE = BookCatalogRepo(LocalBookCatalogSource.getInstance(),
                            RemoteBookCatalogSource.getInstance())
                }
                return INSTANCE!!
            }

        @JvmStatic
        fun destroyInstance() {
            LocalBookCatalogSource.destroyInstance()
            RemoteBookCatalogSource.destroyInstance()
        }
    }


}
