/*
 * Shows one page of the app intro. Its position comes from the "appintro_position" argument and
 * defaults to 1. That position is appended to the page name, and only position 3 shows the start
 * button. Tapping the button records the current version code and the "key_show_new" flag in
 * preferences, opens MainActivity, and finishes the hosting activity.
 */
package com.galnolix.sugeng.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.bumptech.glide.request.RequestOptions
import com.galnolix.common.util.ActivityUtils
import com.galnolix.common.util.AppUtils
import com.galnolix.common.util.PreferencesUtil
import com.galnolix.common.util.ViewUtils
import com.galnolix.common.widget.RoundTextView
import com.galnolix.sugeng.R
import com.galnolix.sugeng.model.glide.GlideApp
import com.galnolix.sugeng.model.glide.GlideUtils
import com.galnolix.sugeng.view.actvitity.MainActivity
import com.galnolix.sugeng.view.base.BaseFragment

class AppIntroCommonFragment : BaseFragment() {

    private var drawableId = 0

    /**
     * Drives both the page-name suffix and whether the start button appears.
     */
    private var position = 1

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        if (arguments != null) {
            position = arguments!!.getInt("appintro_position", 1)
        }

        // For example, position 2 yields the page name mPagename + "_position_2".
        setPagename(mPagename + "_position_" + position)
    }

    override fun inflate(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {

        return inflater?.inflate(R.layout.frament_appintro, container, false)!!
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)

        // The app background color serves as both placeholder and error image, so a failed load
        // shows a plain background.
        val options = RequestOptions().centerCrop().placeholder(R.color.app_background).error(R.color.app_background)

        GlideUtils.loadImageWithOptions(GlideApp.with(this), drawableId, view.findViewById<ImageView>(R.id.appintro_spash), options)

        // The button's gone state is false only on position 3, the last intro page.
        if (position == 3) {
            ViewUtils.setGone(view.findViewById<RoundTextView>(R.id.btn_start_now), false)
        } else {
            ViewUtils.setGone(view.findViewById<RoundTextView>(R.id.btn_start_now), true)
        }

        // Storing the version code lets later launches compare it against the installed version.
        view.findViewById<RoundTextView>(R.id.btn_start_now).setOnClickListener {

            PreferencesUtil.put("key_version_code", AppUtils.getAppVersionCode())

            ActivityUtils.startActivity(null, activity, MainActivity::class.java)
            // finish() does not stop this lambda, so the "key_show_new" write on the next line
            // still happens.
            this@AppIntroCommonFragment.activity!!.finish()

            PreferencesUtil.put("key_show_new", true)
        }
    }
}
