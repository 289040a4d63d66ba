/*
 * Shows a MessageCenterFragment as the whole screen and sets the title by building a CommonDialog
 * in initTitleBar.
 */
package com.galnolix.xingyue.view.actvitity

import android.os.Bundle
import com.galnolix.common.util.FragmentUtils
import com.galnolix.xingyue.view.dialog.CommonDialog
import com.galnolix.xingyue.view.base.BaseActivity
import com.galnolix.xingyue.view.base.BaseFragment
import com.galnolix.xingyue.view.fragment.MessageCenterFragment

class MessageCenterActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val messageCenterFragment = BaseFragment.newInstance(MessageCenterFragment::class.java, null)
        // No layout is set, so the fragment goes straight into android.R.id.content, the window's
        // content root.
        FragmentUtils.replaceFragment(supportFragmentManager, messageCenterFragment, android.R.id.content, false)
    }

    override fun initTitleBar() {
        CommonDialog.Builder(this)
                .setTitle("消息")
                .build()
    }
}
