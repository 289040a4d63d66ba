/*
 * Shows the signed-in user's coin balance and links to recharge, spending history, recharge
 * history and auto-buy settings. onCreate only wires the four entries to their screens. The
 * balance is fetched again in every onResume, so it is redrawn each time the user comes back.
 * refreshBalance asks APIManager for the balance when AccountHelper reports a login. When signed
 * out, or when the request fails, it draws zeros. showBalance turns the three counts into styled
 * text.
 */
package com.galnolix.xingyue.view.actvitity

import android.os.Bundle
import android.support.v7.widget.AppCompatTextView
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.RelativeLayout

import com.galnolix.common.util.ActivityUtils
import com.galnolix.common.util.ConvertUtils
import com.galnolix.common.widget.RoundTextView
import com.galnolix.xingyue.R
import com.galnolix.xingyue.app.account.AccountHelper
import com.galnolix.xingyue.model.api.APIError
import com.galnolix.xingyue.model.api.APIManager
import com.galnolix.xingyue.model.api.ResponseResultCallback
import com.galnolix.xingyue.model.bean.UserBalance
import com.galnolix.xingyue.view.base.BaseActivity
import com.galnolix.xingyue.view.common.StatisticsHelper
import com.galnolix.xingyue.view.dialog.CommonDialog

import retrofit2.Call

/**
 * 我的钱包：显示余额，并进入充值、消费记录、充值记录和自动购买设置
 */
class WalletActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wallet)
        // Besides opening the recharge screen, this entry also logs the WALLET_RECHARGE statistics
        // event; the other three entries only navigate.
        findViewById<RoundTextView>(R.id.btn_go_to_charge).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View) {
                ActivityUtils.startActivity(this@WalletActivity,RechargeActivity::class.java)
                StatisticsHelper.onEvent(this@WalletActivity,"WALLET_RECHARGE");
            }
        })
        findViewById<RelativeLayout>(R.id.root_purchase_record).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View) {
                ActivityUtils.startActivity(this@WalletActivity,SpendRecordsActivity::class.java)
            }
        })

        findViewById<RelativeLayout>(R.id.root_charge_record).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View) {
                ActivityUtils.startActivity(this@WalletActivity,RechargeRecordsActivity::class.java)
            }
        })

        findViewById<RelativeLayout>(R.id.root_auto_buy).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View) {
                ActivityUtils.startActivity(this@WalletActivity,AutoBuyPreferenceActivlty::class.java)
            }
        })
    }

    override fun initTitle() {
        setTitle("我的钱包")
    }

    /**
     * 刷新余额，未登录时显示为 0
     */
    private fun refreshBalance() {
        val helper = AccountHelper.get()
        if (helper.isLogin()) {
            val manager = APIManager.get()
            // The user id is sent in its string form, and the callback runs after the request
            // completes, possibly after the user has already left this screen.
            manager.api.getUserBalance(helper.getUserId().toString())
                    .enqueue(object : ResponseResultCallback<UserBalance>() {
                        override fun onSuccess(call: Call<UserBalance>?, items: UserBalance?) {
                            handleBalance(call, items)
                        }

                        private fun handleBalance(call: Call<UserBalance>?, balance: UserBalance?) {
                            // The result is dropped if the activity was destroyed in the meantime
                            // or the body is null, so a finished activity's views are not updated;
                            // when the body is null the previous text stays on screen.
                            if (!isDestroyed() && balance != null) {
                                showBalance(balance.getTotalCoin(), balance.coinByPurchase, balance.coinByGift)
                            }
                        }

                        override fun onFail(call: Call<UserBalance>?, error: APIError) {
                            super.onFail(call, error)
                            isDestroyed()
                            // On a failed request the display falls back to all zeros, the same as
                            // for a signed-out user.
                            showBalance(0, 0, 0)
                        }
                    })
        } else {
            showBalance(0, 0, 0)
        }
    }

    private fun showBalance(total: Int, forPurchase: Int, forFree: Int) {
        var stringBuilder = SpannableStringBuilder("" + total + "币")

        // Only the digits get the 42sp size and the trailing 币 keeps the view's own size: for
        // total 125 the text is "125币" and the span covers indices 0 to 3.
        stringBuilder.setSpan(AbsoluteSizeSpan(ConvertUtils.sp2px(42f)),0,total.toString().length,Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        var textView = findViewById<AppCompatTextView>(R.id.tv_total_coin)
        textView.setText(stringBuilder)

        stringBuilder = SpannableStringBuilder("充值币 " + forPurchase)
        val colorSpan = ForegroundColorSpan(resources.getColor(R.color.textColorSecondary))
        // Indices 0 to 4 cover the three-character label plus its space, so only the label is
        // tinted and the number keeps the default color; the same span object is reused for the
        // gift line below.
        stringBuilder.setSpan(colorSpan,0,4,Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        textView = findViewById<AppCompatTextView>(R.id.tv_coin_by_purchase)
        textView.setText(stringBuilder)

        stringBuilder = SpannableStringBuilder("赠送币 " + forFree)
        stringBuilder.setSpan(colorSpan,0,4,Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        textView = findViewById<AppCompatTextView>(R.id.tv_coin_for_free)
        textView.setText(stringBuilder)
    }

    override fun onResume() {
        super.onResume()
        // Refreshing here rather than in onCreate reloads the balance every time the screen comes
        // back to the front, for example after returning from the recharge page.
        refreshBalance()
    }
}
