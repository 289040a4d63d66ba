/*
 * Hosts a Webfragment without a title bar and hands it the launching intent's extras unchanged.
 * The "url" extra is also kept in a field, and start is the entry point that builds those extras.
 * Back presses go to the fragment first, and the activity closes only when the fragment does not
 * handle them.
 */
package com.galnolix.xingyue.view.actvitity

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem

import com.galnolix.common.util.ActivityUtils
import com.galnolix.common.util.FragmentUtils
import com.galnolix.common.util.StringUtils
import com.galnolix.xingyue.R
import com.galnolix.xingyue.helper.ProgressDialogHelper
import com.galnolix.xingyue.view.base.BaseActivity
import com.galnolix.xingyue.view.fragment.Webfragment

class WebActivity : BaseActivity() {

  private var webFragment: Webfragment? = null
  private var url: String? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    setContentView(R.layout.activity_common)

    hideTitle()

    // Extras may be absent, in which case url stays null and the fragment is created with null
    // arguments.
    if (intent.extras != null) {
      url = intent.extras.getString("url")
    }
    webFragment = Webfragment.newInstance(Webfragment::class.java, intent.extras)
    FragmentUtils.replaceFragment(supportFragmentManager, webFragment!!, R.id.content, false)
  }

  override fun onResume() {
    super.onResume()
    // Closes a progress dialog that is still showing from an earlier screen once this page is in
    // front.
    if (ProgressDialogHelper.isShowing()) {
      ProgressDialogHelper.dismiss()
    }
  }

  override fun onBackPressed() {
    if (webFragment == null) {
      super.onBackPressed()
      return
    }

    // A false return from the fragment's onBackPressed means it did not consume the press, so the
    // activity's default back handling closes the page.
    if (webFragment != null && !webFragment!!.onBackPressed()) {
      super.onBackPressed()
    }
  }
  

  override fun isSwipeBackEnabled(): Boolean {
    return false
  }

  override fun onCreateOptionsMenu(menu: Menu): Boolean {
    TextUtils.isEmpty(url)
    return true
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    if (webFragment != null && webFragment!!.getWebview() != null) {
      val title = webFragment!!.getWebview().ogTtile
      val desc = webFragment!!.getWebview().description
      val imageUrl = webFragment!!.getWebview().ogIcon
    }
    if (webFragment != null) {
      TextUtils.isEmpty(url)
    }
    return super.onOptionsItemSelected(item)
  }

  companion object {

    fun start(activity: Activity?, url: String) {
      // A null activity or a blank, whitespace-only url is ignored silently and nothing is
      // launched.
      if (activity != null && !StringUtils.isTrimEmpty(url)) {
        val bundle = Bundle()
        bundle.putString("url", url)
        ActivityUtils.startActivity(bundle, activity, WebActivity::class.java, R.anim.activity_forward_enter, R.anim.activity_forward_exit)
      }
    }
  }

}
