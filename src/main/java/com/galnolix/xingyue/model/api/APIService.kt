/*
 * Declares the app's HTTP endpoints as a Retrofit interface: accounts, bookstore pages, the
 * bookshelf and its cloud sync, chapter purchase and wallet, comments, search, book detail,
 * categories, rankings, messages and recharge. Retrofit builds the implementation from the
 * annotations, resolving each relative path against the base URL of the Retrofit instance that
 * creates it. Most methods return a retrofit2.Call, which sends nothing until the caller executes
 * or enqueues it. A few return io.reactivex types instead. List endpoints page with offset and
 * limit query parameters, so the caller keeps track of its position.
 */
package com.galnolix.xingyue.model.api

import com.galnolix.reader.data.bean.SyncCloudData
import com.galnolix.xingyue.app.account.AccessToken
import com.galnolix.xingyue.app.account.UserInfo
import com.galnolix.xingyue.model.bean.AppSwitch
import com.galnolix.xingyue.model.bean.AutoBuyPrefItem
import com.galnolix.xingyue.model.bean.BookChapter
import com.galnolix.xingyue.model.bean.BookDeleteBody
import com.galnolix.xingyue.model.bean.BookDetail
import com.galnolix.xingyue.model.bean.BookInfo
import com.galnolix.xingyue.model.bean.BookList
import com.galnolix.xingyue.model.bean.BookStore
import com.galnolix.xingyue.model.bean.BuyInfo
import com.galnolix.xingyue.model.bean.BuyRecordFirstLevel
import com.galnolix.xingyue.model.bean.BuyRecordTowLevel
import com.galnolix.xingyue.model.bean.Category
import com.galnolix.xingyue.model.bean.ChapterAssetInfo
import com.galnolix.xingyue.model.bean.CommentItem
import com.galnolix.xingyue.model.bean.ExploreData
import com.galnolix.xingyue.model.bean.HotSearch
import com.galnolix.xingyue.model.bean.Message
import com.galnolix.xingyue.model.bean.MonthVoteCount
import com.galnolix.xingyue.model.bean.PageMove
import com.galnolix.xingyue.model.bean.RankingChannel
import com.galnolix.xingyue.model.bean.RechargePlan
import com.galnolix.xingyue.model.bean.RechargeRecord
import com.galnolix.xingyue.model.bean.RegisterDevice
import com.galnolix.xingyue.model.bean.RewardMonthTicket
import com.galnolix.xingyue.model.bean.SignIn
import com.galnolix.xingyue.model.bean.Sms
import com.galnolix.xingyue.model.bean.SpendRecord
import com.galnolix.xingyue.model.bean.UserBalance

import okhttp3.ab
import okhttp3.z

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Url

interface APIService {
    // -------------------------- Login --------------------------
    @POST("accounts/access_token")
    @FormUrlEncoded
    fun login(
            @Field("grant_type") grantType: String,
            @Field("username") username: String,
            @Field("password") password: String,
            @Field("client_id") clientId: String,
            @Field("oauth_type") oauthType: String,
            @Field("weixin_kind") weixinKind: Int = 0,
            @Field("qq_kind") qqKind: Int = 0,
            @Field("qq_token") qqToken: String = ""
    ): retrofit2.Call<AccessToken>

    /**
     * The Int id is written into the path as text, so an id of 42 requests users/42.
     */
    @GET("users/{id}")
    fun getUserInfo(@Path("id") userID: Int): retrofit2.Call<UserInfo>

    /**
     * Unlike getUserInfo, this returns a reactive type, and the caller builds the request body.
     */
    @POST("users/{id}")
    fun changeUserInfo(@Path("id") userID: Int, @Body requestBody: z): io.reactivex.h<UserInfo>

    /**
     * The token goes as the single form field; no model is mapped from the response.
     */
    @POST("accounts/revoke_token")
    @FormUrlEncoded
    fun logout(@Field("token") token: String): retrofit2.Call<ab>

