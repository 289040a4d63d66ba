/*
 * Hosts a web page inside a Webfragment. launch puts the URL into a bundle under "url" and starts
 * this activity with forward transition animations. onCreate keeps that URL and hands the whole
 * intent extras to the fragment. A back press goes to the fragment first and falls back to the
 * default only when there is no fragment or the fragment does not consume it. onResume closes any
 * loading dialog that is still showing.
 */
package com.galnolix.sugeng.view.actvitity

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import com.galnolix.common.util.ActivityUtils
import com.galnolix.common.util.FragmentUtils
import com.galnolix.common.util.StringUtils
import com.galnolix.sugeng.R
import com.galnolix.sugeng.utils.DialogHelper
import com.galnolix.sugeng.view.base.BaseActivity

class WebActivity : BaseActivity() {
    companion object {

        /**
         * Nothing starts when the context is null or the URL is blank or only whitespace.
         */
        fun launch(context: Activity?, url: String) {
            if (context == null || StringUtils.isTrimEmpty(url)) {
                return
            }
            val bundle = Bundle()
            bundle.putString("url", url)
            ActivityUtils.startActivity(bundle, context, WebActivity::class
                    .java, R.anim.activity_forward_enter, R.anim.activity_forward_exit)
        }
    }

    private var fragment: com.galnolix.sugeng.view.fragment.Webfragment? = null
    private var webUrl: String? = null

    override fun shouldDispatchEvents(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_common)
        setDefaultNavigation()

        // The extras are null when the activity is started without launch; webUrl then stays null
        // and the fragment is created with null arguments.
        if (intent.extras != null) {
            webUrl = intent.extras.getString("url")
        }

        fragment = com.galnolix.sugeng.view.fragment.Webfragment.newInstance(
                com.galnolix.sugeng.view.fragment.Webfragment::class.java, intent.extras)
        FragmentUtils.replaceFragment(supportFragmentManager, fragment!!,
                R.id.content, false)
    }

    override fun onResume() {
        super.onResume()
        // A loading dialog left open by DialogHelper is closed once this page is visible.
        if (DialogHelper.isLoadingShowing()) {
            DialogHelper.dismissLoading()
        }
    }

    override fun onBackPressed() {
        if (fragment == null) {
            super.onBackPressed()
            return
        }

        // The fragment returns true when it handled the press itself; only a false result lets the
        // activity's default back behaviour run.
        if (!fragment!!.onBackPressed()) {
            super.onBackPressed()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        if (!TextUtils.isEmpty(webUrl)) {
        }
        // Returning true lets the options menu be displayed.
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (fragment != null) {
            if (fragment!!.webview != null) {
                val shareTitle = fragment!!.webview.getOgTitle()
                val shareContent = fragment!!.webview.getDescription()
                val shareIcon = fragment!!.webview.getOgIcon()
            }
        }

        if (fragment != null) {
            if (!TextUtils.isEmpty(webUrl)) {
            }
        }
        // The result always comes from the superclass, so this override never marks an item as
        // handled by itself.
        return super.onOptionsItemSelected(item)
    }
}
