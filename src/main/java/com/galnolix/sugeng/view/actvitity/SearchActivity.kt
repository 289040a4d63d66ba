package com.galnolix.sugeng.view.actvitity

import android.os.Bundle
import com.galnolix.common.util.FragmentUtils
import com.galnolix.sugeng.view.base.BaseActivity
import com.galnolix.sugeng.view.base.BaseFragment
import com.galnolix.sugeng.view.fragment.SearchFragment

/**
 * The search screen: SearchFragment in the content view; its results replace it there, on the
 * back stack.
 */
class SearchActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A recreated activity gets its fragments back from the saved state.
        if (savedInstanceState == null) {
            // An empty Bundle, not null, is passed as the arguments.
            FragmentUtils.replaceFragment(supportFragmentManager,
                    BaseFragment.newInstance(SearchFragment::class.java, Bundle()),
                    android.R.id.content, false)
        }
    }
}
