package com.galnolix.reader.reading.widget

import com.galnolix.reader.theme.ChapterPurchaseChecker
import com.galnolix.sugeng.model.bean.BookChapter
import com.galnolix.sugeng.model.bean.BookInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.io.BufferedReader
import java.io.FileReader

/**
 * Pages of a book whose chapters are downloaded one file each (ChapterPurchaseChecker names the
 * file). The catalog is given with setChapters before load(); a chapter without its file shows
 * the loading status until the reader downloads it and opens it again.
 */
class BookPageLoader(pageView: PageView, bookInfo: BookInfo) : PageLoader(pageView, bookInfo) {

    /**
     * Marks the catalog as loaded, hands it to the listener and opens the current chapter (the
     * reading record's chapter when one was set).
     */
    override fun load() {
        // Without a catalog nothing happens and loaded stays false.
        val catalog = getChapters() ?: return
        loaded = true
        listener?.onChaptersLoaded(catalog)
        restoreProgress()
    }

    override fun isChapterCached(bookChapter: BookChapter): Boolean {
        return ChapterPurchaseChecker.isDownloaded(bookChapter)
    }

    override fun openChapterReader(bookChapter: BookChapter): BufferedReader {
        return BufferedReader(FileReader(ChapterPurchaseChecker.getChapterFile(getBookInfo().bid, bookChapter.title)))
    }

    /**
     * Paginates the next chapter ahead once the current one is shown, when its file is already
     * there, so turning past the last page swaps the pages in. Any jump cancels this job.
     */
    override fun onChapterLoaded() {
        // A newly shown chapter replaces any earlier prefetch.
        loadJob?.cancel()
        val index = getChapterIndex()
        // The index is captured now, and the launched job compares it again when it runs.
        loadJob = GlobalScope.launch(Dispatchers.Main) {
            val catalog = getChapters() ?: return@launch
            // Stale when the reader moved to another chapter meanwhile, or the next chapter's
            // pages are already held.
            if (index != getChapterIndex() || getViewStatus() != 2 || nextChapterPages != null) {
                return@launch
            }
            // There is nothing to prefetch after the last chapter.
            if (index + 1 < catalog.size) {
                try {
                    val next = loadChapterPages(index + 1)
                    // An empty chapter is left to loadChapter, which gives it its blank page.
                    if (next != null && next.isNotEmpty() && index == getChapterIndex()) {
                        nextChapterPages = next
                    }
                } catch (e: Exception) {
                    // A failed prefetch leaves nextChapterPages null.
                    e.printStackTrace()
                }
            }
        }
    }
}
