/*
 * Shows the message center by placing a MessageCenterFragment into the window's root content view,
 * with no layout of its own. initBeforeCreate builds the default header titled 消息.
 */
package com.galnolix.sugeng.view.actvitity

import android.os.Bundle

import com.galnolix.common.util.FragmentUtils
import com.galnolix.sugeng.view.base.BaseActivity
import com.galnolix.sugeng.view.base.BaseFragment
import com.galnolix.sugeng.view.fragment.MessageCenterFragment
import com.galnolix.sugeng.view.header.DefaultHeaderView

class MessageCenterActivity : BaseActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        FragmentUtils.replaceFragment(supportFragmentManager,
                BaseFragment.newInstance(MessageCenterFragment::class.java, null),
                android.R.id.content, false)
    }

    override fun initBeforeCreate() {
        DefaultHeaderView.Builder(this)
                .setTitle("消息")
                .build()
    }
}
