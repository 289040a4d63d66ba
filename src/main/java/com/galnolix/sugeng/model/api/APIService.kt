/*
 * Declares the Retrofit HTTP contract for the app's server, where each method maps to one
 * endpoint. Paths are relative to the Retrofit base URL, except where an @Url parameter supplies
 * the address. Methods returning Call do nothing until the caller executes or enqueues them.
 * Methods returning Deferred depend on a coroutine call adapter registered on the Retrofit
 * instance. Several routes appear twice, once per return style, so callers can choose blocking or
 * coroutine use. Typed results come from the configured converter, while ResponseBody results hand
 * back raw bytes that the caller must parse and close.
 */
package com.galnolix.sugeng.model.api

import com.galnolix.reader.data.bean.BookNoteCount
import com.galnolix.reader.data.bean.NoteLike
import com.galnolix.reader.data.bean.SyncCloudData
import com.galnolix.reader.data.bean.UserNote
import com.galnolix.sugeng.app.account.AccountInfo
import com.galnolix.sugeng.app.account.UserInfo
import com.galnolix.sugeng.model.bean.AppSwitch
import com.galnolix.sugeng.model.bean.AutoBuyPrefItem
import com.galnolix.sugeng.model.bean.BookChapter
import com.galnolix.sugeng.model.bean.BookDeleteBody
import com.galnolix.sugeng.model.bean.BookDetail
import com.galnolix.sugeng.model.bean.BookInfo
import com.galnolix.sugeng.model.bean.BookList
import com.galnolix.sugeng.model.bean.BookNote
import com.galnolix.sugeng.model.bean.BookShelfHeaderMeta
import com.galnolix.sugeng.model.bean.BookStore
import com.galnolix.sugeng.model.bean.BuyInfo
import com.galnolix.sugeng.model.bean.BuyRecordFirstLevel
import com.galnolix.sugeng.model.bean.BuyRecordTowLevel
import com.galnolix.sugeng.model.bean.Category
import com.galnolix.sugeng.model.bean.ChapterAssetInfo
import com.galnolix.sugeng.model.bean.CommentItem
import com.galnolix.sugeng.model.bean.ExploreData
import com.galnolix.sugeng.model.bean.GiftCoinRecord
import com.galnolix.sugeng.model.bean.HotSearch
import com.galnolix.sugeng.model.bean.Message
import com.galnolix.sugeng.model.bean.MonthVoteCount
import com.galnolix.sugeng.model.bean.PageMove
import com.galnolix.sugeng.model.bean.PurchaseRecord
import com.galnolix.sugeng.model.bean.ReadTimeSyncResult
import com.galnolix.sugeng.model.bean.RechargePackage
import com.galnolix.sugeng.model.bean.RechargeRecord
import com.galnolix.sugeng.model.bean.RegisterDevice
import com.galnolix.sugeng.model.bean.RewardMonthTicket
import com.galnolix.sugeng.model.bean.SignIn
import com.galnolix.sugeng.model.bean.Sms
import com.galnolix.sugeng.model.bean.SpendRecord
import com.galnolix.sugeng.model.bean.SplashAd
import com.galnolix.sugeng.model.bean.TabChannel
import com.galnolix.sugeng.model.bean.UserBalance
import com.galnolix.sugeng.model.bean.WithdrawPackage
import com.galnolix.sugeng.model.bean.WithdrawRecord
import kotlinx.coroutines.Deferred
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Path
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Url

interface APIService {

    // 首页
    @GET("books/newcomers")
    fun getNewCommerBook(): Call<List<BookInfo>>

    /**
     * The bid value is percent-encoded into the path segment, so reserved characters in an id do
     * not change the route's shape.
     */
    @GET("books/hot_recomment/{bid}")
    fun getHotBooks(@Path("bid") bid: String): Call<List<BookInfo>>

    // 搜索
    @GET("books/search/{bname}")
    fun getSearchesult(@Path("bname") bname: String,
                       @Query("offset") offset: Int,
                       @Query("limit") limit: Int): Call<List<BookInfo>>

    /**
     * Takes no parameters. The hot search payload is converted directly into a single HotSearch
     * object rather than a list.
     */
    @GET("books/hotsearch")
    fun getHotSearch(): Call<HotSearch>


    /**
     * 书架相关接口API
     */