    /**
     * Both channel and kind are sent as integer form fields.
     */
    @POST("accounts/unbind")
    @FormUrlEncoded
    fun unbind(
            @Field("unbind_channel") unbind_channel: Int,
            @Field("unbind_kind") unbind_kind: Int
    ): retrofit2.Call<ab>

    // -------------------------- Bookstore --------------------------
    @GET("pages/{page_id}")
    fun getBookStorePageCall(@Path("page_id") type: String): retrofit2.Call<PageMove>

    /**
     * The path template is the same as in getBookStorePageCall, but the response is parsed as a
     * list, so the caller must pick the method that matches the page's response shape.
     */
    @GET("pages/{page_id}")
    fun getBookStoreDataCall(@Path("page_id") pageId: String): retrofit2.Call<List<BookStore>>

    /**
     * Takes no parameters; the response is parsed into AppSwitch.
     */
    @GET("switch/app")
    fun getSwitchApp(): retrofit2.Call<AppSwitch>

    /**
     * A fixed path that the pages/{page_id} template would also match, parsed here as a list.
     */
    @GET("pages/explore")
    fun getExploreDatas(): retrofit2.Call<List<ExploreData>>

    /**
     * The caller supplies the whole URL, and offset and limit are appended to it, so offset 20
     * with limit 20 asks for the second page of twenty.
     */
    @GET
    fun getBookMoreList(@Url url: String?,
                        @Query("offset") offset: Int, @Query("limit") limit: Int): retrofit2.Call<BookList>

    /**
     * The URL comes from the caller, and the reactive result is not mapped to a model.
     */
    @GET
    fun getChapterContent(@Url url: String?): io.reactivex.m<ab>

    @POST("chapter/checkurl")
    @FormUrlEncoded
    fun getBookDownloadUrl(@Field("user_id") user_id: Int, @Field("bid") bookId: String?,
                           @Field("cid") chapterId: String?): retrofit2.Call<ChapterAssetInfo>

    /**
     * The index is sent as a query parameter on a GET.
     */
    @GET("attendance")
    fun clickSignIn(@Query("index") index: Int): retrofit2.Call<SignIn>

    /**
     * Returns a reactive list, unlike the Call-based clickSignIn.
     */
    @GET("get_attendance_info")
    fun getSignIn(): io.reactivex.h<List<SignIn>>

    // -------------------------- Bookshelf --------------------------
    @GET("books/favs")
    fun getAllFavBooks(): retrofit2.Call<SyncCloudData>

    /**
     * The caller serializes its shelf state into the single data field, and the reply uses the
     * same type as getAllFavBooks.
     */
    @POST("books/favs/sync")
    @FormUrlEncoded
    fun getBookUpdateNotices(@Field("data") data: String?): retrofit2.Call<SyncCloudData>

    /**
     * Here cid is non-null, while bid may be null and is then omitted.
     */
    @FormUrlEncoded
    @POST("chapter/show")
    fun getBuyOptions(@Field("user_id") userId: Int, @Field("bid") bookId: String?,
                      @Field("cid") chapterId: String): retrofit2.Call<BuyInfo>

    /**
     * The status integer is sent as given for the user and book.
     */
    @POST("wallet/setup")
    @FormUrlEncoded
    fun subscribeAutoBuy(@Field("user_id") user_id: Int,
                         @Field("bid") bookId: String,
                         @Field("status") status: Int): retrofit2.Call<ab>

    /**
     * needPay is nullable, and a null value leaves need_pay out of the form.
     */
    @FormUrlEncoded
    @POST("purchase/chapter")
    fun purchaseChapter(@Field("user_id") user_id: Int,
                        @Field("bid") bookId: String?, @Field("cid") chapterId: String?,
                        @Field("chapter_show_id") tag: String,
                        @Field("all_rest") allRest: String,
                        @Field("need_pay") needPay: Int?): retrofit2.Call<ab>

