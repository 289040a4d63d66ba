/*
 * Shows the purchase screen for one book chapter: it loads the buy options and the account
 * balance, lets the user pick an option and see its price, then either buys the chapter or sends
 * the user to recharge. Data flows from getBuyOptions into the adapter and into the price and
 * balance fields. Each option click or resume then calls getBuyPrice, which overwrites price and
 * balance and re-renders the buy button. The buy button reads sufficientBalance, which
 * renderBalanceState sets, to choose between purchaseChapter plus subscribeAutoBuy and opening
 * RechargeActivity.
 */
package com.galnolix.xingyue.view.actvitity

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

import com.fold.recyclyerview.BaseQuickAdapter
import com.fold.recyclyerview.BaseViewHolder
import com.galnolix.common.util.ConvertUtils
import com.galnolix.common.util.ToastUtils
import com.galnolix.xingyue.R
import com.galnolix.xingyue.app.account.AccountHelper
import com.galnolix.xingyue.util.ProgressDialogHelper
import com.galnolix.xingyue.event.BookChapterEvent
import com.galnolix.xingyue.event.EventDispatcher
import com.galnolix.xingyue.model.api.APIError
import com.galnolix.xingyue.model.api.APIManager
import com.galnolix.xingyue.model.api.ResponseResultCallback
import com.galnolix.xingyue.model.bean.BookChapter
import com.galnolix.xingyue.model.bean.BuyInfo
import com.galnolix.xingyue.model.bean.BuyOption
import com.galnolix.xingyue.view.adapter.BuyOptionsAdapter
import com.galnolix.xingyue.view.widget.CommonDialog
import com.galnolix.xingyue.view.base.BaseActivity
import com.galnolix.xingyue.view.fragment.RechargeListFragment

import com.orhanobut.logger.Logger

import okhttp3.ResponseBody

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call

class PurchaseActivity : BaseActivity() {
    companion object {
        /**
         * Does nothing if either argument is null. The chapter's bid, cid and title travel as
         * string extras that onCreate reads back under the same keys.
         */
        fun start(context: Context?, bookChapter: BookChapter?) {
            if (context == null || bookChapter == null) {
                return
            }
            val intent = Intent(context, PurchaseActivity::class.java)

            intent.putExtra("book_id", bookChapter.bid)
            intent.putExtra("book_cid", bookChapter.cid)
            intent.putExtra("chapter_title", bookChapter.title)

            // NEW_TASK lets a non-Activity context, such as the application context, start this
            // screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    private var bookId: String? = null
    private var bookCid: String? = null

    private var adapter: BuyOptionsAdapter? = null
    private var errorView: View? = null
    private var retryButton: View? = null
    private var errorText: TextView? = null

    /**
     * Balance and price both come from the server, from loadBuyOptions first and then from each
     * fetchBuyPrice, and renderBalanceState compares them.
     */
    private var balance = 0
    /**
     * Set only by renderBalanceState; while it stays false, including before any data arrives, the
     * buy button opens recharge instead of purchasing.
     */
    private var sufficientBalance = false
    private var price = 0
    /**
     * Stays null until options load. onResume uses this to decide between a full reload and a
     * price refresh.
     */
    private var selectedOption: BuyOption? = null
    /**
     * Defaults to on. The checkbox toggles it, and its value is sent to the server only when a
     * purchase is started.
     */
    private var autoBuy = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_purchase)

        bookId = intent.getStringExtra("book_id")
        bookCid = intent.getStringExtra("book_cid")
        val title = intent.getStringExtra("chapter_title")
        if (!TextUtils.isEmpty(title)) {
            findViewById<TextView>(R.id.tv_toolbar_title)?.text = title
        }

        initRecyclerView()

        // The checkbox image is swapped here by hand and is not read back, so the autoBuy field
        // alone holds the state.
        findViewById<View>(R.id.btn_auto_buy).setOnClickListener {
            autoBuy = !autoBuy
            if (autoBuy) {
                findViewById<AppCompatImageView>(R.id.iv_check_box).setImageResource(R.drawable.ic_checked)
            } else {
                findViewById<AppCompatImageView>(R.id.iv_check_box).setImageResource(R.drawable.ic_check)
            }
        }

        findViewById<AppCompatTextView>(R.id.btn_buy).setOnClickListener {
            // Purchase and auto-buy subscription are sent as two independent requests; the
            // subscription does not wait for the purchase result.
            if (sufficientBalance) {
                purchaseChapter(selectedOption)
                subscribeAutoBuy()
            } else {
                val intent = Intent(this, RechargeActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // When the user comes back from recharging, onResume calls fetchBuyPrice for the
                // selected option, which picks up the new balance and re-renders the button.
                startActivityForResult(intent, RechargeListFragment.RECHARGE_REQUEST_CODE)
            }
        }
    }

    private fun hideProgress() {
        findViewById<AppCompatImageView>(R.id.progress_wheel)?.visibility = View.INVISIBLE
    }

    private fun showProgress() {
        findViewById<AppCompatImageView>(R.id.progress_wheel)?.visibility = View.VISIBLE
    }

    private fun showErrorView() {
        // A ViewStub can be inflated only once, so the inflated view is cached and reused on later
        // failures.
        if (errorView == null) {
            errorView = findViewById<ViewStub>(R.id.stub_error_layout).inflate()
        }
        errorText = errorView?.findViewById(R.id.tv_fetch_fail_hint) as TextView
        errorText?.text = "没有相关数据，请刷新"
        retryButton = errorView?.findViewById(R.id.btn_retry)
        // Retry hides the error view, shows the spinner and starts a fresh loadBuyOptions, which
        // hides the spinner again on success or shows this view again on failure.
        retryButton?.setOnClickListener {
            loadBuyOptions()
            errorView?.visibility = View.GONE
            findViewById<AppCompatImageView>(R.id.progress_wheel).visibility = View.VISIBLE
        }
        errorView?.visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.bottom_fun_container)?.visibility = View.INVISIBLE
    }