    @GET("books/favs")
    fun getAllFavBooks(): Call<SyncCloudData>

    // 同步用户的实时阅读时长到服务器
    @GET("read_time")
    fun getReadTime(): Call<ReadTimeSyncResult>

    /**
     * Blocking twin of uploadReadTimeAsync on the same route. The whole payload travels as one
     * pre-serialized string in the data form field, so the caller is responsible for encoding it
     * before the call.
     */
    @FormUrlEncoded
    @POST("read_time")
    fun uploadReadTimeCallable(@Field("data") data: String): Call<ReadTimeSyncResult>

    /**
     * Coroutine twin of uploadReadTimeCallable. It sends the identical form body but returns a
     * Deferred, so it needs the Deferred call adapter.
     */
    @FormUrlEncoded
    @POST("read_time")
    fun uploadReadTimeAsync(@Field("data") data: String): Deferred<ReadTimeSyncResult>

    // 获取书籍的更新信息
    @FormUrlEncoded
    @POST("books/favs/sync")
    fun getBookUpdateNotices(@Field("data")string: String
    ): Call<SyncCloudData>

    // 频道数据源
    @GET("pages/app_bookstore_tabs")
    fun getBookStoreTab(): Call<List<TabChannel>>

    // 排行
    @GET("ranks/tabs")
    fun getRankingChannel(): Call<List<TabChannel>>

    /**
     * The type goes into the path and count goes into the query. For example,
     * getRankingList("abc", 20) requests books/ranks/abc?count=20.
     */
    @GET("books/ranks/{type}")
    fun getRankingList(@Path("type") type: String, @Query("count") count: Int): Call<List<BookInfo>>

    // 发现
    @GET("pages/explore")
    fun getExploreDatas(): Call<List<ExploreData>>

    /**
     * Shares its route with getBookDetailAsync. Use this one where a Call is wanted, for blocking
     * execute or callback enqueue.
     */
    @GET("books/{book_id}/detail")
    fun getBookDetail(@Path("book_id") bookId: String): Call<BookDetail>

    /**
     * Retrofit skips form fields whose value is null. So chapterShowId, all_rest and needPay are
     * left out of the body entirely when null rather than sent as text. For example, (5, "b1",
     * "c1", null, null, null) posts user_id=5&bid=b1&cid=c1. The result is an untyped
     * ResponseBody, which the caller parses.
     */
    @FormUrlEncoded
    @POST("purchase/chapter")
    fun purchaseChapter(
        @Field("user_id") userId: Int,
        @Field("bid") bid: String,
        @Field("cid") cid: String,
        @Field("chapter_show_id") chapterShowId: String?,
        @Field("all_rest") all_rest: String?,
        @Field("need_pay") needPay: Int?):  Call<ResponseBody>

    /**
     * Coroutine style only: it returns a Deferred of the raw body, and there is no Call twin.
     */
    @FormUrlEncoded
    @POST("user/set_privilege_book")
    fun uploadUserPriviligeBookAsync(@Field("bid") bid: String): Deferred<ResponseBody>

    /**
     * 添加到会员书架
     */

    @FormUrlEncoded
    @POST("books/favs")
    fun addFavBook(@Field("bid") bid: String ) : Call<ResponseBody>


    @HTTP(method = "DELETE",path = "books/favs", hasBody = true)
    fun deleteFavBook(@Body deleteBody: BookDeleteBody): Call<ResponseBody>

    /**
     * Coroutine twin of getBookDetail on the same books/{book_id}/detail route, with the same
     * result type.
     */
    @GET("books/{book_id}/detail")
    fun getBookDetailAsync(@Path("book_id") bookId: String): Deferred<BookDetail>

    /**
     * 记录下载量
     */
    @FormUrlEncoded
    @POST("books/{bid}/rank")
    fun countDownload(@Path("bid") bid: String, @FieldMap fields: Map<String, String>): Call<ResponseBody>

    /**
     * 书架头部信息
     */
    @GET("books/fav/infos")
    fun fetchBookShelfHeader(): Deferred<BookShelfHeaderMeta>

    /**
     * Uses the same ad/{unit_id} route shape as getAdMsg, but the segment is fixed in the path. It
     * returns the same SplashAd type, as a Deferred.
     */
    @GET("ad/3")
    fun fetchBookShelfAdAsync(): Deferred<SplashAd>

