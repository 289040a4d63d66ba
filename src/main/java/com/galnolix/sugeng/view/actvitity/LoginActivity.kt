package com.galnolix.sugeng.view.actvitity

import android.content.Intent
import android.os.Bundle
import android.support.annotation.Keep
import com.galnolix.common.util.FragmentUtils
import com.galnolix.sugeng.app.account.AccountManager
import com.galnolix.sugeng.event.EventMessage
import com.galnolix.sugeng.view.base.BaseActivity
import com.galnolix.sugeng.view.base.BaseFragment
import com.galnolix.sugeng.view.fragment.LoginFragment
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Hosts LoginFragment (SMS code, WeChat and QQ login). A successful login (event code 1 with
 * true) closes the screen; a third-party login without a phone opens the binding screen from
 * AccountManager.
 */
class LoginActivity : BaseActivity() {

    override fun needsImmersionBar(): Boolean {
        // LoginFragment sets up its own transparent bar.
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only on first creation. After recreation the restored fragment is reused, and adding it
        // again would stack a second one.
        if (savedInstanceState == null) {
            val fragment = BaseFragment.newInstance(LoginFragment::class.java, null)
            FragmentUtils.replaceFragment(supportFragmentManager, fragment, android.R.id.content, false)
        }
    }

    @Keep
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(eventMessage: EventMessage<*>?) {
        // Any other code, or code 1 with false or non-Boolean data, leaves the screen open.
        if (eventMessage != null && eventMessage.code == 1 && eventMessage.data == true) {
            finish()
        }
    }

    /**
     * The QQ SDK answers through the activity that started its login.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // loginCall is null when no third-party login is in progress.
        AccountManager.getInstance().loginCall?.onActivityResult(requestCode, resultCode, data)
    }
}
