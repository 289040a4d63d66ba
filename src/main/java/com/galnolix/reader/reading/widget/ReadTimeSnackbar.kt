/*
 * Shows an indefinite Snackbar with a transparent background and a hidden built-in message, and
 * puts an inflated custom view with a wobbling image, a hint text and a close button in its place.
 * Tapping the custom view opens a web page for logged-in users and sends everyone else to login.
 * The close button dismisses the Snackbar it was built with.
 */
package com.galnolix.reader.reading.widget

import android.graphics.Color
import android.support.design.widget.Snackbar
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import com.galnolix.common.util.ActivityUtils
import com.galnolix.common.util.ToastUtils
import com.galnolix.sugeng.R
import com.galnolix.sugeng.app.account.AccountManager
import com.galnolix.sugeng.model.api.APIManager
import com.galnolix.sugeng.navigation.Navigator
import com.galnolix.sugeng.view.actvitity.WebActivity

object ReadTimeSnackbar {

    /**
     * Nothing is shown when view or inflater is null. When night is true, the hint gets a gray
     * background and white text.
     */
    fun showReadTimeSnackbar(view: View?, layoutInflater: LayoutInflater?, text: String, night: Boolean) {
        if (view == null || layoutInflater == null) {
            Log.e("snackbar", "view or inflater null")
            return
        }
        // LENGTH_INDEFINITE keeps the bar on screen until it is dismissed, for example by the
        // close button.
        val snackbar = Snackbar.make(view, "", Snackbar.LENGTH_INDEFINITE)
        // This cast relies on Snackbar's view being a SnackbarLayout.
        val snackbarLayout = snackbar.view as Snackbar.SnackbarLayout
        snackbarLayout.setBackgroundColor(Color.TRANSPARENT)
        val tv = snackbarLayout.findViewById<TextView>(R.id.snackbar_text)
        // INVISIBLE hides the empty built-in message, but the message still takes up layout space.
        tv.visibility = View.INVISIBLE

        // With a null parent, the layout_ attributes on the XML root are not applied at inflation.
        val snackView = layoutInflater.inflate(R.layout.readtime_snackbar, null)

        val ivLuckyMoney = snackView.findViewById<ImageView>(R.id.iv_luckymoney)
        val animation = AnimationUtils.loadAnimation(view.context, R.anim.anim_wobble)
        val tvHint = snackView.findViewById<TextView>(R.id.tv_hint)
        val ivClose = snackView.findViewById<View>(R.id.iv_snackbar_close)
        tvHint.text = text

        ivLuckyMoney.startAnimation(animation)
        snackView.setOnClickListener(LuckyMoneyClickListener)

        // Each Snackbar gets its own listener holding that instance, while the lucky-money
        // listener is one shared stateless object.
        ivClose.setOnClickListener(DismissClickListener(snackbar))

        if (night) {
            tvHint.setBackgroundColor(Color.GRAY)
            tvHint.setTextColor(Color.WHITE)
        }
        // The bottom padding of 30 is in pixels, since setPadding takes pixels.
        snackbarLayout.setPadding(0, 0, 0, 30)

        // Index 0 puts the custom view before the layout's built-in children.
        snackbarLayout.addView(snackView, 0)
        snackbar.show()
    }

    private object LuckyMoneyClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            if (AccountManager.getInstance().isLoggedIn) {
                WebActivity.launch(ActivityUtils.getTopActivity(), APIManager.WEB_ENDPOINT + "app/lucky_money?from=read")
            } else {
                ToastUtils.showShort("请先登录")
                Navigator.startLoginOrBindingPage(ActivityUtils.getTopActivity())
            }
        }
    }

    private class DismissClickListener(private val snackbar: Snackbar) : View.OnClickListener {
        override fun onClick(v: View) {
            snackbar.dismiss()
        }
    }

}
