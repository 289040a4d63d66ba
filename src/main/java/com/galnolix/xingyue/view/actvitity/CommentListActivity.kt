/*
 * Presents a book's comments in two swipeable tabs, each a CommentListFragment built from the same
 * intent extras but given a different commentType. Launcher.start packs book_id and SOURCE_TYPE
 * into the extras, and onCreate uses SOURCE_TYPE to pick the starting tab. The back button
 * finishes the activity and then hides the soft keyboard.
 */
package com.galnolix.xingyue.view.actvitity

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import com.fold.tablayout.SlidingTabLayout
import com.galnolix.common.util.ActivityUtils
import com.galnolix.xingyue.R
import com.galnolix.xingyue.view.adapter.TabFragmentPagerAdapter
import com.galnolix.xingyue.view.base.BaseActivity
import com.galnolix.xingyue.view.base.BaseFragment
import com.galnolix.xingyue.view.fragment.CommentListFragment

class CommentListActivity : BaseActivity() {

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_commentlist_layout)
        val titles = ArrayList<String>()
        titles.add("最热评论")
        titles.add("最新评论")
        val fragmentList = ArrayList<Fragment>()
        val commentListCommentFragment: CommentListFragment = BaseFragment.newInstance(CommentListFragment::class.java, intent.extras)
        commentListCommentFragment.commentType = 0
        val commentListMomentFragment: CommentListFragment = BaseFragment.newInstance(CommentListFragment::class.java, intent.extras)
        commentListMomentFragment.commentType = 1
        // Fragments are added with type 1 first and type 0 second, so by index the first title
        // "最热评论" lines up with commentType 1 and "最新评论" with commentType 0.
        fragmentList.add(commentListMomentFragment)
        fragmentList.add(commentListCommentFragment)

        findViewById<ViewPager>(R.id.comment_viewpager).adapter = TabFragmentPagerAdapter(supportFragmentManager, fragmentList, titles)
        findViewById<SlidingTabLayout>(R.id.comment_tabs_ranking).setViewPager(findViewById<ViewPager>(R.id.comment_viewpager))
        // SOURCE_TYPE picks the starting page: 0 is the first tab and 1 the second; a missing
        // extra falls back to 0.
        findViewById<ViewPager>(R.id.comment_viewpager).currentItem = intent.extras.getInt("SOURCE_TYPE", 0)
        setupBackButton()
    }

    /**
     * 返回按钮
     */
    private fun setupBackButton() {
        findViewById<ImageView>(R.id.iv_comment_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
                hideKeyboard()
            }
        })
    }

    // 隐藏键盘
    private fun hideKeyboard() {
        val imm: InputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // 得到InputMethodManager的实例
        val view = currentFocus
        // Hides the keyboard only when the input method is active and a focused view with a window
        // token exists; with no focused view it does nothing.
        if (imm.isActive && view != null) {
            if (view!!.getWindowToken() != null) {
                // 如果开启
                imm.hideSoftInputFromWindow(view!!.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS)
                // 关闭软键盘

            }
        }
    }

    companion object Launcher {
        /**
         * Returns silently for a null activity or an empty bookId; from_type must be non-null,
         * since the !! throws on null. The screen opens with the forward enter and exit
         * animations.
         */
        fun start(activity: Activity?, bookId: String?, from_type: Int?) {
            if (activity == null) return
            if (TextUtils.isEmpty(bookId)) return
            val args = Bundle()
            args.putString("book_id", bookId)
            args.putInt("SOURCE_TYPE", from_type!!)

            ActivityUtils.startActivity(args, activity, CommentListActivity::class.java, R.anim.activity_forward_enter, R.anim.activity_forward_exit)
        }
    }

}
