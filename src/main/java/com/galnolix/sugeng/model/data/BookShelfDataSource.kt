package com.galnolix.sugeng.model.data

import com.galnolix.sugeng.model.bean.BookInfo

/**
 * 这个抽象数据处理用于处理本地和远端的数据交互方法
 * 若是想显式 那么只需要获取 BooKInfo的属性 uid == MAX.toString() ，以此进行而已的划分
 */
interface BookShelfDataSource {

    /**
     * 取数据回调
     */
    interface LoadDataCallback{

        /**
         * Called only with a non-empty list; an empty result goes to onDataNotAvailable instead.
         */
        fun onDataLoaded(datas:List<BookInfo>)

        /**
         * errorMsg may be null; the local source passes null when no records match.
         */
        fun onDataNotAvailable(errorMsg:String?)

    }


    /**
     * 保存书籍记录
     * @param uid 用户ID 判断描述
     */
    fun saveBookShelfRecord(info: BookInfo?,uid:String)

    /**
     * 删除书籍记录
     * @param uid 用户ID 判断描述
     */
    fun deleteBookShelfRecord(bookInfo:BookInfo,uid:String)

    /**
     * 删除书籍记录
     * @param uid 用户ID 判断描述
     */
    fun deleteBookShelfRecords(bookInfo:MutableList<out BookInfo>,uid:String)

    /**
     * 加载所有书籍
     * 用于书籍初始状态时候加在
     * @param uid 用户ID 判断描述
     */
    fun getAllRecord(uid:String,callback: LoadDataCallback?=null)


}
