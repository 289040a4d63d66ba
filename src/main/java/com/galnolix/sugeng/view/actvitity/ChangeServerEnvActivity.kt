/*
 * Debug screen for choosing which server host the app talks to. Checking a radio button logs the
 * account out and stores the matching ServerConfig host under the preference key server_env. After
 * the first change, a dialog offers to exit the app. onCreate attaches the listener before
 * checking the button that matches the current environment, so that programmatic check runs the
 * same switch code.
 */
package com.galnolix.sugeng.view.actvitity

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.RadioButton
import android.widget.RadioGroup
import com.galnolix.common.util.PreferencesUtil
import com.galnolix.sugeng.R
import com.galnolix.sugeng.app.account.AccountManager
import com.galnolix.sugeng.utils.AppHelper
import com.galnolix.sugeng.utils.ServerConfig
import com.galnolix.sugeng.view.widget.HeaderImgDialog
import com.fold.dialog.listener.DialogEventListener

class ChangeServerEnvActivity : AppCompatActivity() {
    /**
     * Stays true until the first switch runs. onCreate's own check already calls a switch, so that
     * call logs out and rewrites the stored host but shows no dialog; only later picks show it.
     */
    private var isFirstChange = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_change_server_env)

        findViewById<RadioGroup>(R.id.radio_group).setOnCheckedChangeListener { radioGroup,
                                                                                checkId ->
            when (checkId) {
                R.id.radio_release -> switchToRelease()
                R.id.radio_staging -> switchToStaging()
                R.id.radio_test -> switchToTest()
            }
        }

        val env = ServerConfig.getServerEnv()

        // The stored environment is compared against each known host in turn. When none matches,
        // no button is checked.
        if (env == ServerConfig.getApiHost()) {
            findViewById<RadioButton>(R.id.radio_release).isChecked = true
        } else if (env == ServerConfig.getPrimaryIp()) {
            findViewById<RadioButton>(R.id.radio_test).isChecked = true
        } else if (env == ServerConfig.getSecondaryIp()) {
            findViewById<RadioButton>(R.id.radio_staging).isChecked = true
        }
    }

    private fun switchToTest() {
        AccountManager.getInstance().logout()
        PreferencesUtil.put("server_env", ServerConfig.getPrimaryIp())
        if (!isFirstChange) {
            showRestartDialog()
        }
        isFirstChange = false
    }

    private fun switchToStaging() {
        AccountManager.getInstance().logout()
        PreferencesUtil.put("server_env", ServerConfig.getSecondaryIp())
        if (!isFirstChange) {
            showRestartDialog()
        }
        isFirstChange = false
    }

    private fun switchToRelease() {
        AccountManager.getInstance().logout()
        PreferencesUtil.put("server_env", ServerConfig.getApiHost())
        if (!isFirstChange) {
            showRestartDialog()
        }
        isFirstChange = false
    }

    private fun showRestartDialog() {
        HeaderImgDialog.Builder(supportFragmentManager)
                .setTitle("需要重启")
                .setConfirmTxt("好的")
                .setConfirmClickListener(RestartDialogCallback())
                .show()
    }

    /**
     * Confirming the dialog exits the whole app through AppHelper.
     */
    class RestartDialogCallback : DialogEventListener {
        override fun onPositive() {
            AppHelper.exitApp()
        }
    }
}