    /**
     * Sends the same fields as purchaseChapter except need_pay.
     */
    @POST("recharge/chapter")
    @FormUrlEncoded
    fun getBuyPrice(@Field("user_id") userId: Int,
                    @Field("bid") bookId: String,
                    @Field("cid") chapterId: String,
                    @Field("chapter_show_id") chapterShowId: String,
                    @Field("all_rest") allRest: String): retrofit2.Call<ab>

    /**
     * Pages the preference list with offset and limit.
     */
    @GET("wallet/query")
    fun getAutoBuyPreference(@Query("user_id") userId: Int,
                             @Query("offset") offset: Int,
                             @Query("limit") limit: Int): retrofit2.Call<List<AutoBuyPrefItem>>

    /**
     * Adds a single book by its id.
     */
    @POST("books/favs")
    @FormUrlEncoded
    fun addFavBook(@Field("bid") bookId: String): retrofit2.Call<ab>

    @HTTP(method = "DELETE", path = "books/favs", hasBody = true)
    fun deleteFavBook(@Body requestBody: BookDeleteBody): retrofit2.Call<ab>

    // -------------------------- top comment --------------------------
    @GET("books/{book_id}/comments")
    fun getComments(@Path("book_id") id: String?,
                    @Query("type") type: Int,
                    @Query("offset") offset: Int, @Query("limit") limit: Int): retrofit2.Call<List<CommentItem>>

    /**
     * This takes no type filter and returns a reactive list.
     */
    @GET("{book_id}/comments")
    fun getCommentsSingle(@Path("book_id") id: String?,
                          @Query("offset") offset: Int, @Query("limit") limit: Int): io.reactivex.h<List<CommentItem>>

    /**
     * The comment is identified by bid plus parent_id, and offset and limit page the result.
     */
    @GET("book/comment/details")
    fun getCommentInfo(@Query("bid") bookId: String?, @Query("parent_id") id: String,
                       @Query("offset") offset: Int, @Query("limit") limit: Int): retrofit2.Call<CommentItem>

    /**
     * Each map entry becomes one form field named by its key, next to the book id in the path.
     */
    @POST("books/{book_id}/comments")
    @FormUrlEncoded
    fun saveComments(@Path("book_id") bookId: String,
                     @FieldMap map: Map<String, String>): retrofit2.Call<CommentItem>

    /**
     * Both ids go into the path, and no body is sent.
     */
    @DELETE("books/{book_id}/comment/{comment_id}")
    fun deleteComment(@Path("book_id") bookId: String,
                      @Path("comment_id") commentId: String): retrofit2.Call<ab>


    // -------------------------- Search --------------------------
    @GET("books/hotsearch")
    fun getHotSearch(): retrofit2.Call<HotSearch>

    /**
     * Retrofit URL-encodes path values by default, so spaces or non-ASCII characters in the name
     * are escaped.
     */
    @GET("books/search/{bname}")
    fun getSearchesult(@Path("bname") bookName: String?,
                       @Query("offset") offset: Int, @Query("limit") limit: Int): retrofit2.Call<List<BookInfo>>


    // -------------------------- Book Detail --------------------------
    @GET("books/{book_id}/detail")
    fun getBookDetail(@Path("book_id") bookId: String): retrofit2.Call<BookDetail>

    /**
     * The map entries are sent as form fields.
     */
    @POST("books/{bid}/rank")
    @FormUrlEncoded
    fun countDownload(@Path("bid") bookId: String, @FieldMap map: Map<String, String>): retrofit2.Call<ab>

    /**
     * Takes only the book id in the path.
     */
    @GET("books/hot_recomment/{bid}")
    fun getHotBooks(@Path("bid") bookId: String): retrofit2.Call<List<BookInfo>>

    /**
     * Returns the chapter list for one book.
     */
    @GET("books/{book_id}/chapters")
    fun getBookCatalog(@Path("book_id") bookId: String): retrofit2.Call<List<BookChapter>>


    // -------------------------- Category  --------------------------
    @GET("categories")
    fun getCategoriesCallable(): retrofit2.Call<List<Category>>

