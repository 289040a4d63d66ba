/*
 * Presenter for the reading screen that loads a book's catalog through the catalog repository,
 * downloads chapter text over the API and saves each body to a per-book chapter file. Its results
 * are pushed to the view. Opening one chapter runs on the main dispatcher and ends with
 * showChapter. A batch load first issues every request on an IO coroutine, then awaits and saves
 * the responses in order on the main dispatcher. The two job fields let start and repeated calls
 * cancel earlier work. saveChapterContentAsync is the writer used by both download paths.
 */
package com.galnolix.reader.reading

import android.text.TextUtils
import android.util.Log
import com.galnolix.common.util.ToastUtils
import com.galnolix.reader.data.BookCatalogRepo
import com.galnolix.reader.data.DataLoadCallback
import com.galnolix.reader.theme.ChapterPurchaseChecker
import com.galnolix.reader.theme.IOUtils
import com.galnolix.sugeng.app.account.AccountManager
import com.galnolix.sugeng.model.api.APIManager
import com.galnolix.sugeng.model.bean.BookChapter
import com.galnolix.sugeng.model.bean.BookInfo
import com.galnolix.sugeng.view.common.CommonHelper
import java.io.BufferedWriter
import java.io.FileWriter
import java.io.IOException
import java.io.Writer
import java.util.ArrayDeque
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import okhttp3.ResponseBody

class ReadPresentor(
        val view: ReadingContract.ReadingView?) : ReadingContract.ReadingPresenter() {
    // 加载其他章节
    private var loadJob: Job? = null
    // 自动下载
    private var downloadJob: Job? = null

    /**
     * Cancels any held batch-save loop or single-chapter download, so their pending results no
     * longer reach the view.
     */
    override fun start() {
        if (loadJob != null) loadJob!!.cancel()
        if (downloadJob != null)
            downloadJob!!.cancel()
    }

    override fun loadBook(bookId: String?) {
        if (bookId == null || TextUtils.isEmpty(bookId)) return
        // The first argument is passed as false. On success the same list goes to both
        // showChapterList and showCatalog. On failure the user gets a toast and the view gets
        // showPosition(3).
        BookCatalogRepo.instance.loadCatalog(false, bookId, object : DataLoadCallback {
            override fun onRecordLoaded(data: Any) {
                // Only a List result is used, and its elements are cast unchecked to BookChapter;
                // any other payload is ignored.
                if (data is List<*>) {
                    val bookChapters = data as List<BookChapter>
                    view?.showChapterList(bookChapters)
                    view?.showCatalog(bookChapters)
                }
            }

            override fun onDataNotAvailable() {
                ToastUtils.showShort("章节加载出错")
                view?.showPosition(3)
            }
        })
    }

    override fun downloadAndOpenChapter(book: BookInfo?, chapter: BookChapter?) {
        if (chapter == null || book == null) return
        // Each new open replaces the previous single-chapter download.
        if (downloadJob != null) downloadJob!!.cancel()
        val url = chapter.url
        if (TextUtils.isEmpty(url)) return
        downloadJob = GlobalScope.launch(Dispatchers.Main) {
            val chapterContent = APIManager.get().api.getChapterContent(chapter.url)
            val title = chapter.title
            try {
                // If the job was cancelled before this point, the view is not touched.
                if (isActive) {
                    val body = chapterContent.await()
                    // The download is reported only for free chapters, and only after the body has
                    // arrived.
                    if (chapter.isFree) {
                        CommonHelper.reportDownload(book.bid, "cdown", chapter.cid)
                    }
                    // The write runs on IO. A true result shows loading and a false one hides it;
                    // showChapter is called either way. Any exception here, including cancellation
                    // while awaiting, hides loading instead.
                    val `is` = saveChapterContentAsync(book.bid, title, body.string()).await()
                    if (`is`) {
                        view?.showLoading()
                    } else {
                        view?.hideLoading()
                    }
                    view?.showChapter(chapter)
                }
            } catch (e: Exception) {
                view?.hideLoading()
            }
        }
    }

    override fun loadChapter(book: BookInfo?, bookChapters: List<BookChapter>?) {
        if (bookChapters == null || book == null) return
        val size = bookChapters.size
        if (loadJob != null) loadJob!!.cancel()
        GlobalScope.launch(Dispatchers.IO) {
            val chapterInfos = ArrayList<Deferred<ResponseBody>>(bookChapters.size)
            // 标题与请求按顺序对应，出错时用来比较
            val titles = ArrayDeque<String>(bookChapters.size)
            // 阻塞当前线程，先发出所有章节内容的请求
            runBlocking {
                for (i in 0 until size) {
                    val chapter = bookChapters[i]
                    if (!TextUtils.isEmpty(chapter.url)) {
                        chapterInfos.add(APIManager.get().api.getChapterContent(chapter.url))
                        // A title is queued exactly when a deferred is, which keeps titles aligned
                        // with chapterInfos. A failed or empty lookup adds neither.
                        titles.add(chapter.title)
                        if (chapter.isFree) {
                            CommonHelper.reportDownload(book.bid, "cdown", chapter.cid)
                        }
                    } else if (AccountManager.getInstance().isLoggedIn) {
                        try {
                            val resp = APIManager.get().api.getBookDownloadUrlAsync(AccountManager.getInstance().userId, book.bid, chapter.cid)
                            val checkAssetResult = resp.await()
                            if (!TextUtils.isEmpty(checkAssetResult.downloadUrl)) {
                                val defer = APIManager.get().api.getChapterContent(checkAssetResult.downloadUrl)
                                chapterInfos.add(defer)
                                titles.add(chapter.title)
                            }
                        } catch (e: Exception) {
                            Log.d("wtf", "request chapter error $e")
                        }
                    }
                }
            }
            // This loop is only created after all requests exist. It saves the responses in
            // request order.
            loadJob = GlobalScope.launch(Dispatchers.Main) {
                for (defer in chapterInfos) {
                    // title用来比较
                    val title = titles.poll()
                    try {
                        val response = defer.await()
                        val `is` = saveChapterContentAsync(book.bid, title, response.string()).await()
                        if (`is`) {
                            view?.showLoading()
                        } else {
                            view?.hideLoading()
                        }
                    } catch (e: Exception) {
                        // Loading is hidden only when the failed chapter's title equals the first
                        // chapter's title. For example, with chapters [A, B], a failure on B
                        // leaves the loading state as it was.
                        if (bookChapters.size > 0 && bookChapters[0].title == title) {
                            view?.hideLoading()
                        }
                    }

                }
            }
        }
    }

    fun saveChapterContentAsync(folderName: String, fileName: String?, content: String?): Deferred<Boolean> {
        return GlobalScope.async(Dispatchers.IO) {
            var success = true
            // FileWriter truncates or creates the chapter file. Null or empty content leaves an
            // empty file and still returns true; only an IOException gives false.
            val f = ChapterPurchaseChecker.getChapterFile(folderName, fileName)
            var writer: Writer? = null
            try {
                writer = BufferedWriter(FileWriter(f))
                if (!TextUtils.isEmpty(content))
                    writer.write(content)
                writer.flush()
            } catch (e: IOException) {
                e.printStackTrace()
                success = false
            } finally {
                // Runs even when the writer was never created, in which case null is passed.
                IOUtils.closeQuietly(writer)
            }
            success
        }
    }
}
