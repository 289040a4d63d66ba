/*
 * Shows the app version and opens the agreement screens. onCreate fills the version text and sets
 * two click listeners, which open AgreementActivity with a flag that picks the page.
 */
package com.galnolix.sugeng.view.actvitity

import android.os.Bundle
import android.widget.TextView
import com.galnolix.common.util.AppUtils
import com.galnolix.sugeng.R
import com.galnolix.sugeng.view.base.BaseActivity
import com.galnolix.sugeng.view.header.DefaultHeaderView

/**
 * About screen (mine tab): the app's version, and the user agreement and privacy policy pages.
 */
class AboutUsActivity : BaseActivity() {

    override fun initBeforeCreate() {
        DefaultHeaderView.Builder(this)
                .setTitle("关于我们")
                .build()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about_us)

        // The version name gets a "V" in front, e.g. "1.2.0" is shown as "V1.2.0".
        findViewById<TextView>(R.id.tv_version).text = "V" + AppUtils.getAppVersionName()
        findViewById<TextView>(R.id.tv_user_agreement).setOnClickListener {
            // false from the agreement row and true from the privacy row choose which page
            // AgreementActivity shows.
            AgreementActivity.start(this, false)
        }
        findViewById<TextView>(R.id.tv_privacy).setOnClickListener {
            AgreementActivity.start(this, true)
        }
    }
}
