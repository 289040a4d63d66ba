/*
 * Drives a login screen that takes a mobile number and an SMS auth code, or hands off to WeChat or
 * QQ login through the shared AccountManager singleton. onViewCreated disables the login button,
 * installs two TextWatchers and routes clicks to onClick, which picks a branch by the clicked
 * view. The watchers enable the button as soon as either field has text. AuthCodeManager's
 * canCancel state gates both typing a code and submitting, so a code must be requested before
 * phone login can go through. onDestroyView resets that shared manager and detaches the watchers.
 */
package com.galnolix.sugeng.view.fragment

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.TextKeyListener
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.galnolix.common.bar.ImmersionBar
import com.galnolix.common.util.NetworkUtils
import com.galnolix.common.util.PreferencesUtil
import com.galnolix.common.util.ScreenUtils
import com.galnolix.common.util.StringUtils
import com.galnolix.common.util.ToastUtils
import com.galnolix.common.util.ViewUtils
import com.galnolix.sugeng.R
import com.galnolix.sugeng.app.account.AccountManager
import com.galnolix.sugeng.app.account.login.sms.AuthCodeInfo
import com.galnolix.sugeng.app.account.login.sms.AuthCodeManager
import com.galnolix.sugeng.view.base.BaseActivity
import com.galnolix.sugeng.view.base.BaseFragment
import com.orhanobut.logger.Logger
import com.tencent.bugly.crashreport.CrashReport
import kotlinx.android.synthetic.main.fragment_login.*

class LoginFragment : BaseFragment(), View.OnClickListener {

    // Held in fields so onDestroyView can remove the same instances that initTextWatcher attached.
    private var mLoginEtMobileTextWatcher: TextWatcher? = null
    private var mLoginEtAuthcodeTextWatcher: TextWatcher? = null

    override fun inflate(inflater: LayoutInflater, group: ViewGroup, bundle: Bundle?): View = inflater.inflate(R.layout.fragment_login, group, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Starts disabled; only the text watchers turn it back on once a field has content.
        login_btn_login.isEnabled = false
        initTextWatcher()

        // The flag defaults to true when it was never stored, so the label changes only once the
        // preference has been saved as false.
        if (!PreferencesUtil.get("is_new_usr", true)) {
            login_btn_login.text = "\u767b\u5f55"
        }

        // Push the back icon below the status bar
        val params = icon_back.layoutParams as FrameLayout.LayoutParams
        // A top margin equal to the status bar height keeps the icon clear of that area, which
        // initImmersionBar makes transparent.
        params.setMargins(0, ScreenUtils.getStatusBarHeight(), 0, 0)
        icon_back.layoutParams = params

        login_btn_authcode.setOnClickListener(this)
        login_btn_login.setOnClickListener(this)
        btn_login_qq.setOnClickListener(this)
        btn_login_wechat.setOnClickListener(this)
        icon_back.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        // Each branch compares the clicked view by identity with a synthetic view reference; a
        // view matching none of them is ignored.
        if (v == icon_back) {
            attachActivity.finish()
        } else if (v == login_btn_authcode) {
            if (!NetworkUtils.isConnected()) {
                ToastUtils.showShort("\u8bf7\u8fde\u63a5\u7f51\u7edc")
            } else {
                // Passes the raw, untrimmed field text along with the button itself, then moves
                // focus to the code field so the code can be typed next.
                AuthCodeManager.getInstance().sendAuthCode(login_et_mobile.text.toString(), login_btn_authcode)
                login_et_authcode.requestFocus()
            }
        } else if (v == login_btn_login) {

            // This is the same canCancel check the code watcher uses to wipe typed input; until it
            // passes, submitting only shows a long toast.
            if (!AuthCodeManager.getInstance().canCancel()) {
                ToastUtils.showLong("\u8bf7\u5148\u53d1\u9001\u9a8c\u8bc1\u7801")
                return
            }
            val info = AuthCodeInfo()
            // Trims every leading and trailing char at or below the space code point, so control
            // characters go too; for example " 123\t" becomes "123".
            info.phone = login_et_mobile.text.toString().trim({ it <= ' ' })
            info.code = login_et_authcode.text.toString().trim({ it <= ' ' })

            // Mode 1 carries the phone and code; the WeChat and QQ branches pass 2 and 4 with no
            // info.
            AccountManager.getInstance().login(1, info)
        } else if (v == btn_login_wechat) {
            AccountManager.getInstance().login(2, null)
        } else if (v == btn_login_qq) {
            AccountManager.getInstance().login(4, null)
        }
    }

