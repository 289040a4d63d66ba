/*
 * Shows the purchase screen for one book chapter and runs its flow: load the buy options, price
 * the chosen option, then buy the chapter or send the user to recharge. Book id, chapter id and
 * title arrive as Intent extras from start. onResume loads the options the first time and
 * re-prices the selected option on later resumes. The loaded options fill a two-column grid, and
 * tapping one triggers a price query. Both the price query and the options load call
 * updateBalanceHint, which sets the affordable flag that decides what the buy button does.
 */
package com.galnolix.sugeng.view.actvitity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.constraint.Group
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.view.View
import android.view.ViewStub
import android.widget.LinearLayout
import android.widget.TextView

import com.galnolix.common.util.ConvertUtils
import com.galnolix.common.util.ToastUtils
import com.galnolix.sugeng.R
import com.galnolix.sugeng.app.account.AccountManager
import com.galnolix.sugeng.event.ChapterDownloadEvent
import com.galnolix.sugeng.event.EventDispatcher
import com.galnolix.sugeng.model.api.APIError
import com.galnolix.sugeng.model.api.APIManager
import com.galnolix.sugeng.model.api.ResponseResultCallback
import com.galnolix.sugeng.model.bean.BookChapter
import com.galnolix.sugeng.model.bean.BuyInfo
import com.galnolix.sugeng.model.bean.BuyOption
import com.galnolix.sugeng.utils.DialogHelper
import com.galnolix.sugeng.view.adapter.BuyOptionAdapter
import com.galnolix.sugeng.view.base.BaseActivity
import com.galnolix.sugeng.view.fragment.RechargeListFragment
import com.galnolix.sugeng.view.header.DefaultHeaderView
import com.galnolix.sugeng.view.widget.ProgressWheel
import com.orhanobut.logger.Logger

import org.json.JSONException
import org.json.JSONObject

import okhttp3.ResponseBody

import retrofit2.Call

/**
 * The fields bookId and chapterId are read once in onCreate, and every network method returns
 * early when either is empty. selectedOption, currentPrice, accountBalance and affordable are
 * rewritten by each options or price response.
 */
