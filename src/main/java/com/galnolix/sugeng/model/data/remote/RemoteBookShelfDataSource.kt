/*
 * Bookshelf data source that sends saves and deletions to the server through APIManager's api and
 * never loads records. Saving sends one book id with addFavBook. Deleting gathers the ids of the
 * given books into a BookDeleteBody with the user id and sends it with deleteFavBook. Single
 * deletion reuses that path with a one-item list. Requests are enqueued asynchronously, and their
 * callbacks discard successful bodies. A lazily created companion instance is shared until
 * destroyInstance clears it.
 */
package com.galnolix.sugeng.model.data.remote

import com.galnolix.sugeng.model.api.APIManager
import com.galnolix.sugeng.model.bean.BookDeleteBody
import com.galnolix.sugeng.model.bean.BookInfo
import com.galnolix.sugeng.model.data.BookShelfDataSource

/**
 * function : book shelf remote data source;
 */
class RemoteBookShelfDataSource : BookShelfDataSource {

    override fun getAllRecord(uid: String, callback: BookShelfDataSource.LoadDataCallback?) {
        // Records are not loaded from the remote source.
    }

    override fun saveBookShelfRecord(info: BookInfo?, uid: String) {
        // A null info sends nothing. The uid is written onto the passed object, but only bid goes
        // to the server.
        info?.let {
            it.uid = uid
            val bid = it.bid
            APIManager.get().api.addFavBook(bid).enqueue(SaveBookShelfRecordCallback())
        }
    }

    override fun deleteBookShelfRecords(bookInfo: MutableList<out BookInfo>, uid: String) {
        val bidList: ArrayList<String> = ArrayList()
        // An empty list is not checked for, so it still sends a request with an empty bids list.
        bookInfo.forEach { bidList.add(it.bid) }
        val body = BookDeleteBody().apply {
            this.uid = uid
            this.bids = bidList
        }
        APIManager.get().api.deleteFavBook(body).enqueue(DeleteBookShelfRecordsCallback())
    }


    override fun deleteBookShelfRecord(bookInfo: BookInfo, uid: String) {
        deleteBookShelfRecords(ArrayList<BookInfo>().apply { add(bookInfo) }, uid)
    }

    companion object {
        private var INSTANCE: RemoteBookShelfDataSource? = null

        @JvmStatic
        fun getInstance(): RemoteBookShelfDataSource {
            return INSTANCE ?: RemoteBookShelfDataSource().also { INSTANCE = it }
        }

        @JvmStatic
        fun destroyInstance() {
            // After clearing, the next getInstance call builds a fresh instance.
            INSTANCE = null
        }
    }

}