    private fun initTextWatcher() {
        mLoginEtMobileTextWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            // The button is disabled only when both fields are empty. Text in either one calls
            // ViewUtils.setGone with false, enables the button and sets its text to white.
            override fun afterTextChanged(s: Editable) {
                if (TextUtils.isEmpty(s)) {
                    if (StringUtils.isEmpty(login_et_authcode.text)) {
                        login_btn_login.isEnabled = false
                        login_btn_login.setTextColor(ContextCompat.getColor(context!!, R.color.colorAccent))
                        return
                    }
                }
                ViewUtils.setGone(login_btn_login, false)
                login_btn_login.isEnabled = true
                login_btn_login.setTextColor(ContextCompat.getColor(context!!, R.color.white))
            }
        }
        login_et_mobile.addTextChangedListener(mLoginEtMobileTextWatcher)

        mLoginEtAuthcodeTextWatcher = object : TextWatcher {

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                // No input is accepted until an auth code has been requested
                if (!AuthCodeManager.getInstance().canCancel()) {
                    // Clearing edits the field, which runs this watcher again with empty text
                    // before the rest of this call continues.
                    TextKeyListener.clear(login_et_authcode.text)
                }
                if (TextUtils.isEmpty(s)) {
                    if (StringUtils.isEmpty(login_et_mobile.text)) {
                        header_layout_bg.setBackgroundResource(R.drawable.bg_signin_openeyes)
                        login_btn_login.isEnabled = false
                        login_btn_login.setTextColor(ContextCompat.getColor(context!!, R.color.colorAccent))
                        return
                    }
                }
                // This is reached when either field has text: the eyes-closed header is shown and
                // the button is enabled, mirroring the mobile watcher.
                header_layout_bg.setBackgroundResource(R.drawable.bg_signin_closeeyes)
                login_btn_login.isEnabled = true
                login_btn_login.setTextColor(ContextCompat.getColor(context!!, R.color.white))
            }
        }
        login_et_authcode.addTextChangedListener( mLoginEtAuthcodeTextWatcher)

    }


    override fun onDestroyView() {
        super.onDestroyView()
        // AuthCodeManager is a singleton whose state outlives this fragment, so it is reset when
        // the view goes away.
        AuthCodeManager.getInstance().reset()
        if (mLoginEtMobileTextWatcher != null) {
            login_et_mobile.removeTextChangedListener(mLoginEtMobileTextWatcher)
        }
        if (mLoginEtAuthcodeTextWatcher != null) {
            login_et_authcode.removeTextChangedListener(mLoginEtAuthcodeTextWatcher)
        }
    }

    override fun isImmersionBarEnabled(): Boolean = false

    // Destroys the host activity's immersion bar, if it has one, before building this fragment's
    // own bar with a transparent status bar and dark font. Any Throwable, including a
    // ClassCastException from a host that is not a BaseActivity, is reported to Bugly and logged
    // under the CATCH_ERROR tag instead of propagating.
    override fun initImmersionBar() {
        try {
            val activity = attachActivity as BaseActivity
            activity.getImmersionBar()?.destroy()
            mImmersionBar = ImmersionBar.with(this)
            mImmersionBar.transparentStatusBar()
                    .flymeOSStatusBarFontColor(R.color.textColorPrimary)
                    .statusBarDarkFont(true)
                    .init()
        } catch (e: Throwable) {
            CrashReport.postCatchedException(e)
            Logger.t("CATCH_ERROR").e(e.toString())
        }
    }
}
