/*
 * Full-screen host that places AutoBuyPrefListFragment into android.R.id.content, with a header
 * whose title is set in initBeforeCreate.
 */
package com.galnolix.sugeng.view.actvitity

import android.os.Bundle
import com.galnolix.common.util.FragmentUtils
import com.galnolix.sugeng.view.base.BaseActivity
import com.galnolix.sugeng.view.base.BaseFragment
import com.galnolix.sugeng.view.fragment.AutoBuyPrefListFragment
import com.galnolix.sugeng.view.header.DefaultHeaderView

class AutoBuyPreferenceActivlty : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // No arguments are passed, and the !! throws if newInstance returns null.
        val fragment = BaseFragment
                .newInstance(AutoBuyPrefListFragment::class.java, null)!!
        FragmentUtils.replaceFragment(supportFragmentManager,
                fragment, android.R.id.content, false)
    }

    /**
     * BaseActivity hook; the title text is fixed here rather than read from the intent.
     */
    override fun initBeforeCreate() {
        DefaultHeaderView.Builder(this)
                .setTitle("自动购买")
                .build()
    }
}
