/*
 * Starts recharge payments. createPayOrder fills a RechargeOrder from a plan, the chosen method
 * and the current user id. pay runs GenerateOrderTask: it shows a loading dialog, requests the pay
 * url synchronously in the background, and on the main thread hands the url to AlipayPayTask or
 * WxPayManager, or reports failure to the PayCallback. launchPay skips the order request and
 * starts the platform payment for a pay url already in hand. Activities are held by WeakReference,
 * so a closed screen ends the flow without any callback.
 */
package com.galnolix.sugeng.pay

import android.app.Activity
import android.os.AsyncTask
import android.text.TextUtils
import android.util.Log
import com.galnolix.sugeng.app.account.AccountManager
import com.galnolix.sugeng.model.api.APIManager
import com.galnolix.sugeng.model.bean.RechargePlan
import com.galnolix.sugeng.pay.alipay.AlipayPayment.Companion.AlipayPayTask
import com.galnolix.sugeng.pay.wechat.WxPayManager
import com.galnolix.sugeng.utils.DialogHelper
import com.orhanobut.logger.Logger
import okhttp3.ResponseBody
import org.json.JSONObject
import java.lang.ref.WeakReference

class PaymentLauncher(activity: Activity) {

    private val activityRef = WeakReference<Activity>(activity)

    fun pay(payOrder: RechargeOrder, callback: PayCallback?) {
        val activity: Activity? = activityRef.get()

        // When the activity is gone, no task runs and callback is never notified.
        if (activity == null) {
            return
        }

        // The task receives the activity but keeps only its own weak reference to it.
        val task = GenerateOrderTask(activity, payOrder, callback)
        task.execute()
    }

    companion object {
        fun createPayOrder(plan: RechargePlan, type: PayMethod): RechargeOrder {
            val order = RechargeOrder()

            order.chargeId = plan.id
            order.rechargeAmount = plan.coinAmount
            order.payMethod = type

            // userId is stored as its string form. payUrl stays unset until GenerateOrderTask
            // fills it from the server.
            order.uid = AccountManager.getInstance().userId.toString()

            return order
        }

        /**
         * A null or empty payUrl does nothing and never reaches callback. The new order carries
         * only method and url, with no chargeId, uid or amount.
         */
        fun launchPay(platform: PayMethod, payUrl: String?, activity: Activity, callback: PayCallback?) {
            if (!TextUtils.isEmpty(payUrl)) {
                val order = RechargeOrder()
                order.payMethod = platform
                order.payUrl = payUrl
                if (order.payMethod == PayMethod.ALIPAY) {
                    val task = AlipayPayTask(activity, order, callback)
                    task.execute()
                } else if (order.payMethod == PayMethod.WECHAT) {
                    WxPayManager.getInstance(activity).pay(order, callback)
                } else {
                    Log.e("pay", "pay method not support")
                }
            }
        }

        /**
         * Requests the pay url of the order, then starts the payment of its method.
         */
        class GenerateOrderTask(activity: Activity, private val payOrder: RechargeOrder, private val callback: PayCallback?) : AsyncTask<Void, Void, String>() {

            private val activityRef = WeakReference<Activity>(activity)

            override fun doInBackground(vararg params: Void?): String? {
                return requestPayUrl(*params)
            }

            /**
             * Runs on the main thread with the background result, which may be null.
             */
            override fun onPostExecute(result: String?) {
                handlePayUrl(result)
            }

            override fun onPreExecute() {
                DialogHelper.showDefaultLoading()
            }

            /**
             * Returns null on a gone activity, an empty body, a missing "pay_url" key or any
             * exception; the exception is logged, and handlePayUrl reports the failure.
             */
            protected fun requestPayUrl(vararg params: Void?): String? {
                var payUrl: String? = null
                try {

                    // The activity is not used further; this line only skips the network call when
                    // the screen is gone.
                    val activity = activityRef.get() ?: return null

                    val response: ResponseBody? = APIManager.get().api.genRechargeOrder(
                            payOrder.uid,
                            payOrder.payMethod.payName,
                            payOrder.chargeId
                    ).execute().body()

                    var bodyStr: String? = null
                    response?.let {
                        // The body is read into bodyStr exactly once here, and bodyStr is what
                        // gets parsed below.
                        bodyStr = it.string()
                    }

                    if (!TextUtils.isEmpty(bodyStr)) {
                        // getString throws when pay_url is missing. A body that is not JSON also
                        // throws. Both land in the catch and leave payUrl null.
                        payUrl = JSONObject(bodyStr).getString("pay_url")
                    }
                } catch (e: Exception) {
                    // Only the message is logged, and payUrl is still null when the method
                    // returns.
                    Logger.e(e.message.toString())
                }
                return payUrl
            }

            protected fun handlePayUrl(payUrl: String?) {
                // When the activity is gone, this returns before the loading dialog is dismissed
                // and without calling callback.
                val activity = activityRef.get() ?: return

                DialogHelper.dismissLoading()

                // An empty pay url (the order request failed) is reported as a failure.
                if (!TextUtils.isEmpty(payUrl)) {
                    // The url is stored on the caller's order, so it is the same object the
                    // callbacks later receive.
                    payOrder.payUrl = payUrl
                    if (payOrder.payMethod == PayMethod.ALIPAY) {
                        val task = AlipayPayTask(activity, payOrder, callback)
                        task.execute()
                    }

                    if (payOrder.payMethod == PayMethod.WECHAT) {
                        WxPayManager.getInstance(activity).pay(payOrder, callback)
                    }
                } else {
                    // Covers every null result from requestPayUrl, whether a network error, an
                    // empty body or a missing key.
                    callback?.onPayFailure(payOrder, "pay url null")
                }
            }
        }

    }
}
