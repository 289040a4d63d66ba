/*
 * Shows a splash ad in a dialog: showAdDialog stores the ad in the fragment's arguments, onCreate
 * reads it back and closes the dialog if it is missing, and onCreateView loads the poster and
 * wires the clicks.
 */
package com.galnolix.sugeng.view.widget

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentTransaction
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.galnolix.sugeng.R
import com.galnolix.sugeng.model.bean.SplashAd
import com.galnolix.sugeng.model.glide.GlideApp
import com.galnolix.sugeng.utils.AppHelper

class AdDialog : DialogFragment() {

    /**
     * Set from the arguments in onCreate, so it stays null before that or when no ad was passed.
     */
    var adData: SplashAd? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val arguments = arguments
        adData = arguments?.getParcelable(KEY_AD)
        // With no ad there is nothing to show, so the dialog dismisses itself even if its state is
        // already saved.
        if (adData == null) {
            dismissAllowingStateLoss()
            return
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?):
        View? {
        val view = inflater.inflate(R.layout.ad_dialog, container, false)
        // A zero color is fully transparent, so the default dialog background is not drawn around
        // the layout.
        dialog.window!!.setBackgroundDrawable(ColorDrawable(0))
        val imageView: ImageView = view.findViewById(R.id.iv_ad)
        val close: ImageView = view.findViewById(R.id.ic_close)
        GlideApp.with(imageView).load(adData?.poster).into(imageView)
        close.setOnClickListener {
            dismissAllowingStateLoss()
        }
        imageView.setOnClickListener {
            dismissAllowingStateLoss()
            // Closes the dialog first, then opens the ad's url, which may be null.
            AppHelper.openLink(context, adData?.url)
        }
        return view
    }

    companion object {

        private var KEY_AD = "ad"

        fun getKey(): String {
            return KEY_AD
        }

        fun showAdDialog(ad: SplashAd, fragmentManager: FragmentManager?): AdDialog {
            val fragmentTransaction: FragmentTransaction? = fragmentManager?.beginTransaction()
            // Replaces any earlier dialog with the same tag within the same transaction.
            val fragment = fragmentManager?.findFragmentByTag("ad_dialog")
            if (fragment != null) {
                fragmentTransaction?.remove(fragment)
            }

            fragmentTransaction?.addToBackStack(null)
            val args = Bundle()
            val dialog = AdDialog()
            args.putParcelable(getKey(), ad)
            dialog.arguments = args
            try {
                if (dialog.isAdded) {
                    dialog.dismiss()
                } else {
                    // If fragmentManager is null, the !! throws, the catch swallows it, and the
                    // dialog is returned without being shown.
                    dialog.show(fragmentTransaction!!, "ad_dialog")
                }
            } catch (e: Exception) {

            }
            return dialog
        }
    }

}