    /**
     * 读时长
     */
    @GET("read_time")
    fun getReadTimeAsync(): Deferred<ReadTimeSyncResult>

    // 获取书籍评论
    @GET("books/{book_id}/comments")
    fun getComments(@Path("book_id") bookId: String, @Query("type") type: Int,
                        @Query("offset") offset: Int, @Query("limit") limit: Int ): Call<List<CommentItem>>

    /**
     * Unlike getComments, the book id travels here as the bid query parameter rather than as a
     * path segment. The call returns one CommentItem for the given parent_id, and offset and limit
     * page its contents.
     */
    @GET("book/comment/details")
    fun getCommentInfo(@Query("bid") bookId: String, @Query("parent_id") parent_id: String,
                       @Query("offset") offset: Int, @Query("limit") limit: Int): Call<CommentItem>

    // 保存评论
    @FormUrlEncoded
    @POST("books/{book_id}/comments")
    fun saveComments(
        @Path(value = "book_id") bookId: String,
        @FieldMap fields: Map<String, String>
    ): Call<CommentItem>

    // 删除评论
    @DELETE("books/{book_id}/comment/{comment_id}")
    fun deleteComment(@Path(value = "book_id") bookId: String,
                      @Path(value = "comment_id") commentId: String ): Call<ResponseBody>

    /**
     * The bookId is percent-encoded into the path. The whole chapter list comes back in one
     * response, with no paging parameters.
     */
    @GET("books/{book_id}/chapters")
    fun getBookCatalog(@Path(value = "book_id") bookId: String): Call<List<BookChapter>>

    /**
     * Here type is a String query value, whereas getComments takes an Int type. Offset and limit
     * page the returned list.
     */
    @GET("gift_coin_record")
    fun getGiftCoinRecord(@Query("type")type: String, @Query("offset") offset: Int,
                          @Query("limit") limit: Int): Call<List<GiftCoinRecord>>

    // 开屏广告
    @GET("ad/{unit_id}")
    fun getAdMsg(@Path(value = "unit_id") unitId: String): Call<SplashAd>

    @GET("switch/app")
    fun getSwitchApp(): Call<AppSwitch>

    /**
     * Coroutine only. The rules come back as a single RechargePackage object.
     */
    @GET("recharge/v2/rules")
    fun getRechargePlans(): Deferred<RechargePackage>

    /**
     * The uid is sent as a String here, while most other endpoints take an Int user id. The order
     * result is not typed, so the caller must read the ResponseBody itself.
     */
    @FormUrlEncoded
    @POST("recharge/order")
    fun genRechargeOrder(@Field("user_id") uid: String, @Field("pay_method") method: String,
                         @Field("recharge_id") rechargeID: Int): Call<ResponseBody>

    //获取书籍页面的更多书籍
    @GET
    fun getBookMoreList(@Url url: String, @Query("offset") offset : Int,
                        @Query("limit") limit : Int): Call<BookList>

    /**
     * Blocking twin of getBookDownloadUrlAsync, posting the same three form fields to
     * chapter/checkurl.
     */
    @FormUrlEncoded
    @POST("chapter/checkurl")
    fun getBookDownloadUrl(@Field("user_id") uid: Int,
                           @Field("bid") bookID: String,
                           @Field("cid") chapterID: String): Call<ChapterAssetInfo>

    @POST("recharge/cash_balance")
    fun rechargeByCash(): Deferred<ResponseBody>

    /**
     * doWidthdraw
     */

    @FormUrlEncoded
    @POST("wallet/withdraw")
    fun doWidthDraw(@Field("data") data: String): Deferred<ResponseBody>

    /**
     * Coroutine only, with no parameters. The server reply becomes a single WithdrawPackage.
     */
    @GET("wallet/cash_balance_info")
    fun getWithdrawPackage(): Deferred<WithdrawPackage>

    /**
     * Offset and limit page the withdraw history. Unlike the wallet endpoints further down, this
     * one sends no user_id.
     */
    @GET("wallet/withdraw_record")
    fun getWithdrawRecord(
        @Query("offset") offset: Int,
        @Query("limit") limit: Int
    ): Call<List<WithdrawRecord>>

