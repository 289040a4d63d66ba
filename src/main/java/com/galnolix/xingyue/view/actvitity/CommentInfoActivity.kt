/*
 * Shows one comment's detail by placing a CommentInfoFragment, built with this activity's intent
 * extras, into android.R.id.content. launch is the entry point: it starts the activity only when
 * the context and all three ids are present, passing them under book_id, PARENT_ID and USER_NAME.
 */
package com.galnolix.xingyue.view.actvitity

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.text.TextUtils
import com.galnolix.common.util.FragmentUtils
import com.galnolix.xingyue.launcher.ActivityLauncher
import com.galnolix.xingyue.view.dialog.CommonDialog
import com.galnolix.xingyue.view.base.BaseActivity
import com.galnolix.xingyue.view.base.BaseFragment
import com.galnolix.xingyue.view.fragment.CommentInfoFragment

/**
 * 评论详情
 */
class CommentInfoActivity : BaseActivity() {
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The intent extras become the fragment's arguments, so the keys written by launch are the
        // ones the fragment sees.
        FragmentUtils.replaceFragment(supportFragmentManager, BaseFragment.newInstance(CommentInfoFragment().javaClass, intent.extras) as Fragment, android.R.id.content, false)
    }

    override fun setupToolbar() {
        val args = intent.extras
        // as? yields null when the extra is missing or is not a String.
        val user_name = args.get("USER_NAME") as? String

        CommonDialog.Builder(this)
                .setTitle("评论详情")
                .show()
    }

    companion object {
        fun launch(context: Context?, user_name: String?, book_id: String?, comment_id: String?) {
            // If any check fails, the call returns silently without starting anything.
            if (avoidNull(context, user_name, book_id, comment_id)) {
                val args = Bundle()
                args.putString("book_id", book_id)
                args.putString("PARENT_ID", comment_id)
                args.putString("USER_NAME", user_name)
                ActivityLauncher.start(context, CommentInfoActivity::class.java, args)
            }
        }

        /**
         * TextUtils.isEmpty is true for both null and "", so this returns true only for a non-null
         * context and three non-empty strings.
         */
        private fun avoidNull(context: Context?, user_name: String?, book_id: String?, comment_id: String?): Boolean {
            if (context == null) return false
            if (TextUtils.isEmpty(user_name)) return false
            if (TextUtils.isEmpty(book_id)) return false
            if (TextUtils.isEmpty(comment_id)) return false
            return true
        }
    }
}
