/*
 * Shows the signed-in user's wallet: purchased coins, gift coins and a cash amount, with links to
 * recharge, spending records, recharge records, auto-buy settings, gift-coin history and
 * withdrawal. onCreate sets up the status bar and the click handlers once. onResume calls
 * loadBalance every time the screen becomes visible, so the figures are fetched again after the
 * user returns from the recharge or withdraw screens. loadBalance either requests the balance from
 * the API or, when logged out or when the request fails, shows zeros. Both paths end in
 * showBalance, which writes the three balance views.
 */
package com.galnolix.sugeng.view.actvitity

import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.AppCompatTextView
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.galnolix.common.util.Abase
import com.galnolix.common.util.ActivityUtils
import com.galnolix.common.util.ConvertUtils
import com.galnolix.sugeng.R
import com.galnolix.sugeng.app.account.AccountManager
import com.galnolix.sugeng.model.api.APIError
import com.galnolix.sugeng.model.api.APIManager
import com.galnolix.sugeng.model.api.ResponseResultCallback
import com.galnolix.sugeng.model.bean.UserBalance
import com.galnolix.sugeng.view.base.BaseActivity
import com.galnolix.sugeng.view.common.CommonHelper
import retrofit2.Call
import retrofit2.Callback

class WalletActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupStatusBar()
        setContentView(R.layout.activity_wallet)

        // Besides opening the recharge screen, this button records a "WALLET_RECHARGE" event
        // through CommonHelper.
        findViewById<TextView>(R.id.btn_go_to_charge).setOnClickListener({
            ActivityUtils.startActivity(this, RechargeActivity::class.java)
            CommonHelper.logEvent(Abase.getContext(), "WALLET_RECHARGE")
        })
        findViewById<RelativeLayout>(R.id.root_purchase_record).setOnClickListener({
            ActivityUtils.startActivity(this, SpendRecordsActivity::class.java)
        })
        findViewById<RelativeLayout>(R.id.root_charge_record).setOnClickListener({
            ActivityUtils.startActivity(this, RechargeRecordsActivity::class.java)
        })
        findViewById<RelativeLayout>(R.id.root_auto_buy).setOnClickListener({
            ActivityUtils.startActivity(this, AutoBuyPreferenceActivlty::class.java)
        })
        findViewById<AppCompatTextView>(R.id.tv_gift_coin_record).setOnClickListener({
            ActivityUtils.startActivity(this, GiftCoinRecordActivity::class.java)
        })
        findViewById<ImageView>(R.id.btn_back).setOnClickListener({
            onBackPressed()
        })

        // Both the title and the amount open the withdraw screen; tv_luckmoney_amount is the same
        // view that showBalance fills with the cash figure.
        findViewById<AppCompatTextView>(R.id.title_lucky_money_amount).setOnClickListener({
            ActivityUtils.startActivity(this, WithDrawActivity::class.java)
        })
        findViewById<AppCompatTextView>(R.id.tv_luckmoney_amount).setOnClickListener({
            ActivityUtils.startActivity(this, WithDrawActivity::class.java)
        })


    }

    /**
     * The request is asynchronous, so its callbacks can arrive after the activity is destroyed;
     * each callback checks isDestroyed before touching views. A logged-out user makes no request
     * and sees 0, 0 and 0.0.
     */
    private fun loadBalance() {
        if (AccountManager.getInstance().isLoggedIn) {
            APIManager.get().api.getUserBalance(
                    AccountManager.getInstance().getUserId().toString()).enqueue(object : ResponseResultCallback<UserBalance>() {
                override fun onSuccess(call: Call<UserBalance>?, result: UserBalance?) {
                    handleBalance(call as Call<UserBalance>, result)
                }

                protected fun handleBalance(call: Call<UserBalance>, userBalance: UserBalance?) {
                    if (isDestroyed) {
                        return
                    }

                    // A null body leaves whatever values are already shown in place rather than
                    // resetting them to zero.
                    if (userBalance != null) {
                        showBalance(userBalance.coinByPurchase, userBalance.coinByGift, userBalance.cashBalance
                        )
                    }
                }

                override fun onFail(call: Call<UserBalance>?, error: APIError?) {
                    // The base class's failure handling runs first; afterwards zeros are shown,
                    // but only while the activity is still alive.
                    super.onFail(call, error)

                    if (isDestroyed) {
                        return
                    }

                    showBalance(0, 0, 0.toFloat()
                    )
                }
            })
        }

        else {
            showBalance(0, 0, 0F)
        }
    }

    /**
     * The two coin counts are shown as plain integers. The cash text comes from Float.toString, so
     * 12.5 shows as "12.5元" and 0 shows as "0.0元".
     */
    private fun showBalance(coinByPurchase: Int, coinForFree: Int, cash: Float) {
        findViewById<AppCompatTextView>(R.id.tv_coin_by_purchase).setText(coinByPurchase.toString() + "")
        findViewById<AppCompatTextView>(R.id.tv_coin_for_free).setText(coinForFree.toString() + "")


        val cashSpannableString = SpannableStringBuilder(cash.toString() + "元")
        // The span covers only the numeric part. For "12.5元" it covers indices 0 to 4, so the
        // digits use 22dp (converted to pixels) and the suffix keeps the view's own text size.
        cashSpannableString.setSpan(AbsoluteSizeSpan(ConvertUtils.dp2px(22f)), 0, cash
                .toString().length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        findViewById<AppCompatTextView>(R.id.tv_luckmoney_amount).setText(cashSpannableString)
    }

    override fun onResume() {
        super.onResume()
        // Reloading here rather than in onCreate keeps the balance current after any screen opened
        // from this one changes it.
        loadBalance()
    }

    private fun setupStatusBar() {
        val window = window
        val decorView = window.decorView
        // LAYOUT_STABLE together with LAYOUT_FULLSCREEN lets the content draw underneath the
        // status bar.
        val option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        decorView.systemUiVisibility = option

        //此处根据状态栏透明度需要设置setWindowFlag
        setWindowFlag(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false)
        window.statusBarColor = Color.TRANSPARENT
    }

    /**
     * Turning bits on ORs them into the flags; turning them off ANDs with the inverse. For
     * example, flags 0x0C with bits 0x04 turned off gives 0x08. The attributes are assigned back
     * so that the window applies the change.
     */
    private fun setWindowFlag(bits: Int, on: Boolean) {
        val win = window
        val winParams = win.attributes
        if (on) {
            winParams.flags = winParams.flags or bits
        } else {
            winParams.flags = winParams.flags and bits.inv()
        }
        win.attributes = winParams
    }
}