class PurchaseActivity : BaseActivity() {
    companion object {
        /**
         * Does nothing when either argument is null. Otherwise it passes the chapter's bid, cid
         * and title under the extra keys that onCreate reads back.
         */
        fun start(context: Context?, chapter: BookChapter?) {
            if (context == null || chapter == null) {
                return
            }

            val intent = Intent(context, PurchaseActivity::class.java)
            intent.putExtra("book_id", chapter.bid)
            intent.putExtra("book_cid", chapter.cid)
            intent.putExtra("chapter_title", chapter.title)
            // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context, such as an application context,
            // start this screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    /**
     * Handles the auto-buy subscription request that subscribeAutoBuy sends. It only logs the
     * result and never changes the UI.
     */
    class SubscribeCallback : ResponseResultCallback<ResponseBody>() {
        override fun onSuccess(call: Call<ResponseBody>?, responseBody: ResponseBody?) {
            Logger.d("订阅修改成功")
        }

        override fun onFail(call: Call<ResponseBody>?, t: APIError?) {
            super.onFail(call, t)
            Logger.d(t?.errorMessage)
        }
    }

    private var adapter: BuyOptionAdapter? = null
    private var bookId: String? = null
    private var chapterId: String? = null
    /**
     * Set to the first option after each options load and replaced when the user taps an enabled
     * option. Whether it is null decides whether onResume loads or re-prices.
     */
    private var selectedOption: BuyOption? = null
    /**
     * Price for the selected option, first from the options response and then from need_pay. While
     * it is 0, purchaseChapter refuses to buy.
     */
    private var currentPrice: Int = 0
    private var accountBalance: Int = 0
    /**
     * Set only by updateBalanceHint as accountBalance >= currentPrice.
     */
    private var affordable = false
    /**
     * Starts true, toggled by the auto-buy row, and sent as 1 or 0 after a purchase.
     */
    private var autoBuy = true

    override fun initBeforeCreate() {
        //设置标题
        DefaultHeaderView.Builder(this).setTitle("购买章节").build()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_purchase)

        bookId = intent.getStringExtra("book_id")
        chapterId = intent.getStringExtra("book_cid")
        val title = intent.getStringExtra("chapter_title")
        // The toolbar title keeps its default text when no chapter title was passed.
        if (!TextUtils.isEmpty(title)) {
            val toolbarTag = findViewById<TextView?>(R.id.tv_toolbar_title)
            toolbarTag?.text = title
        }
        setupRecyclerView()

        // Each tap flips autoBuy and swaps the checkbox image to match. The value is sent only
        // when a purchase is made.
        findViewById<LinearLayout>(R.id.btn_auto_buy).setOnClickListener {
            autoBuy = !autoBuy
            if (autoBuy) {
                findViewById<AppCompatImageView>(R.id.iv_check_box).setImageResource(R.drawable.ic_check_pressed)
            } else {
                findViewById<AppCompatImageView>(R.id.iv_check_box).setImageResource(R.drawable.ic_check)
            }
        }

        findViewById<AppCompatTextView>(R.id.btn_buy).setOnClickListener {
            // When affordable, the purchase request and the auto-buy subscription are enqueued one
            // after the other and neither waits for the other.
            if (affordable) {
                purchaseChapter(selectedOption)
                subscribeAutoBuy()
            } else {
                // Nothing happens when the recharge screen returns. The new balance is picked up
                // because onResume re-prices the selected option.
                startActivityForResult(Intent(this, RechargeActivity::class.java).apply {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }, RechargeListFragment.RECHARGE_REQUEST_CODE)
            }
        }

    }

    private fun hideProgress() {
        val progressWheel = findViewById<ProgressWheel?>(R.id.progress_wheel)
        progressWheel?.visibility = View.INVISIBLE
    }

    private fun showProgress() {
        val progressWheel = findViewById<ProgressWheel?>(R.id.progress_wheel)
        progressWheel?.visibility = View.VISIBLE
    }

    private var errorView: View? = null
    private var errorTextView: TextView? = null
    private var reloadView: View? = null

    private fun showErrorView() {
        // A ViewStub can be inflated only once, so the inflated view is cached and reused on later
        // errors.
        if (errorView == null) {
            val errorViewStub = findViewById<ViewStub>(R.id.stub_error_layout)
            errorView = errorViewStub.inflate()
        }

        errorTextView = errorView?.findViewById<View>(R.id.error_text) as TextView
        errorTextView?.text = "没有相关数据，请刷新"
        reloadView = errorView?.findViewById(R.id.error_reload_text)
        // Retry hides the error view and shows the progress wheel, then loads the options again.
        reloadView?.setOnClickListener {
            loadBuyOptions()
            errorView?.visibility = View.GONE
            findViewById<ProgressWheel>(R.id.progress_wheel).visibility = View.VISIBLE
        }

        errorView?.visibility = View.VISIBLE

        // Hides the buy bar so the user cannot buy without loaded options. showBottomBar restores
        // it.
        findViewById<LinearLayout>(R.id.bottom_fun_container)?.visibility = View.INVISIBLE
    }

    /**
     * Returns early on a missing book or chapter id, a null option, or a zero price. A zero price
     * shows the free-chapter toast instead.
     */
    private fun purchaseChapter(option: BuyOption?) {
        if (TextUtils.isEmpty(bookId) || TextUtils.isEmpty(chapterId)) {
            return
        }

        if (option == null) {
            return
        }
        if (currentPrice == 0) {
            ToastUtils.showShort("当前免费，无需购买")
            Logger.e("price is 0")
            return
        }
        DialogHelper.showDefaultLoading()

        // Exactly one of buyWay or buyChapterCount is sent: the count for the "all rest" option,
        // the option id otherwise.
        var buyWay: String? = null
        var buyChapterCount: String? = null
        if (option.isAllRest) {
            buyChapterCount = "${option.chapterAmount}"
        } else {
            buyWay = option.id
        }

        // The current price is sent with the request. On success, the download URL from the
        // response is wrapped in a chapter carrying only cid and url, then posted as a
        // ChapterDownloadEvent. The screen then finishes with RESULT_OK.
        APIManager.get().api.purchaseChapter(AccountManager.getInstance().userId, bookId!!, chapterId!!, buyWay, buyChapterCount, currentPrice).enqueue(object : ResponseResultCallback<ResponseBody>() {
            override fun onSuccess(call: Call<ResponseBody>?, responseBody: ResponseBody?) {
                // The isDestroyed checks keep late callbacks away from views of a finished
                // activity.
                if (isDestroyed || responseBody == null) {
                    return
                }
                val chapter = BookChapter()
                chapter.cid = chapterId
                chapter.url = JSONObject(responseBody.string()).getString("download_url")

                EventDispatcher.getInstance().post(ChapterDownloadEvent(chapter))
                ToastUtils.showShort("购买成功")
                setResult(Activity.RESULT_OK)
                finish()
            }

            override fun onFail(call: Call<ResponseBody>?, t: APIError?) {
                if (isDestroyed) {
                    return
                }
                DialogHelper.dismissLoading()
                ToastUtils.showShort("购买失败 ${t?.errorUserMsg}")
            }
        })

    }

    override fun onResume() {
        super.onResume()
        // selectedOption is null only before the first successful load, so later resumes,
        // including the return from recharge, only refresh the price and balance.
        if (selectedOption == null) {
            loadBuyOptions()
        } else {
            fetchBuyPrice(selectedOption)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

    }

    private fun showBottomBar() {
        findViewById<LinearLayout>(R.id.bottom_fun_container)?.visibility = View.VISIBLE
        errorView?.visibility = View.GONE
    }

    private fun setupRecyclerView() {
        adapter = BuyOptionAdapter()
        findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter

        // Two columns. The span lookup makes the last item fill the whole row, and loadBuyOptions
        // always appends the remaining-chapters option last.
        val layoutManager = GridLayoutManager(this, 2)
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                if (adapter == null) {
                    return 1
                }

                return if (position == adapter!!.itemCount - 1) layoutManager.spanCount else 1
            }

        }

        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = layoutManager
        // Passes 15dp for both the column gap and the gap above every row after the first.
        findViewById<RecyclerView>(R.id.recycler_view).addItemDecoration(SpacingItemDecoration(2, ConvertUtils.dp2px(15F), ConvertUtils.dp2px(15F)))

        // The first lambda argument is cast to BuyOptionAdapter. Tapping the option that is
        // already selected, or a disabled one, does nothing. Otherwise the selection moves, the
        // grid redraws and the price is queried for the new option.
        adapter?.setOnItemClickListener { viewHolder, view, position ->
            val adapter = viewHolder as BuyOptionAdapter
            if (adapter.selectedPosition != position) {
                if ((adapter.data[position] as BuyOption).isEneable) {
                    adapter.selectedPosition = position
                    selectedOption = adapter.getItem(position) as BuyOption
                    viewHolder.notifyDataSetChanged()

                    fetchBuyPrice(adapter.getItem(position) as BuyOption)
                }
            }
        }
    }

