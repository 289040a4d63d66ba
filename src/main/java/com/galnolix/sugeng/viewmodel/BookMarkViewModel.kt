/*
 * Keeps a live list of the bookmarks for one book, read from the DBFlow BookMark table by an
 * asynchronous query whose callback publishes the list to bookMarks. A listener registered with
 * DirectModelNotifier at construction re-runs that query whenever a bookmark model changes, and
 * onCleared removes it again. The bookId reference cannot be replaced from outside, but callers
 * can still set its value, and queries do nothing until it holds a non-empty id.
 */
package com.galnolix.sugeng.viewmodel

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.MutableLiveData
import android.text.TextUtils

import com.galnolix.reader.data.bean.BookMark
import com.galnolix.reader.data.bean.BookMark_Table
import com.raizlabs.android.dbflow.runtime.DirectModelNotifier
import com.raizlabs.android.dbflow.sql.language.SQLite
import com.raizlabs.android.dbflow.structure.BaseModel
import com.raizlabs.android.dbflow.structure.database.transaction.QueryTransaction

class BookMarkViewModel(private val context: Application) : AndroidViewModel(context) {
    /**
     * Holds the list from the most recent completed query, and stays unset until a query runs with
     * a non-empty id.
     */
    val bookMarks = MutableLiveData<List<BookMark>>()

    var bookId = MutableLiveData<String>()
        private set

    // Reloads the marks of the current book whenever a bookmark changes
    private var bookMarkListener: DirectModelNotifier.ModelChangedListener<BookMark> = object : DirectModelNotifier.ModelChangedListener<BookMark> {
        override fun onTableChanged(table: Class<*>?, action: BaseModel.Action) {
        }

        override fun onModelChanged(model: BookMark, action: BaseModel.Action) {
            // Fires for a change to any bookmark, including one from another book, and reloads the
            // whole list for the current id.
            loadBookMarks(bookId.value)
        }
    }

    init {

        loadBookMarks(bookId.value)

        // Registers for bookmark model changes
        DirectModelNotifier.get().registerForModelChanges(BookMark::class.java, bookMarkListener)

    }

    override fun onCleared() {
        super.onCleared()
        // Matches the registration in init, so the notifier stops holding this listener and stops
        // triggering reloads after the model is cleared.
        DirectModelNotifier.get().unregisterForModelChanges(BookMark::class.java, bookMarkListener)
    }

    // Queries the marks of the given book asynchronously
    fun loadBookMarks(bookId: String?) {
        // A null or empty id leaves bookMarks unchanged.
        if (TextUtils.isEmpty(bookId)) {
            return
        }
        SQLite.select().from(BookMark::class.java)
            .where(BookMark_Table.bookId.eq(bookId))
            .async()
            .queryListResultCallback(object : QueryTransaction.QueryResultListCallback<BookMark> {
                override fun onListQueryResult(transaction: QueryTransaction<*>?, result: List<BookMark>) {
                    // LiveData setValue must run on the main thread, so this relies on the
                    // transaction delivering its result there.
                    bookMarks.value = result
                }
            })
            .execute()
    }

}