    /**
     * Needs a book id, a chapter id and an option, and returns silently otherwise. A price of 0
     * only shows a toast and sends no request.
     */
    private fun purchaseChapter(selectedOption: BuyOption?) {
        if (TextUtils.isEmpty(bookId) || TextUtils.isEmpty(bookCid) || selectedOption == null) {
            return
        }

        if (price != 0) {
            ProgressDialogHelper.show()
            var optionId: String? = selectedOption.id
            var unlockChapterCount: String? = null
            // The synthetic "all remaining" option has no server id, so it is sent as a chapter
            // count instead. Every other option is sent by id with a null count.
            if (selectedOption.isAllRest) {
                optionId = null
                unlockChapterCount = selectedOption.chapterAmount.toString()
            }

            APIManager.get().api.purchaseChapter(
                    AccountHelper.get().userId,
                    bookId!!, bookCid!!, optionId, unlockChapterCount, price)
                    .enqueue(object : ResponseResultCallback<ResponseBody>() {
                        override fun onSuccess(call: Call<ResponseBody>?, response: ResponseBody?) {
                            handlePurchase(call, response)
                        }

                        // On success this reads download_url from the JSON body, posts a
                        // BookChapterEvent carrying this chapter id and that URL, then returns
                        // RESULT_OK and closes the screen.
                        protected fun handlePurchase(call: Call<ResponseBody>?, response: ResponseBody?) {
                            // Network callbacks can arrive after the activity is destroyed;
                            // returning early avoids touching views and finishing a dead activity.
                            if (isDestroyed) {
                                return
                            }

                            if (response != null) {
                                val bookChapter = BookChapter()
                                bookChapter.cid = bookCid
                                bookChapter.url = JSONObject(response.string()).getString("download_url")
                                EventDispatcher.get().post(BookChapterEvent(bookChapter))
                                ToastUtils.showShort("购买成功")

                                setResult(Activity.RESULT_OK)
                                finish()
                            }
                        }

                        override fun onFail(call: Call<ResponseBody>?, error: APIError?) {
                            if (isDestroyed) {
                                return
                            }

                            ProgressDialogHelper.dismiss()
                            ToastUtils.showShort("购买失败 " + error?.errorUserMsg)
                        }
                    })
        } else {
            ToastUtils.showShort("当前免费，无需购买")
            Logger.b("price is 0")
        }
    }

    override fun onResume() {
        super.onResume()

        // The first resume loads everything. Later resumes, for example after recharge, only
        // re-query the price for the option already chosen.
        if (selectedOption == null) {
            loadBuyOptions()
        } else {
            fetchBuyPrice(selectedOption)
        }
    }