    /**
     * Shows the progress wheel, then fetches the options, current price and balance. Failure hides
     * the content group and shows the retry view.
     */
    private fun loadBuyOptions() {
        if (TextUtils.isEmpty(bookId) || TextUtils.isEmpty(chapterId)) {
            return
        }
        showProgress()
        APIManager.get().api.getBuyOptions(AccountManager.getInstance().userId, bookId!!, chapterId!!).enqueue(object : ResponseResultCallback<BuyInfo>() {
            override fun onFail(call: Call<BuyInfo>?, t: APIError?) {
                super.onFail(call, t)
                if (isDestroyed) {
                    return
                }
                findViewById<Group>(R.id.group).visibility = View.GONE
                // updatePreLayout pushes the group's new visibility onto its referenced views in
                // the root ConstraintLayout.
                findViewById<Group>(R.id.group).updatePreLayout(findViewById<ConstraintLayout>(R.id.root))

                hideProgress()
                showErrorView()
            }

            override fun onSuccess(call: Call<BuyInfo>?, responseBody: BuyInfo?) {
                if (isDestroyed || responseBody == null) {
                    return
                }

                findViewById<Group>(R.id.group).visibility = View.VISIBLE
                findViewById<Group>(R.id.group).updatePreLayout(findViewById<ConstraintLayout>(R.id.root))

                // Builds a synthetic option covering every remaining chapter. Its empty id and
                // isAllRest flag make the purchase and price calls send a chapter count instead of
                // an option id.
                val allRest = BuyOption()
                allRest.apply { 
                    chapterAmount = responseBody.restChapterCount
                    isAllRest = true
                    discount = 0f
                    // isShow is 1 only when restChapterCount is nonzero, so there is nothing to
                    // show when no chapters remain.
                    isShow = if(responseBody.restChapterCount != 0) 1 else 0
                    id = ""
                }
                responseBody.buyOptions.add(allRest)
                currentPrice = responseBody.currentPrice
                //需要支付  为付费章节
                findViewById<AppCompatTextView>(R.id.btn_need_pay_amount)?.text = buildPriceHint(responseBody.currentPrice)
                // This check always passes, because allRest was just added to the list. The first
                // option, whether a server option or allRest, becomes the default selection.
                if (responseBody.buyOptions.size > 0) {
                    selectedOption = responseBody.buyOptions[0]
                }
                adapter?.setNewData(responseBody.buyOptions)
                findViewById<LinearLayout>(R.id.bottom_fun_container)?.visibility = View.VISIBLE
                accountBalance = responseBody.accountBalance

                // The balance hint uses the price from the options response until a price query
                // replaces it.
                updateBalanceHint(accountBalance, currentPrice)
                hideProgress()
                showBottomBar()
            }

        })
    }

