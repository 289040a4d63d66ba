/*
 * Shows a book's comments in two swipeable tabs, each a CommentListFragment built from the same
 * intent extras and told apart only by its commentType. The pager adapter pairs the fragment list
 * with the title list by index, and the sliding tab strip mirrors the pager. The initial page
 * comes from the "SOURCE_TYPE" extra. startCommentList is the entry point that packs "book_id" and
 * "SOURCE_TYPE" into those extras.
 */
package com.galnolix.sugeng.view.actvitity

import android.app.Activity
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView

import com.fold.tablayout.SlidingTabLayout
import com.galnolix.common.util.ActivityUtils
import com.galnolix.sugeng.R
import com.galnolix.sugeng.view.adapter.FragmentTabAdapter
import com.galnolix.sugeng.view.base.BaseActivity
import com.galnolix.sugeng.view.base.BaseFragment
import com.galnolix.sugeng.view.fragment.CommentListFragment

class CommentListActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_commentlist_layout)
        val list = ArrayList<String>()
        list.add("最热评论")
        list.add("最新评论")
        val listFetchData = ArrayList<CommentListFragment>()
        // Both fragments get the same extras, so the book id reaches each list; only commentType
        // differs: 1 for the first tab, 0 for the second.
        val hotList = BaseFragment.newInstance(CommentListFragment::class.java, intent.extras)
        hotList.commentType = 1

        val newList = BaseFragment.newInstance(CommentListFragment::class.java, intent.extras)
        newList.commentType = 0

        // Pages are added in the order of the titles in "list"; the adapter pairs them by index.
        listFetchData.add(hotList)
        listFetchData.add(newList)

        val comment_viewpager = findViewById<ViewPager>(R.id.comment_viewpager)
        val adapterFragViewPager = FragmentTabAdapter(supportFragmentManager, listFetchData, list)
        comment_viewpager.adapter = adapterFragViewPager
        val tabs_ranking = findViewById<SlidingTabLayout>(R.id.comment_tabs_ranking)
        // The tab strip must be bound after the pager has its adapter, since it reads page titles
        // and the count from it; the id lookup returns the same pager as above.
        tabs_ranking.setViewPager(findViewById<ViewPager?>(R.id.comment_viewpager))

        if (intent.extras != null) {
            val mViewPager = findViewById<ViewPager>(R.id.comment_viewpager)
            // SOURCE_TYPE is used directly as a page index: 0 opens the first tab and 1 the
            // second; a missing key falls back to 0.
            val sourceType = intent.extras!!.getInt("SOURCE_TYPE", 0)
            mViewPager.currentItem = sourceType
        }
        bindBackButton()

    }

    private fun bindBackButton() {
        val backIcon = findViewById<ImageView>(R.id.iv_comment_back)
        backIcon.setOnClickListener { v: View? ->
            finish()
            // finish() only schedules teardown, so the window and focused view still exist when
            // the keyboard is hidden right after.
            hideKeyboard()
        }
    }

    private fun hideKeyboard() {
        val manager = getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        // The call is skipped unless the input method is active and some view has focus with a
        // window token, since hideSoftInputFromWindow needs that token.
        if (manager.isActive && currentFocus != null) {
            if (currentFocus!!.windowToken != null) {
                manager.hideSoftInputFromWindow(currentFocus!!.windowToken,
                        InputMethodManager.HIDE_NOT_ALWAYS)
            }
        }
    }


    companion object {


        /**
         * Does nothing when activity is null or bookId is null or empty; sourceType must be
         * non-null, because the !! below throws on null.
         */
        fun startCommentList(activity: Activity?, bookId: String?, sourceType: Int?) {
            if (activity == null || TextUtils.isEmpty(bookId)) {
                return
            }
            val bundle = Bundle()
            bundle.putString("book_id", bookId)
            bundle.putInt("SOURCE_TYPE", sourceType!!)
            ActivityUtils.startActivity(bundle, activity, CommentListActivity::class.java,
                    R.anim.activity_forward_enter, R.anim.activity_forward_exit)

        }


    }
}