    private fun hideErrorView() {
        findViewById<LinearLayout>(R.id.bottom_fun_container)?.visibility = View.VISIBLE
        errorView?.visibility = View.GONE
    }

    /**
     * The grid has two columns with 15dp horizontal and top spacing. The lookup below makes the
     * last item take a whole row.
     */
    private fun initRecyclerView() {
        adapter = BuyOptionsAdapter()

        findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter

        val layoutManager = GridLayoutManager(this, 2)
        // The last item spans the full row
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // If the adapter is null, every item spans one column.
                adapter?.run {
                    // The last item is the "all remaining" option that loadBuyOptions appends, so
                    // that option is the one that gets the full width.
                    if (position == itemCount - 1) {
                        return layoutManager.spanCount
                    }
                } ?: let {
                    return 1
                }
                return 1
            }
        }
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.recycler_view).addItemDecoration(
                GridSpacingDecoration(2, ConvertUtils.dp2px(15f), ConvertUtils.dp2px(15f)))

        adapter?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                adapter as BuyOptionsAdapter

                // Clicking the item already selected does nothing, so the price is not fetched
                // again.
                if (adapter.selectedPosition == position) {
                    return
                }

                val buyOption = adapter.data[position] as BuyOption
                // Disabled options ignore clicks. An enabled click moves the highlight, stores the
                // option and fetches its price.
                if (buyOption.isEneable) {
                    adapter.selectedPosition = position
                    selectedOption = adapter.getItem(position)
                    adapter.notifyDataSetChanged()
                    fetchBuyPrice(adapter.getItem(position))
                }
            }
        })
    }

    /**
     * Needs both ids. It shows the spinner and replaces the adapter data with the server's options
     * plus one appended "all remaining chapters" option.
     */
    private fun loadBuyOptions() {
        if (TextUtils.isEmpty(bookId) || TextUtils.isEmpty(bookCid)) {
            return
        }

        showProgress()

        APIManager.get().api.getBuyOptions(
                AccountHelper.get().userId, bookId!!, bookCid!!)
                .enqueue(object : ResponseResultCallback<BuyInfo>() {
                    override fun onSuccess(call: Call<BuyInfo>?, response: BuyInfo?) {
                        handleBuyOptions(call, response)
                    }

                    protected fun handleBuyOptions(call: Call<BuyInfo>?, response: BuyInfo?) {
                        if (isDestroyed) {
                            return
                        }

                        if (response != null) {
                            findViewById<Group>(R.id.group).setVisibility(View.VISIBLE)
                            // updatePreLayout applies the Group's visibility to its member views
                            // in the root ConstraintLayout.
                            findViewById<Group>(R.id.group).updatePreLayout(findViewById<ConstraintLayout>(R.id.root))

                            // Builds the synthetic option from restChapterCount with an empty id
                            // and no discount. isShow is 1 only when some chapters remain, for
                            // example 12 remaining gives isShow 1 and 0 remaining gives 0.
                            val buyOption = BuyOption()
                            buyOption.chapterAmount = response.restChapterCount
                            buyOption.isAllRest = true
                            buyOption.discount = 0.0f
                            if (response.restChapterCount != 0) {
                                buyOption.isShow = 1
                            } else {
                                buyOption.isShow = 0
                            }
                            buyOption.id = ""
                            response.buyOptions.add(buyOption)

                            // The initial price is the server's currentPrice, not a price for the
                            // selected option; fetchBuyPrice replaces it on the next option click
                            // or resume.
                            price = response.currentPrice
                            findViewById<AppCompatTextView>(R.id.btn_need_pay_amount)?.text = buildPriceHint(response.currentPrice)

                            if (response.buyOptions.size > 0) {
                                // The first option in the list becomes the default selection.
                                // Because of the append above, the list always has at least that
                                // one entry.
                                selectedOption = response.buyOptions[0]
                            }

                            adapter?.setNewData(response.buyOptions)
                            findViewById<LinearLayout>(R.id.bottom_fun_container)?.visibility = View.VISIBLE

                            balance = response.accountBalance
                            renderBalanceState(balance, response.currentPrice)

                            hideProgress()
                            hideErrorView()
                        }
                    }

                    // On failure the option group is hidden and the error view with its retry
                    // button takes the place of the content.
                    override fun onFail(call: Call<BuyInfo>?, error: APIError?) {
                        super.onFail(call, error)
                        if (isDestroyed) {
                            return
                        }

                        findViewById<Group>(R.id.group).setVisibility(View.GONE)
                        findViewById<Group>(R.id.group).updatePreLayout(findViewById<ConstraintLayout>(R.id.root))

                        hideProgress()
                        showErrorView()
                    }
                })
    }

    /**
     * Sends only when the user is logged in; the autoBuy flag is sent as 1 or 0. The result is
     * only logged by AutoBuySubscribeCallback.
     */
    private fun subscribeAutoBuy() {
        if (TextUtils.isEmpty(bookId) || TextUtils.isEmpty(bookCid)) {
            return
        }

        val account = AccountHelper.get()
        if (account.isLogin) {
            val autoBuy = if (autoBuy) 1 else 0
            APIManager.get().api.subscribeAutoBuy(account.userId, bookId!!, autoBuy)
                    .enqueue(AutoBuySubscribeCallback())
        }
    }

    /**
     * An equal balance counts as enough. For example, balance 20 and price 30 shows "short by 10"
     * and turns the button into recharge, while balance 30 hides the hint and shows buy.
     */
    private fun renderBalanceState(balance: Int, price: Int) {
        sufficientBalance = (balance >= price)
        if (sufficientBalance) {
            findViewById<AppCompatTextView>(R.id.tv_account_blance)?.visibility = View.GONE
            findViewById<AppCompatTextView>(R.id.btn_buy).text = "立即购买"
        } else {
            findViewById<AppCompatTextView>(R.id.tv_account_blance)?.text = "余额不足，还差 ${price - balance}书币"
            findViewById<AppCompatTextView>(R.id.tv_account_blance)?.visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.btn_buy).text = "立即充值"
        }
    }

    /**
     * Apart from returning the styled amount text, this also sets the chapter hint label to "free"
     * when the price is 0 and to "paid" otherwise.
     */
    fun buildPriceHint(price: Int): SpannableStringBuilder {
        if (price == 0) {
            findViewById<AppCompatTextView>(R.id.tv_purchase_hint).text = "本章无需付费"
        } else {
            findViewById<AppCompatTextView>(R.id.tv_purchase_hint).text = "本章为付费章节"
        }

        val fullHintText = "需要支付：${price}币"
        val ssb = SpannableStringBuilder(fullHintText)

        val priceFullText = "${price}币"
        // Colors only the amount. The fixed prefix is 5 characters long, so for price 30 the text
        // has 8 characters and the span covers indexes 5 to 8, which is "30币".
        ssb.setSpan(
                ForegroundColorSpan(Color.parseColor("#dc5b5b")),
                5,
                priceFullText.length + 5,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        return ssb
    }

    /**
     * Sends a request only for a logged-in user with both ids and an option; otherwise no dialog
     * is shown and nothing changes.
     */
    private fun fetchBuyPrice(selectedOption: BuyOption?) {
        if (TextUtils.isEmpty(bookId) || TextUtils.isEmpty(bookCid) || selectedOption == null) {
            return
        }

        val account = AccountHelper.get()
        if (account.isLogin) {
            ProgressDialogHelper.show()
            var optionId: String? = selectedOption.id
            var unlockChapterCount: String? = null
            if (selectedOption.isAllRest) {
                optionId = null
                unlockChapterCount = selectedOption.chapterAmount.toString()
            }
            APIManager.get().api.getBuyPrice(
                    account.userId, bookId!!, bookCid!!, optionId, unlockChapterCount)
                    .enqueue(object : ResponseResultCallback<ResponseBody>() {
                        override fun onSuccess(call: Call<ResponseBody>?, response: ResponseBody?) {
                            handleBuyPrice(call, response)
                        }

                        // The dialog is dismissed before parsing, so a JSONException is only
                        // logged and leaves the old price, balance and button state unchanged.
                        protected fun handleBuyPrice(call: Call<ResponseBody>?, response: ResponseBody?) {
                            if (isDestroyed) {
                                return
                            }
                            if (response != null) {
                                ProgressDialogHelper.dismiss()
                                try {
                                    val data = JSONObject(response.string())
                                    val needPay = data.getInt("need_pay")
                                    // optInt gives 0 when original_price is absent, which counts
                                    // as different from need_pay whenever need_pay is not 0.
                                    val originPrice = data.optInt("original_price")

                                    val ssb = buildPriceHint(needPay)

                                    balance = data.getInt("account_balance")

                                    // When discounted, the original price is appended and struck
                                    // through, colored and set to 12dp. For need_pay 24 and
                                    // original 30, the base text ends at index 8, and the
                                    // 9-character suffix " (原价：30币)" spans indexes 8 to 17.
                                    if (originPrice != needPay) {
                                        val originPriceText = " (原价：${originPrice}币)"
                                        ssb.append(originPriceText)

                                        val priceFullText = "${needPay}币"
                                        val start = priceFullText.length + 5
                                        val end = start + originPriceText.length
                                        val strike = StrikethroughSpan()
                                        val foregroundColorSpan = ForegroundColorSpan(Color.parseColor("#4c263036"))
                                        val absoluteSizeSpan = AbsoluteSizeSpan(12, true)

                                        ssb.setSpan(
                                                strike,
                                                start,
                                                end,
                                                Spannable.SPAN_INCLUSIVE_INCLUSIVE)

                                        ssb.setSpan(
                                                foregroundColorSpan,
                                                start,
                                                end,
                                                Spannable.SPAN_INCLUSIVE_INCLUSIVE)

                                        ssb.setSpan(
                                                absoluteSizeSpan,
                                                start,
                                                end,
                                                Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                                    }
                                    findViewById<AppCompatTextView>(R.id.btn_need_pay_amount)?.text = ssb

                                    // price must be updated because purchaseChapter sends this
                                    // value and also checks it against 0.
                                    price = needPay
                                    renderBalanceState(balance, needPay)
                                } catch (e: JSONException) {
                                    Logger.c(e.message)
                                }
                            }
                        }

                        // On failure only the dialog is closed; the earlier price, balance and
                        // button state stay in place.
                        override fun onFail(call: Call<ResponseBody>?, error: APIError?) {
                            if (isDestroyed) {
                                return
                            }

                            ProgressDialogHelper.dismiss()
                        }
                    })
        }
    }

    override fun initTitleBar() {
        // The dialog built here with the screen title is not stored or shown by this method.
        CommonDialog.Builder(this)
                .setTitle("购买章节")
                .build()
    }

    /**
     * Only delegates. Recharge results are handled by the onResume price refresh.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Splits the horizontal spacing between columns so that outer edges get none. For example,
     * with 2 columns and spacing s, column 0 gets left 0 and right s/2, and column 1 gets left s/2
     * and right 0. Every row after the first gets topSpacing above it.
     */
    inner class GridSpacingDecoration(
            private val spanCount: Int,
            private val spacing: Int, private val topSpacing: Int) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State?) {
            val position = parent.getChildAdapterPosition(view)
            val layoutManager = parent.layoutManager
            var spanSize = 0

            if (layoutManager is GridLayoutManager) {
                spanSize = layoutManager.spanSizeLookup.getSpanSize(position)
            }

            // The column is taken from the adapter position alone, so it does not take earlier
            // full-row items into account.
            val column = position % spanCount

            outRect.left = spacing * column / spanCount
            outRect.right = spacing - (column + 1) * spacing / spanCount

            if (position >= spanCount) {
                outRect.top = topSpacing
            }

            // For an item that spans two columns, left is zeroed and right is recomputed. For
            // example, when that item sits at an even position, column is 0 and right becomes 0.
            if (spanSize == 2) {
                outRect.left = 0
                outRect.right = spacing - (column + 1) * spacing
            }
        }
    }

    /**
     * This is a nested class, not inner, so it holds no reference to the activity. It only logs
     * success or the failure message.
     */
    class AutoBuySubscribeCallback : ResponseResultCallback<ResponseBody>() {
        override fun onSuccess(call: Call<ResponseBody>?, response: ResponseBody?) {
            showSubscribeSuccess(call, response)
        }

        protected fun showSubscribeSuccess(call: Call<ResponseBody>?, response: ResponseBody?) {
            Logger.a("订阅修改成功")
        }

        override fun onFail(call: Call<ResponseBody>?, error: APIError?) {
            super.onFail(call, error)
            Logger.a(error?.errorMessage)
        }
    }
}
