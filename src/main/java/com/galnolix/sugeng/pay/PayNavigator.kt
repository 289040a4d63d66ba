/*
 * Decides how a chapter is opened. Purchased or free chapters go straight to ReadActivity with the
 * chapter's stored url. Paid chapters need a logged-in user; others are sent to LoginActivity. For
 * a logged-in user, fetchDownloadUrl shows a loading dialog and enqueues getBookDownloadUrl, and
 * ChapterAssetCallback then either opens the purchase page or stores the returned download url on
 * the chapter and starts reading. The Context is held through a WeakReference and checked before
 * each UI step, so a closed screen ends the flow quietly.
 */
package com.galnolix.sugeng.pay

import android.content.Context
import android.content.Intent
import com.galnolix.reader.reading.ReadActivity
import com.galnolix.reader.theme.ChapterPurchaseChecker
import com.galnolix.sugeng.app.account.AccountManager
import com.galnolix.sugeng.event.ChapterDownloadEvent
import com.galnolix.sugeng.event.EventDispatcher
import com.galnolix.sugeng.model.api.APIError
import com.galnolix.sugeng.model.api.APIManager
import com.galnolix.sugeng.model.api.ResponseResultCallback
import com.galnolix.sugeng.model.bean.BookChapter
import com.galnolix.sugeng.model.bean.BookInfo
import com.galnolix.sugeng.model.bean.ChapterAssetInfo
import com.galnolix.sugeng.utils.DialogHelper
import com.galnolix.sugeng.view.actvitity.LoginActivity
import com.galnolix.sugeng.view.actvitity.PurchaseActivity
import retrofit2.Call
import java.lang.ref.WeakReference

class PayNavigator {

    /**
     * function:
     * open book reading page;
     */
    companion object {

        /**
         * Does nothing when the context is gone or chapter is null. The purchase check runs before
         * the free check, and either one alone opens the chapter without a server request.
         */
        public fun openChapter(ref: WeakReference<Context>, bookInfo: BookInfo, chapter: BookChapter?) {
            val context = ref.get() ?: return

            if (chapter == null) {
                return
            }

            if (ChapterPurchaseChecker.isPurchased(chapter)) {
                ReadActivity.startWithChapter(context, bookInfo, chapter.cid, chapter.url)
                return
            }

            if (chapter.isFree()) {//免费, open chapter;
                ReadActivity.startWithChapter(context, bookInfo, chapter.cid, chapter.url)
                return
            }

            // Only an unpaid, non-free chapter reaches this point, so the server decides whether
            // it still needs paying.
            if (AccountManager.getInstance().isLoggedIn) {
                fetchDownloadUrl(ref, bookInfo, chapter)
            } else {
                context.startActivity(Intent(context, LoginActivity::class.java))
            }
        }

        private fun fetchDownloadUrl(reference: WeakReference<Context>, info: BookInfo, chapter: BookChapter) {

            // Checked before showing the loading dialog, so no dialog appears for a screen that is
            // already gone.
            if (reference.get() == null) {
                return
            }

            DialogHelper.showDefaultLoading()

            if (AccountManager.getInstance().isLoggedIn) {
                APIManager.get().api.getBookDownloadUrl(
                        AccountManager.getInstance().userId,
                        chapter.bid,
                        chapter.cid
                ).enqueue(ChapterAssetCallback(reference, chapter, info))
            }
        }

        /**
         * 拉去章节资源;
         */
        class ChapterAssetCallback(
                private val reference: WeakReference<Context>,
                private val chapter: BookChapter,
                private val bookInfo: BookInfo
        ) : ResponseResultCallback<ChapterAssetInfo>() {

            override fun onSuccess(call: Call<ChapterAssetInfo>?, response: ChapterAssetInfo?) {
                onAssetLoaded(call, response)
            }

            /**
             * With a live context, the dialog is dismissed, error code 2001 opens PurchaseActivity
             * for this chapter, and a ChapterDownloadEvent with null is posted in every case, 2001
             * or not.
             */
            override fun onFail(call: Call<ChapterAssetInfo>?, error: APIError?) {
                super.onFail(call, error)

                val context: Context? = reference.get()

                context ?: return

                DialogHelper.dismissLoading()

                // error 2001 leads to the purchase page
                if (error != null && error.errorCode == 2001) {
                    PurchaseActivity.start(context, chapter)
                }

                EventDispatcher.getInstance().post(
                        ChapterDownloadEvent(null)
                )
            }

            /**
             * The server's needPay decides the outcome: true opens the purchase page; false
             * replaces the chapter's url with downloadUrl before reading, so the same chapter
             * object keeps that url afterwards.
             */
            protected fun onAssetLoaded(call: Call<ChapterAssetInfo>?, info: ChapterAssetInfo?) {

                val context: Context? = reference.get()

                if (context == null || info == null) {
                    return
                }

                DialogHelper.dismissLoading()

                // The chapter is not opened here; the purchase page takes over.
                if (info.needPay) {
                    PurchaseActivity.start(context, chapter)
                } else {
                    chapter.url = info.downloadUrl
                    ReadActivity.startWithChapter(
                            context, bookInfo, chapter.cid, chapter.url
                    )
                }
            }
        }
    }
}