    /**
     * 下载相关的API
     */
    @FormUrlEncoded
    @POST("chapter/checkurl")
    fun getBookDownloadUrlAsync(@Field("user_id") uid: Int,
                           @Field("bid") bookID: String,
                           @Field("cid") chapterID: String): Deferred<ChapterAssetInfo>

    @GET
    fun getChapterContent(@Url url: String): Deferred<ResponseBody>


    // 消费相关

    @FormUrlEncoded
    @POST("chapter/show")
    fun getBuyOptions(
        @Field("user_id") uid: Int,
        @Field("bid") bookID: String,
        @Field("cid") cid: String
    ) : Call<BuyInfo> // 获取书籍购买选项

    /**
     * Null chapter_show_id or all_rest values are omitted from the form, just as in
     * purchaseChapter. The computed price comes back untyped in a ResponseBody.
     */
    @FormUrlEncoded
    @POST("recharge/chapter")
    fun getBuyPrice(
        @Field("user_id") uid: Int,
        @Field("bid") bookID: String,
        @Field("cid") cid: String,
        @Field("chapter_show_id") chapter_show_id: String?,
        @Field("all_rest") all_rest: String?
    ) : Call<ResponseBody>// 计算书籍购买需要消耗的金币

    /**
     * The status Int is written as its decimal text in the form body, next to user_id and bid.
     */
    @FormUrlEncoded
    @POST("wallet/setup")
    fun subscribeAutoBuy(
        @Field("user_id") uid: Int,
        @Field("bid") bookID: String,
        @Field("status") status: Int
    ): Call<ResponseBody> // 设置自动购买

    /**
     * This is a POST even though it only reads data. The user id is sent as a String form field.
     */
    @FormUrlEncoded
    @POST("wallet/balance")
    fun getUserBalance(@Field("user_id") uid: String): Call<UserBalance>

    //自动购买查看 *
    @GET("wallet/query")
    fun getAutoBuyPreference(
        @Query("user_id") uid: Int,
        @Query("offset") offset: Int,
        @Query("limit") limit: Int
    ) : Call<List<AutoBuyPrefItem>> // 获取自动购买记录列表

    //充值记录 *
    @GET("wallet/record")
    fun getRechargeRecords(
        @Query("user_id") uid: Int,
        @Query("offset") offset: Int,
        @Query("limit") limit: Int
    ) : Call<List<RechargeRecord>> // 获取充值记录

    //解锁列表

    @GET("wallet/buydetail")
    fun getRecordDetail(
        @Query("user_id") uid: Int,
        @Query("bid") bookID: String,
        @Query("offset") offset: Int,
        @Query("limit") limit: Int
    ) : Call<BuyRecordFirstLevel> //购买记录的第一层

    //花费列表记录 *
    @GET("wallet/consume")
    fun getOtherSpendRecords(
        @Query("offset") offset: Int,
        @Query("limit") limit: Int
    ) : Call<List<PurchaseRecord>> //（消费记录）其他的花费记录

    //自动解锁列表点击每个item
    @GET("wallet/secondlevel_detail")
    fun getSecondLevelDetail(
        @Query("user_id") uid: Int,
        @Query("bid") bookID: String,
        @Query("trade_id") tradeID: Int,
        @Query("offset") offset: Int,
        @Query("limit") limit: Int
    ) : Call<List<BuyRecordTowLevel>> // 购买记录的第二层

    //消费列表
    @GET("wallet/transaction")
    fun getSpendRecords(
        @Query("user_id") uid: Int,
        @Query("offset") offset: Int,
        @Query("limit") limit: Int): Call<List<SpendRecord>>

    //app分类页面数据
    @GET("categories")
    fun getCategoriesCallable(): Call<List<Category>>

    /// store page data
    @GET("new_pages/{page_id}")
    fun getBookStorePageCall(@Path("page_id") pageId: String, @Query("offset") offset: Int,
                             @Query("limit") limit: Int): Call<PageMove>

    //书城 书籍列表数据接口
    @GET("pages/app_bookstore/{page_id}")
    fun getBookStoreDataCall(@Path("page_id") pageId: String, @Query("offset") offset: Int,
                             @Query("limit") limit: Int): Call<List<BookStore>>

    //获取分类书籍列表
    @GET("category/books")
    fun getCallCategoryBooks(@QueryMap options: Map<String, String>, @Query("offset") offset:
                             Int, @Query("limit") limit: Int): Call<List<BookInfo>>