    private fun subscribeAutoBuy() {
        if (TextUtils.isEmpty(bookId) || TextUtils.isEmpty(chapterId)) {
            return
        }

        if (AccountManager.getInstance().isLoggedIn) {
            // Sent only for a logged-in user, keyed on the book rather than the chapter.
            val status = if (autoBuy) 1 else 0
            APIManager.get().api.subscribeAutoBuy(AccountManager.getInstance().userId, bookId!!, status)
                    .enqueue(SubscribeCallback())
        }
    }

    /**
     * Example: balance 10 and price 30 give affordable false, a hint reading 还差 20书币, and the
     * recharge label on the button. Balance 30 and price 30 count as affordable.
     */
    private fun updateBalanceHint(accountBalance: Int, currentPrice: Int) {
        // 在此设置用户剩余值 ，价格差值
        affordable = accountBalance >= currentPrice
        if (affordable) {
            findViewById<AppCompatTextView?>(R.id.tv_account_blance)?.visibility = View.GONE
            findViewById<AppCompatTextView>(R.id.btn_buy).text = "立即购买"
        } else {
            findViewById<AppCompatTextView?>(R.id.tv_account_blance)?.text = "余额不足，还差 ${currentPrice - accountBalance}书币"
            findViewById<AppCompatTextView?>(R.id.tv_account_blance)?.visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.btn_buy).text = "立即充值"
        }

    }

    /**
     * Besides returning the text, this sets the paid or free hint line as a side effect. The
     * five-character prefix 需要支付： puts the price at index 5.
     */
    fun buildPriceHint(price: Int): SpannableStringBuilder {
        findViewById<AppCompatTextView>(R.id.tv_purchase_hint).text = if (price == 0) "本章无需付费" else "本章为付费章节"
        val spannableStringBuilder = SpannableStringBuilder("需要支付：" + price + "币")
        val color = resources.getColor(R.color.colorAccent)
        // Example: price 30 gives 需要支付：30币, and the accent colour spans indices 5 to 8, covering
        // 30币.
        spannableStringBuilder.setSpan(ForegroundColorSpan(color), 5, 5 + ("" + price + "币").length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        return spannableStringBuilder
    }

    /**
     * Returns without a request when ids are missing, the option is null, or the user is not
     * logged in. Otherwise the loading dialog shows until either callback ends.
     */
    private fun fetchBuyPrice(option: BuyOption?) { //获取价格而已
        if (TextUtils.isEmpty(bookId) || TextUtils.isEmpty(chapterId) || option == null) {
            return
        }

        if (!AccountManager.getInstance().isLoggedIn) {
            return
        }

        //显示进度条

        DialogHelper.showDefaultLoading()

        // Same option-to-parameter rule as purchaseChapter, but for the price query, which sends
        // no price.
        var buyWay: String? = null
        var buyChapterCount: String? = null
        if (option.isAllRest) {
            buyChapterCount = "${option.chapterAmount}"
        } else {
            buyWay = option.id
        }

        APIManager.get().api.getBuyPrice(AccountManager.getInstance().userId, bookId!!, chapterId!!, buyWay, buyChapterCount)
                .enqueue(object : ResponseResultCallback<ResponseBody>() {
                    override fun onSuccess(call: Call<ResponseBody>?, responseBody: ResponseBody?) {
                        if (isDestroyed || responseBody == null) {
                            return
                        }
                        DialogHelper.dismissLoading()
                        try {
                            val jsonData = JSONObject(responseBody.string())
                            val needPay = jsonData.getInt("need_pay")
                            // optInt yields 0 when original_price is missing, while need_pay and
                            // account_balance are required, and their absence throws.
                            val originPrice = jsonData.optInt("original_price")
                            val spannableStringBuilder = buildPriceHint(needPay)

                            accountBalance = jsonData.getInt("account_balance")
                            // The struck-through original price is added only when it differs from
                            // the amount due.
                            if (originPrice != needPay) {
                                val originPriceHint = " (原价：${originPrice}币)"
                                spannableStringBuilder.append(originPriceHint)
                                // The hint begins where the base text ends. Example: need_pay 24
                                // and original 30 give 需要支付：24币, length 8, plus " (原价：30币)",
                                // length 9. The three spans therefore cover indices 8 to 17.
                                val originHintStartIndex = ("${needPay}币".length) + 5
                                val originHintEndIndex = originHintStartIndex + originPriceHint.length
                                val originHintFlag = Spannable.SPAN_INCLUSIVE_INCLUSIVE

                                val strikeThroughSpan = StrikethroughSpan()
                                val colorSpan = ForegroundColorSpan(Color.parseColor("#4c263036"))
                                val absoluteSizeSpan = AbsoluteSizeSpan(12, true)

                                spannableStringBuilder.setSpan(strikeThroughSpan, originHintStartIndex, originHintEndIndex, originHintFlag)
                                spannableStringBuilder.setSpan(colorSpan, originHintStartIndex, originHintEndIndex, originHintFlag)
                                spannableStringBuilder.setSpan(absoluteSizeSpan, originHintStartIndex, originHintEndIndex, originHintFlag)
                            }

                            findViewById<AppCompatTextView>(R.id.btn_need_pay_amount)?.text = spannableStringBuilder
                            // The price is stored only after the whole response has parsed. A
                            // JSONException leaves the old price and balance hint in place and is
                            // just logged.
                            currentPrice = needPay

                            updateBalanceHint(accountBalance, currentPrice)
                        } catch (e: JSONException) {
                            Logger.i(e.message.toString())
                        }
                    }

                    override fun onFail(call: Call<ResponseBody>?, t: APIError?) {
                        if (isDestroyed) {
                            return
                        }
                        DialogHelper.dismissLoading()
                    }
                })
    }

    //购买选项网格间距
    class SpacingItemDecoration(private val spanCount: Int, private val spacing: Int, private val topSpacing :Int) : RecyclerView.ItemDecoration() {
        /**
         * Splits the gap so the columns stay equal. With spanCount 2 and spacing s, column 0 gets
         * left 0 and right s/2, and column 1 gets left s/2 and right 0.
         */
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val position = parent.getChildAdapterPosition(view)
            val presition = parent.layoutManager

            // Reads the span size from the grid's lookup. Under any other layout manager it falls
            // back to 0, so the full-row branch is skipped.
            var span = if (presition is GridLayoutManager) presition.spanSizeLookup.getSpanSize(position) else 0

            // The column comes from the adapter position alone, so this holds only while every row
            // before the item is filled with single-span items.
            val column = position % spanCount
            outRect.left = column * spacing / spanCount
            outRect.right = spacing - (column + 1) * spacing / spanCount

            // Items in the first row, positions 0 and 1 here, get no top gap.
            if (position >= spanCount)
                outRect.top = topSpacing

            // A full-width item gets no left inset.
            if(span == 2){
                outRect.left = 0
                outRect.right = spacing - (column + 1) * spacing
            }
        }

    }
}
