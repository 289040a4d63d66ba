/*
 * Opens the detail screen for one book. launch passes the book id as an intent extra under
 * BookDetailFragment.keyBookId, and onCreate reads it back to build the fragment that fills the
 * whole window content area.
 */
package com.galnolix.sugeng.view.actvitity

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import com.galnolix.common.util.FragmentUtils
import com.galnolix.sugeng.navigation.Navigator
import com.galnolix.sugeng.view.base.BaseActivity
import com.galnolix.sugeng.view.fragment.BookDetailFragment
import com.orhanobut.logger.Logger

class BookDetailActivity : BaseActivity() {

    companion object {

        /**
         * Does nothing when there is no context or the id is null or empty, so this path only
         * starts the activity with an id to read.
         */
        fun launch(context: Context?, bid: String?) {
            if (context == null) {
                return
            }

            if (TextUtils.isEmpty(bid)) {
                return
            }

            Navigator.startActivityWithExtra(context, BookDetailActivity::class.java,
                    BookDetailFragment.keyBookId, bid)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val bid = intent.getStringExtra(BookDetailFragment.keyBookId)

        val fragment = BookDetailFragment.newInstance(bid)
        // When newInstance yields no fragment, the error is logged and the screen closes instead
        // of staying empty.
        if (fragment != null) {
            FragmentUtils.replaceFragment(supportFragmentManager, fragment,
                    android.R.id.content, false)
        } else {
            Logger.e("fragment is null")
            finish()
        }
    }
}