    /**
     * Each map entry is added as a query parameter before offset and limit, so two entries give
     * four parameters in all.
     */
    @GET("category/books")
    fun getCallCategoryBooks(@QueryMap options: Map<String, String>,
                             @Query("offset") offset: Int, @Query("limit") limit: Int): retrofit2.Call<List<BookInfo>>

    // -------------------------- RankList  --------------------------
    @GET("ranks/tabs")
    fun getRankingChannel(): retrofit2.Call<List<RankingChannel>>

    /**
     * count sets how many books the channel returns.
     */
    @GET("books/ranks/{type}")
    fun getRankingList(@Path("type") channelId: String, @Query("count") count: Int): retrofit2.Call<List<BookInfo>>

    /**
     * Sends the push token as the only form field.
     */
    @POST("app/devices")
    @FormUrlEncoded
    fun registerDevice(@Field("umeng_token") umengToken: String): retrofit2.Call<RegisterDevice>

    /**
     * Pages the message center with offset and limit.
     */
    @GET("my/msg_center")
    fun getMessage(@Query("offset") offset: Int, @Query("limit") limit: Int): retrofit2.Call<List<Message>>

    /**
     * Posts the phone number as a form field.
     */
    @POST("app/send_sms")
    @FormUrlEncoded
    fun sendSMS(@Field("phone") phone: String): retrofit2.Call<Sms>

    /**
     * Takes no parameters.
     */
    @GET("recharge/rules")
    fun getRechargePlans(): retrofit2.Call<List<RechargePlan>>

    /**
     * Here user_id is a String, while the wallet GETs below take an Int.
     */
    @POST("recharge/order")
    @FormUrlEncoded
    fun genRechargeOrder(
            @Field("user_id") userId: String,
            @Field("pay_method") payMethod: String,
            @Field("recharge_face") rechargeFace: Int
    ): retrofit2.Call<ab>

    /**
     * The balance is fetched with a form POST, not a GET.
     */
    @POST("wallet/balance")
    @FormUrlEncoded
    fun getUserBalance(@Field("user_id") userId: String): retrofit2.Call<UserBalance>

    /**
     * Pages one user's recharge history.
     */
    @GET("wallet/record")
    fun getRechargeRecords(
            @Query("user_id") userId: Int,
            @Query("offset") offset: Int, @Query("limit") limit: Int
    ): retrofit2.Call<List<RechargeRecord>>

    /**
     * Same paging as getRechargeRecords, applied to spend records.
     */
    @GET("wallet/transaction")
    fun getSpendRecords(
            @Query("user_id") userId: Int,
            @Query("offset") offset: Int, @Query("limit") limit: Int
    ): retrofit2.Call<List<SpendRecord>>

    /**
     * Returns a single BuyRecordFirstLevel for one book, paged with offset and limit.
     */
    @GET("wallet/buydetail")
    fun getRecordDetail(@Query("user_id") user_id: Int,
                        @Query("bid") bid: String,
                        @Query("offset") offset: Int, @Query("limit") limit: Int): retrofit2.Call<BuyRecordFirstLevel>

    /**
     * trade_id picks the entry to expand, and the result is a list of BuyRecordTowLevel.
     */
    @GET("wallet/secondlevel_detail")
    fun getSecondLevelDetail(@Query("user_id") user_id: Int,
                             @Query("bid") bid: String,
                             @Query("trade_id") tid: Int,
                             @Query("offset") offset: Int, @Query("limit") limit: Int): retrofit2.Call<List<BuyRecordTowLevel>>

    /**
     * Takes only the book id as a query parameter.
     */
    @GET("vote")
    fun getVote(@Query("bid") bid: String): retrofit2.Call<MonthVoteCount>

    /**
     * Sends both bid and pid as query parameters.
     */
    @GET("tip")
    fun getReward(@Query("bid") bid: String, @Query("pid") pid: String): retrofit2.Call<RewardMonthTicket>

    /**
     * Its response type is the same as getReward's.
     */
    @GET("get_tickets")
    fun getTickets(@Query("bid") bid: String): retrofit2.Call<RewardMonthTicket>
}
