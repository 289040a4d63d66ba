/*
 * Loading and saving contract shared by the catalog repository and its sources.
 */
package com.galnolix.reader.data

import com.galnolix.sugeng.model.bean.BookChapter

interface BookCatalogSource {
    fun loadCatalog(cacheIsDirty: Boolean = false, bookId: String, callback: DataLoadCallback?)

    fun saveCatalog(bookId: String, catalog: List<BookChapter>?)
}