    //请求服务器时间
    @GET("sys_time")
    fun getServerTime(): Call<ResponseBody>

    //查询章节笔记
    @GET("get_note_list")
    fun getBookNoteList(
        @Query("bid") bookID: String, @Query("cid") chapterID: String,
        @Query("phaseIndex") phaseIndex: Int, @Query("offset") offset: Int, @Query("limit") limit: Int): Call<List<BookNote>>


    //发布笔记
    @FormUrlEncoded
    @POST("note")
    fun publishNote(@FieldMap fields: Map<String, String>): Call<BookNote>

    //删除笔记
    @DELETE("del_note/{note_id}")
    fun deleteNote(@Path(value = "note_id") noteId: String): Call<ResponseBody>

    //获取用户的笔记
    @GET("get_own_note")
    fun getUserNote(@Query("bid") bookId: String,
                    @Query("cid") chapterID: String): Call<List<UserNote>>


    //获取章节笔记
    @GET("get_chapter_note")
    fun getChapterNote(
        @Query("bid") bookId: String,
        @Query("cid") chapterID: String
    ): Call<List<BookNoteCount>>

    //点赞
    @FormUrlEncoded
    @POST("like")
    fun like(@Field("id") noteId: String, @Field("type") type: String): Call<NoteLike>

    //获取签到信息
    @GET("get_attendance_info")
    fun getSignIn(): Call<List<SignIn>>

    //点击签到
    @GET("attendance")
    fun clickSignIn(@Query("index") index : Int): Call<SignIn>

    /**
     * Kotlin fills in the default arguments before the proxied method runs. As a result,
     * weixin_kind=0, qq_kind=0 and the default qq_token are always present in the form body unless
     * the caller overrides them.
     */
    @FormUrlEncoded
    @POST("accounts/access_token")
    fun login(
        @Field("grant_type") grantType: String,
        @Field("username") username: String,
        @Field("password") password: String,
        @Field("client_id") clientId: String,
        @Field("oauth_type") oauthType: String,
        @Field("weixin_kind") kind: Int = 0,
        @Field("qq_kind") qq_kind: Int = 0,
        @Field("qq_token") qq_token: String = ""
    ): Call<AccountInfo>

    /**
     * The token to revoke is sent as the single form field. The reply is left as a raw
     * ResponseBody.
     */
    @FormUrlEncoded
    @POST("accounts/revoke_token")
    fun logout(@Field("token") token: String): Call<ResponseBody>

    //第三方登录解除绑定
    @FormUrlEncoded
    @POST("accounts/unbind")
    fun unbind(
        @Field("unbind_channel") unbindChannel: Int,
        @Field("unbind_kind") unbindKind: Int
    ): Call<ResponseBody>

    //获取会员详情
    @GET("users/{id}")
    fun getUserInfo(@Path(value = "id") uid: Int): Call<UserInfo>

    //更改用户信息
    @POST("users/{id}")
    fun changeUserInfo(
        @Path(value = "id") uid: Int,
        @Body body: RequestBody
    ): Call<UserInfo>

    /**
     * A single bid query parameter is sent. The result type, RewardMonthTicket, is the same one
     * getReward returns.
     */
    @GET("get_tickets")
    fun getTickets(@Query("bid") bid: String): Call<RewardMonthTicket>

    /**
     * checkvote 刷新获取结果
     */
    @GET("vote")
    fun getVote(@Query("bid") bid: String): Call<MonthVoteCount>

    /**
     * 获取打赏数据
     */
    @GET("tip")
    fun getReward(
        @Query("bid") bid: String,
        @Query("pid") pid: String
    ): Call<RewardMonthTicket>

    /**
     * 注册设备号
     */
    @FormUrlEncoded
    @POST("app/devices")
    fun registerDevice(@Field("umeng_token") umengToken: String): Call<RegisterDevice>

    /**
     * 发送短信验证码
     */
    @FormUrlEncoded
    @POST("app/send_sms")
    fun sendSMS(@Field("phone") phone: String): Call<Sms>

    /**
     * 获取消息
     */
    @GET("my/msg_center")
    fun getMessage(
        @Query("offset") offset: Int,
        @Query("limit") limit: Int
    ): Call<List<Message>>
}
