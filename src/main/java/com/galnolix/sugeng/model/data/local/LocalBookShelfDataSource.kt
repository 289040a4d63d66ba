/*
 * Keeps bookshelf records in the local DBFlow database. Single saves and deletes are started
 * asynchronously and return at once, while list deletes run together in one transaction.
 * getAllRecord queries the rows for a uid in the background and reports them through the callback.
 * The companion holds a lazily created shared instance that destroyInstance clears.
 */
package com.galnolix.sugeng.model.data.local

import com.galnolix.sugeng.model.AppDatabase
import com.galnolix.sugeng.model.bean.BookInfo
import com.galnolix.sugeng.model.bean.BookInfo_Table
import com.galnolix.sugeng.model.data.BookShelfDataSource
import com.raizlabs.android.dbflow.config.FlowManager
import com.raizlabs.android.dbflow.sql.language.SQLite

/**
 * 本地资源的接口 用户书籍存和取
 * 【注意】由于本地查询会比较耗时的，所以数据库操作 一律不做实际返回
 */
class LocalBookShelfDataSource : BookShelfDataSource {
    companion object {
        private var INSTANCE: LocalBookShelfDataSource? = null
        @JvmStatic
        fun getInstance(): LocalBookShelfDataSource {
            if (INSTANCE == null) {
                INSTANCE = LocalBookShelfDataSource()
            }
            return INSTANCE!!
        }

        @JvmStatic
        fun destroyInstance() {
            INSTANCE = null
        }
    }

    /**
     * 保存书籍记录
     */
    override fun saveBookShelfRecord(info: BookInfo?, uid: String) {
        if (info != null) {
            // The uid argument overrides the book's own uid, so the record is filed under the
            // caller's user.
            info.uid = uid//重新赋值uid
            BookInfo.saveAsync(info)
        }
    }

    /**
     * 删除书籍记录
     */
    override fun deleteBookShelfRecords(bookInfo: MutableList<out BookInfo>, uid: String) {
        // uid is not used here; each book is deleted by its own identity.
        FlowManager.getDatabase(AppDatabase::class.java).executeTransaction(
                { databaseWrapper ->
                    run {
                        bookInfo.forEach {
                            it.delete()
                        }
                    }
                }
        )
    }

    /**
     * 删除书籍记录
     */
    override fun deleteBookShelfRecord(bookInfo: BookInfo, uid: String) {
        // Runs asynchronously and ignores uid.
        BookInfo.deleteAsync(bookInfo)
    }


    /**
     * An empty result calls onDataNotAvailable with null rather than onDataLoaded with an empty
     * list. With a null callback, the query still runs but nobody is told.
     */
    override fun getAllRecord(uid: String, callback: BookShelfDataSource.LoadDataCallback?) {
        SQLite.select()
                .from(BookInfo::class.java)
                .where(BookInfo_Table.uid.eq(uid))
                .async()
                .queryListResultCallback { _, result ->
                    if (result.isNotEmpty()) {
                        callback?.onDataLoaded(result)
                    } else {
                        callback?.onDataNotAvailable(null)
                    }
                }.execute()
    }


}
