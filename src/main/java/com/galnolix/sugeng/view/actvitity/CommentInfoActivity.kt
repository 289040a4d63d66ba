/*
 * Shows the details of one comment. launch packs the book id, parent id and user nickname into a
 * bundle. onCreate passes the intent's extras whole to CommentInfoFragment, which fills the window
 * content area.
 */
package com.galnolix.sugeng.view.actvitity

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import com.galnolix.common.util.FragmentUtils
import com.galnolix.sugeng.navigation.Navigator
import com.galnolix.sugeng.view.base.BaseActivity
import com.galnolix.sugeng.view.base.BaseFragment
import com.galnolix.sugeng.view.fragment.CommentInfoFragment
import com.galnolix.sugeng.view.header.DefaultHeaderView

class CommentInfoActivity : BaseActivity() {

    companion object {
        /**
         * Starts nothing unless the context is present and all three strings are non-empty, so a
         * launch through here supplies every key the bundle carries.
         */
        fun launch(context: Context?, nickName: String?, bid: String?, parentId: String?) {
            if (context == null) {
                return
            }

            if (TextUtils.isEmpty(nickName)) {
                return
            }

            if (TextUtils.isEmpty(bid)) {
                return
            }

            if (TextUtils.isEmpty(parentId)) {
                return
            }

            val bundle = Bundle()
            bundle.putString("book_id", bid)
            bundle.putString("PARENT_ID", parentId)
            bundle.putString("USER_NAME", nickName)

            Navigator.startActivityWithBundle(context, CommentInfoActivity::class.java, bundle)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        FragmentUtils.replaceFragment(supportFragmentManager,
                BaseFragment.newInstance(CommentInfoFragment().javaClass, intent.extras),
                android.R.id.content, false)
    }

    /**
     * Builds the default header with a fixed title rather than one taken from the extras.
     */
    override fun initBeforeCreate() {
        val nickName = intent.extras.get("USER_NAME") as? String

        DefaultHeaderView.Builder(this)
                .setTitle("评论详情")
                .build()
    }
}
