/*
 * Publishes the BookInfo rows matched against the account's userId as bookShelves, and emptyState
 * flags an empty result. loadBookShelves runs once at construction and again through refreshTask,
 * which bookChangeListener schedules on handler. onCleared drops pending handler work and passes
 * the listener back, mirroring init.
 */
package com.galnolix.xingyue.viewmodel

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.MutableLiveData
import android.os.Handler

import com.galnolix.xingyue.app.account.AccountHelper
import com.galnolix.xingyue.util.JsonUtils
import com.galnolix.xingyue.model.bean.BookChapter
import com.galnolix.xingyue.model.bean.BookInfo
import com.galnolix.xingyue.model.bean.BookInfo_Table
import com.raizlabs.android.dbflow.d.d
import com.raizlabs.android.dbflow.sql.language.p
import com.raizlabs.android.dbflow.structure.BaseModel
import com.raizlabs.android.dbflow.structure.b.a.f

class BookShelfViewModel(private val context: Application) : AndroidViewModel(context) {
    /**
     * A no-argument Handler binds to the Looper of the constructing thread, so refreshTask runs on
     * that thread.
     */
    val handler = Handler()
    val bookShelves = MutableLiveData<List<BookInfo>>()
    val emptyState = MutableLiveData<Boolean>()

    /**
     * One shared Runnable lets removeCallbacks cancel the pending refresh before a new one is
     * posted.
     */
    private val refreshTask = Runnable { loadBookShelves() }

    override fun onCleared() {
        super.onCleared()
        // A null token removes every pending callback and message, so no refresh fires after the
        // ViewModel is cleared.
        handler.removeCallbacksAndMessages(null)
        d.a().b(BookInfo::class.java, bookChangeListener)
    }

    private val bookChangeListener = object : d.b<BookInfo> {
        override fun a(model: BookInfo, action: BaseModel.Action) {
            //更新之外的变更延迟250毫秒后重新加载书架，合并短时间内的多次变更
            if(action != BaseModel.Action.UPDATE) {
                handler.removeCallbacks(refreshTask)
                handler.postDelayed(refreshTask, 250)
            }

        }
        override fun a(table: Class<*>?, action: BaseModel.Action) {
        }
    }

    init {
        // emptyState reads false until the first query result arrives.
        emptyState.value = false
        loadBookShelves()
        d.a().a(BookInfo::class.java, bookChangeListener)
    }


    fun loadBookShelves() {
        p.a().a(BookInfo::class.java)
                .a(BookInfo_Table.uid.a(AccountHelper.get().userId.toString()))
                .f().a(object : f.c<BookInfo> {
                    override fun onListQueryResult(transaction: f<*>?, result: MutableList<BookInfo>) {
                        // The list is reversed in place, so the last row the query returns is
                        // listed first.
                        result.reverse()
                        for (info in result) {
                            // latestChapter is parsed again from lastChapterJson on every load.
                            info.latestChapter = JsonUtils.fromJson<BookChapter>(info.lastChapterJson, BookChapter::class.java)
                        }
                        bookShelves.value = result
                        emptyState.value = result.isEmpty()
                    }
                }).b()
    }
}
