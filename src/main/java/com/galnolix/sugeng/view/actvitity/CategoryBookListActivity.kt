/*
 * Opens a book list for one category name. start puts the name into the intent under keyName.
 * onCreate reads it back, shows it as the header title, and places a CategoryBookListFragmentV2
 * built for that name into the container. The header's title view comes from initView, and the
 * title is set only if that view is already assigned.
 */
package com.galnolix.sugeng.view.actvitity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.galnolix.common.util.FragmentUtils
import com.galnolix.sugeng.R
import com.galnolix.sugeng.view.header.DefaultHeaderView
import com.galnolix.sugeng.view.base.BaseActivity
import com.galnolix.sugeng.view.fragment.CategoryBookListFragmentV2

class CategoryBookListActivity : BaseActivity() {
    private var titleView: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_library_booklist)
        // Same key that start writes, so the name given to start reaches the fragment here.
        val name = intent.getStringExtra(KEY_NAME)
        // Only when initView has already assigned titleView is the title set; otherwise the header
        // keeps its own text.
        if (titleView != null) {
            titleView!!.text = name
        }

        FragmentUtils.replaceFragment(supportFragmentManager,
                CategoryBookListFragmentV2.newInstance(name),
                R.id.container, false)
    }

    override fun initView() {
        titleView = DefaultHeaderView.Builder(this).build().titleView
    }

    companion object {
        /**
         * Shared by start and onCreate; both go through keyName.
         */
        private var KEY_NAME = "name"
        val keyName: String
            get() {
                return KEY_NAME
            }

        /**
         * Does nothing when activity is null, so no screen opens.
         */
        fun start(activity: Activity?, name: String) {
            if (activity != null) {
                val intent = Intent(activity, CategoryBookListActivity::class.java)
                intent.putExtra(keyName, name)
                activity.startActivity(intent)
            }
        }
    }
}
