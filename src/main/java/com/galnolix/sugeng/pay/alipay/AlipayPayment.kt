/*
 * Runs an Alipay payment for a recharge order on a background thread and reports the outcome to an
 * optional callback. AlipayPayTask passes the order's payUrl to the SDK's payV2 and wraps the
 * returned data in a PayResult. onPostExecute then turns its status into a success, cancel or
 * failure callback.
 */
package com.galnolix.sugeng.pay.alipay

import android.app.Activity
import android.os.AsyncTask
import android.text.TextUtils
import com.alipay.sdk.app.PayTask
import com.galnolix.sugeng.pay.PayCallback
import com.galnolix.sugeng.pay.PayResult
import com.galnolix.sugeng.pay.RechargeOrder
import java.lang.ref.WeakReference

class AlipayPayment {

    companion object {

        class AlipayPayTask(activity: Activity,
                            private val payOrder: RechargeOrder,
                            private val listener: PayCallback?) : AsyncTask<Void?, Void?, PayResult?>() {
            /**
             * Held weakly so the task does not keep the activity alive; if the activity is gone,
             * no payment starts.
             */
            private val activityRef : WeakReference<Activity>
            init {
                activityRef = WeakReference(activity)
            }

            override fun doInBackground(vararg params: Void?): PayResult? {
                val activity = activityRef.get()
                if (activity != null) {
                    // payV2 blocks until the SDK returns, which is why this runs in doInBackground
                    // rather than on the main thread.
                    return PayResult(PayTask(activity).payV2(payOrder.payUrl, true))
                }
                // A null result here is reported as the "pay result null" failure in
                // onPostExecute.
                return null
            }

            override fun onPostExecute(result: PayResult?) {
                if (result != null) {
                    // Status "9000" maps to success and "6001" to cancel; any other status is
                    // passed through as the failure reason.
                    if (TextUtils.equals(result.resultStatus, "9000")) {
                        listener?.onPaySuccess(payOrder)
                    } else if (TextUtils.equals(result.resultStatus, "6001")) {
                        listener?.onPayCancel(payOrder)
                    } else {
                        listener?.onPayFailure(payOrder, result.resultStatus)
                    }
                } else {
                    listener?.onPayFailure(payOrder, "pay result null")
                }
            }

        }
    }
}
