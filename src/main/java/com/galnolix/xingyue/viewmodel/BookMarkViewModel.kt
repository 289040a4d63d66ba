/*
 * Keeps bookmarks for one book in bookMarks. Assigning bookId runs loadBookMarks, whose
 * asynchronous result replaces the list. bookMarkListener reruns that load with the current bookId
 * when its BookMark callback fires. The same listener instance is passed in init and again in
 * onCleared.
 */
package com.galnolix.xingyue.viewmodel

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.MutableLiveData
import android.text.TextUtils

import com.galnolix.reader.data.bean.BookMark
import com.galnolix.reader.data.bean.BookMark_Table
import com.raizlabs.android.dbflow.d.d
import com.raizlabs.android.dbflow.sql.language.p
import com.raizlabs.android.dbflow.structure.BaseModel
import com.raizlabs.android.dbflow.structure.b.a.f

class BookMarkViewModel(private val context: Application) : AndroidViewModel(context) {

    val bookMarks: MutableLiveData<List<BookMark>> = MutableLiveData()
    /**
     * Overriding setValue makes every assignment start a fresh load, including a repeat of the
     * same id and a value delivered through postValue.
     */
    val bookId: MutableLiveData<String> = object : MutableLiveData<String>() {
        override fun setValue(value: String?) {
            super.setValue(value)
            loadBookMarks(value)
        }
    }

    private val bookMarkListener = object : d.b<BookMark>  {
        override fun a(model: BookMark, action: BaseModel.Action) {
            loadBookMarks(bookId.value)
        }

        // The table-only callback does nothing, so only the overload carrying a BookMark triggers
        // a reload.
        override fun a(table: Class<*>?, action: BaseModel.Action) {
        }
    }

    init {
        // bookId has no value yet at construction, so this call returns at the empty check; a real
        // load happens once bookId is set or a bookmark change fires the listener.
        loadBookMarks(bookId.value)
        com.raizlabs.android.dbflow.d.d.a().a(BookMark::class.java, bookMarkListener)
    }


    override fun onCleared() {
        super.onCleared()
        com.raizlabs.android.dbflow.d.d.a().b(BookMark::class.java, bookMarkListener)
    }

    private fun loadBookMarks(bid: String?) {
        // A null or empty id leaves bookMarks holding its previous list.
        if (TextUtils.isEmpty(bid)) {
            return
        }
        p.a().a(BookMark::class.java).a(BookMark_Table.bookId.a(bid)).f().a(object : f.c<BookMark> {
            // The whole result replaces bookMarks, so when no bookmark matches, an empty list is
            // published.
            override fun onListQueryResult(transaction: f<*>?, result: MutableList<BookMark>) {
                bookMarks.value = result
            }
        }).b()
    }
}
