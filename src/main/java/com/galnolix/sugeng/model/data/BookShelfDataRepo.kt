/*
 * Combines a local and a remote BookShelfDataSource: each write goes to the local source first and
 * is repeated on the remote one unless the uid is Int.MAX_VALUE as a string, while reads use only
 * the local source. pullAndUpdateLocalRecordsBlock fetches the remote favourites on the calling
 * thread and moves local records under the Int.MAX_VALUE uid to the given uid. It then saves only
 * those remote books whose bid is not already stored locally for that uid. The companion builds
 * one shared repo from the local and remote singletons on first request.
 */
package com.galnolix.sugeng.model.data

import android.text.TextUtils
import com.galnolix.common.util.TimeUtils
import com.galnolix.sugeng.app.account.AccountManager
import com.galnolix.sugeng.model.AppDatabase
import com.galnolix.sugeng.model.api.APIManager
import com.galnolix.sugeng.model.bean.BookInfo
import com.galnolix.sugeng.model.bean.BookInfo_Table
import com.galnolix.sugeng.model.data.local.LocalBookShelfDataSource
import com.galnolix.sugeng.model.data.remote.RemoteBookShelfDataSource
import com.orhanobut.logger.Logger
import com.raizlabs.android.dbflow.config.FlowManager
import com.raizlabs.android.dbflow.sql.language.SQLite

/**
 * 本地和远端 书籍 数据交互处理
 */
class BookShelfDataRepo(private val localSource: BookShelfDataSource,
                        private val remoteSource: BookShelfDataSource
) : BookShelfDataSource {

    companion object {
        private var INSTANCE: BookShelfDataRepo? = null
        @JvmStatic
        fun getInstance(): BookShelfDataRepo {
            if (INSTANCE == null) {
                INSTANCE = BookShelfDataRepo(LocalBookShelfDataSource.getInstance(),
                        RemoteBookShelfDataSource.getInstance())
            }
            return INSTANCE!!
        }

        @JvmStatic
        fun destroyInstance() {
            LocalBookShelfDataSource.destroyInstance()
            RemoteBookShelfDataSource.destroyInstance()
        }
    }


    /**
     * 删除书籍 本地删除 及 远端对应删除
     */
    override fun deleteBookShelfRecords(bookInfo: MutableList<out BookInfo>, uid: String) {
        // Local deletion always runs first; the remote call follows only for a uid other than
        // Int.MAX_VALUE, so those books are removed only from the database.
        localSource.deleteBookShelfRecords(bookInfo, uid)
        if(!TextUtils.equals(uid,Int.MAX_VALUE.toString())){
            remoteSource.deleteBookShelfRecords(bookInfo, uid)
        }
    }

    /**
     * 保存书籍 本地 及 远端对应
     */
    override fun saveBookShelfRecord(info: BookInfo?, uid: String) {
        if(info!=null) {
            // lastRead is stamped once before both saves, so the local and remote copies carry the
            // same time; a null info skips both sources.
            info.lastRead=TimeUtils.getNowString()
            localSource.saveBookShelfRecord(info, uid)
            if(!TextUtils.equals(uid,Int.MAX_VALUE.toString())){
                remoteSource.saveBookShelfRecord(info, uid)
            }
        }
    }

    /**
     * 删除本地书籍记录
     */
    override fun deleteBookShelfRecord(bookInfo: BookInfo, uid: String) {
        localSource.deleteBookShelfRecord(bookInfo, uid)
        //将本地删除更新到远端 注意：若是游客(uid==Int.MAX_VALUE.toString())  就不请求接口
        if(!TextUtils.equals(uid,Int.MAX_VALUE.toString())){
            remoteSource.deleteBookShelfRecord(bookInfo, uid)
        }
    }

    /**
     * 从本地拿数据
     */
    override fun getAllRecord(uid: String, callback: BookShelfDataSource.LoadDataCallback?) {
        // Remote data reaches the database only through pullAndUpdateLocalRecordsBlock, so this
        // returns just what has been stored locally.
        localSource.getAllRecord(uid,callback)
    }


    /**
     * 主动拉取远端收藏 注意 阻塞 请手动开后台线程
     */
    fun pullAndUpdateLocalRecordsBlock(uid:String){
        if(!TextUtils.equals(uid,Int.MAX_VALUE.toString())) {
            //远端拿到数据 注意 阻塞 请手动开后台线程
            var saveDatas: MutableList<BookInfo>? = null
            try {
                // execute() runs the request synchronously. Any thrown error is logged and leaves
                // saveDatas null. The method then still reassigns guest records, and the merge
                // below adds nothing.
                val favBooks = APIManager.get().api.getAllFavBooks().execute().body()
                saveDatas = favBooks?.books
            } catch (ex: Throwable) {
                Logger.e("拉取出错")
                Logger.e(ex.message.toString())
            }

            //更新当前的 guestId 
            updateLocalGuestRecordsBlock(uid)

            //重新拿所有数据
            val localDatas = SQLite.select().from(BookInfo::class.java).where(BookInfo_Table.uid.eq(uid)).queryList()
            val retDatas = mutableListOf<BookInfo>()
            val dataMap = hashMapOf<String, BookInfo>()
            // dataMap is keyed by bid. For example, local bids {a, b} and remote {b, c} leave only
            // c in retDatas. If c appears twice in the remote list, it is added once, because the
            // first copy enters dataMap.
            localDatas.forEach {
                dataMap.put(it.bid, it)
            }

            saveDatas?.forEach {
                if (!dataMap.containsKey(it.bid)) {//不存在
                    dataMap.put(it.bid, it)
                    retDatas.add(it)
                }
            }
            //统一本地数据保存 涉及到归并
            FlowManager.getDatabase(AppDatabase::class.java).executeTransaction(
                    { databaseWrapper ->
                        run {
                            retDatas.forEach {
                                // Each new remote entry gets the current uid before saving, so
                                // later uid queries find it; all saves share one transaction.
                                it.uid = uid
                                it.save()
                            }
                        }
                    }
            )
        }
    }


    /**
     * 更新游客登录时 收藏的书籍 设置成将要对应的 uid
     */
    private fun updateLocalGuestRecordsBlock(uid:String){
        // Only rows whose uid is Int.MAX_VALUE as a string are moved; when there are none, no
        // transaction is opened.
        val guestLocalRecords = SQLite.select().from(BookInfo::class.java).where(BookInfo_Table.uid.eq(Int.MAX_VALUE.toString())).queryList()
        if (guestLocalRecords.isNotEmpty()) {
            FlowManager.getDatabase(AppDatabase::class.java).executeTransaction(
                    { databaseWrapper ->
                        run {
                            guestLocalRecords.forEach {
                                it.uid = uid
                                it.update()
                            }
                        }
                    }
            )
        }
    }

    /*
    * 将book的状态改为已经看过的
    *
    *
    * */
    fun setBookIsReadUpdate(book: BookInfo?){
        if(book!=null){
            FlowManager.getDatabase(AppDatabase::class.java).executeTransaction(
                    { databaseWrapper ->
                        run {
                            // Clears isUpdate and sets uid to the current AccountManager user id
                            // before update(), so the row is written under that user whatever uid
                            // it had.
                            book.isUpdate = 0
                            book.uid = AccountManager.getInstance().userId.toString()
                            book.update()
                        }
                    }
            )
        }
    }
}
