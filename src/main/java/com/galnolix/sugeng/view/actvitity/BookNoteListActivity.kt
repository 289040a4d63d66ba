/*
 * Shows the notes and chat for a text selection in a chapter, in a full-screen window. launch
 * copies the book and chapter ids, the selected text, the paragraph id and the start and end
 * indices into intent extras. onCreate hands all those extras unchanged to BookChatListFragment.
 * Entering and pausing both use a fade transition.
 */
package com.galnolix.sugeng.view.actvitity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.Window
import com.galnolix.common.util.FragmentUtils
import com.galnolix.reader.reading.widget.PageView
import com.galnolix.sugeng.R
import com.galnolix.sugeng.view.base.BaseActivity
import com.galnolix.sugeng.view.base.BaseFragment
import com.galnolix.sugeng.view.fragment.BookChatListFragment

class BookNoteListActivity : BaseActivity() {

    companion object {

        /**
         * Returns without starting anything when the activity is null or either id is null or
         * empty.
         */
        fun launch(activity: Activity?, bookId: String?, cid: String, selection: PageView.UserSelection) {
            if (activity == null) return

            if (TextUtils.isEmpty(bookId) || TextUtils.isEmpty(cid)) return

            var paraId = selection.paragraphId
            var selectStartIndex = selection.startIndex

            val intent = Intent(activity, BookNoteListActivity::class.java)
            intent.putExtra("BOOK_ID", bookId)
            intent.putExtra("CHAPTER_ID", cid)
            intent.putExtra("SELECT_TXT", selection.text)
            intent.putExtra("PHASE_INDEX", selection.paragraphId)
            intent.putExtra("END_ELEMENT", selection.endIndex)
            intent.putExtra("START_ELEMENT", selection.startIndex)
            activity.startActivity(intent)
            activity.overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        //沉浸式
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // requestWindowFeature above has to come before setContentView. These flags then let the
        // layout extend under the status bar while the bar stays hidden.
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_FULLSCREEN)

        setContentView(R.layout.activity_note_list)

        var manager = supportFragmentManager

        FragmentUtils.replaceFragment(manager,
                BaseFragment.newInstance(BookChatListFragment::class.java, intent.extras),
                R.id.container, false)
    }

    override fun onPause() {
        super.onPause()
        // Overriding the transition on pause gives the leaving animation the same fade used on
        // entry.
        overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out)
    }

}
