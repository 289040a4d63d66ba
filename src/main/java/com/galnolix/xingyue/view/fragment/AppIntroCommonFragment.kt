/*
 * Shows one page of an app intro pager. The page index comes from the "appintro_position" argument
 * and defaults to 1; the background image loads through Glide. Whether the page number equals 3
 * decides how the start button's visibility is set. Tapping that button stores the app version
 * code, opens MainActivity, finishes the host activity and then sets the "key_show_new" flag.
 */
package com.galnolix.xingyue.view.fragment

import android.app.Activity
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
import com.galnolix.xingyue.R
import com.galnolix.xingyue.model.glide.GlideApp
import com.galnolix.xingyue.model.glide.GlideUtils
import com.galnolix.xingyue.view.actvitity.MainActivity
import com.galnolix.xingyue.view.base.BaseFragment

class AppIntroCommonFragment : BaseFragment() {
    private var drawableId: Int = 0
    private var position = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            // If the argument is missing, position keeps its default of 1, so an unconfigured page
            // behaves like the first page.
            position = arguments!!.getInt("appintro_position", 1)
        }
        // Adds the position to the base page name, so position 3 gives "<base>_position_3" and
        // each intro page is named separately.
        setPagename("${mPagename}_position_$position")
    }

    override fun inflate(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater?.inflate(R.layout.frament_appintro, container, false)!!
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val imageView = view.findViewById<ImageView>(R.id.appintro_spash)

        // The placeholder and error image are both the app background colour, so the page shows a
        // plain background while the image loads or if loading fails.
        val options = RequestOptions().centerCrop().placeholder(R.color.app_background)
                .error(R.color.app_background)
        GlideUtils.loadImageWithOptions(GlideApp.with(this), drawableId, imageView, options)
        // Only position 3 passes false to setGone; every other position passes true.
        if (position == 3) {
            ViewUtils.setGone(getView()!!.findViewById(R.id.btn_start_now), false)
        } else {
            ViewUtils.setGone(getView()!!.findViewById(R.id.btn_start_now), true)
        }
        getView()!!.findViewById<RoundTextView>(R.id.btn_start_now).setOnClickListener {

            // The version code is saved before MainActivity starts and before this activity
            // finishes.
            PreferencesUtil.put("key_version_code", AppUtils.getAppVersionCode())

            ActivityUtils.startActivity(null, activity as Activity?, MainActivity::class.java)

            // Finishing the host activity takes the intro off the back stack, so pressing Back in
            // MainActivity does not return to it.
            this.activity!!.finish()
            PreferencesUtil.put("key_show_new", true)
        }

    }
}
