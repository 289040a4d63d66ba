/*
 * Declares a reading screen's view, which shows chapters, the position, the catalog and the
 * loading state, together with an abstract presenter built on ReaderBase that must start, load a
 * book, load chapters and download and open a chapter.
 */
package com.galnolix.reader.reading

import com.galnolix.reader.ReaderBase
import com.galnolix.sugeng.model.bean.BookChapter
import com.galnolix.sugeng.model.bean.BookInfo

interface ReadingContract {

    interface ReadingView {

        fun showChapter(chapter: BookChapter)

        fun showChapterList(chapters: List<BookChapter>)

        fun showPosition(position: Int)

        fun showCatalog(catalog: List<BookChapter>)

        fun showLoading()

        fun hideLoading()
    }

    abstract class ReadingPresenter : ReaderBase() {

        abstract fun start()

        abstract fun downloadAndOpenChapter(book: BookInfo?, chapter: BookChapter?)

        abstract fun loadChapter(book: BookInfo?, bookChapters: List<BookChapter>?)

        abstract fun loadBook(bookId: String?)
    }
}
