/*
 * Lets the user pick a channel. Each of three clickable views passes its own fixed number to
 * saveChannelAndOpen, which stores it under the channel preference key, opens MainActivity and
 * finishes this screen.
 */
package com.galnolix.sugeng.view.actvitity

import android.os.Bundle
import com.galnolix.common.util.PreferencesUtil
import com.galnolix.sugeng.R
import com.galnolix.sugeng.navigation.Navigator
import com.galnolix.sugeng.utils.AppConstants
import com.galnolix.sugeng.view.base.BaseActivity
import kotlinx.android.synthetic.main.activity_select_channel.*

class SelectChannelActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_channel)

        ll_boy.setOnClickListener {
            saveChannelAndOpen(3)
        }

        ll_girl.setOnClickListener {
            saveChannelAndOpen(4)
        }

        tv_open.setOnClickListener {
            saveChannelAndOpen(2)
        }
    }

    // Also stores false for key_show_new, the flag SplashActivity reads. Later launches then go to
    // the network check instead of returning to this screen.
    private fun saveChannelAndOpen(channel :Int) {
        PreferencesUtil.put(AppConstants.channelKey, channel)
        Navigator.startActivity(this@SelectChannelActivity, MainActivity::class.java)
        finish()
        PreferencesUtil.put("key_show_new", false)
    }
}
