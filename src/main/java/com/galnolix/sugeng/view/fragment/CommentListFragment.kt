/*
 * Shows one book's comments as a paged list, with the signed-in user's avatar next to an input row
 * that opens the comment-writing screen. The book id is read from the arguments and handed to
 * CommentPresenter together with commentType. Deleting from the adapter calls the delete API, and
 * a 204 reply refreshes the list. A successful result from the writing screen also refreshes it.
 * Error code 6 turns the error view into an empty-comments message, and the companion builds the
 * indented row dividers.
 */
package com.galnolix.sugeng.view.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SimpleItemAnimator
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.fold.recyclyerview.flexibledivider.FlexibleDividerDecoration
import com.fold.recyclyerview.flexibledivider.HorizontalDividerItemDecoration
import com.galnolix.common.util.ConvertUtils
import com.galnolix.common.util.ToastUtils
import com.galnolix.sugeng.R
import com.galnolix.sugeng.app.account.AccountManager
import com.galnolix.sugeng.model.api.APIError
import com.galnolix.sugeng.model.api.APIManager
import com.galnolix.sugeng.model.api.ResponseResultCallback
import com.galnolix.sugeng.model.bean.CommentItem
import com.galnolix.sugeng.model.glide.GlideApp
import com.galnolix.sugeng.model.glide.GlideUtils
import com.galnolix.sugeng.paging.CommentPresenter
import com.galnolix.sugeng.view.actvitity.WriteCommentActivity
import com.galnolix.sugeng.view.adapter.CommentAdapter as CommentListAdapter
import com.galnolix.sugeng.view.base.BaseListFragment
import com.orhanobut.logger.Logger
import kotlinx.android.synthetic.main.fragment_comment_list.*

import okhttp3.ResponseBody

import retrofit2.Call

/**
 * 评论列表
 */
class CommentListFragment :
    BaseListFragment<CommentItem, CommentPresenter, CommentListAdapter>() {
    /**
     * Filled from the "book_id" argument in createPresenter, then sent with every write-screen
     * launch and every delete request.
     */
    private var mBookId = ""

    /**
     * Cleared on each refresh, so a reply target does not survive a reload of the list.
     */
    var mReplyTarget: CommentItem? = null

    /**
     * 输入框中回复对象的 id
     */
    var mCurParentId = "0"

    /**
     * The same instance that createAdapter returns to the base class, kept here with its concrete
     * adapter type.
     */
    var commentListAdapter: CommentListAdapter? = null

    /**
     * Read only when the presenter is built, so it has to be assigned before createPresenter runs;
     * otherwise the presenter gets -1.
     */
    var commentType = -1

    override fun getLayoutId(): Int {
        return R.layout.fragment_comment_list
    }

    /**
     * With no arguments bundle, this logs the problem and finishes the host activity. It still
     * returns a presenter, built with an empty book id.
     */
    override fun createPresenter(): CommentPresenter {
        arguments?.let {
            mBookId = it.getString("book_id", "")
        } ?: let {
            Logger.e("book id 为空退出")
            activity?.finish()
        }
        return CommentPresenter(this, mBookId, commentType)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The avatar is set when the view is created, so a later login or logout shows only after
        // the view is rebuilt.
        setUserPhoto()
        (mRecyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        // Tapping the input box and tapping the send button both open the writing screen with the
        // current parent id; nothing is sent from this fragment itself.
        custom_edit_text.setOnClickListener {
            WriteCommentActivity.start(this, mCurParentId, mBookId)
        }
        btn_send.setOnClickListener {
            WriteCommentActivity.start(this, mCurParentId, mBookId)
        }
        // Uses the safe call, so the delete hook is only attached if the base class has already
        // created the adapter by this point.
        mListAdapter?.setDeleteListener(object : CommentListAdapter.OnDeleteListener {
            override fun onDelete(commentId: String) {
                deleteComment(mBookId, commentId)
            }
        })
    }

    private fun setUserPhoto() {
        iv_user_avatar.visibility = View.VISIBLE
        val accountManager = AccountManager.getInstance()
        // A logged-out user sees the bundled default avatar instead of a network image.
        if (accountManager.isLoggedIn()) {
            val user = AccountManager.getInstance()?.getUser()
            GlideUtils.loadImage(GlideApp.with(iv_user_avatar),
                    user?.avatar,
                    iv_user_avatar)
        } else {
            iv_user_avatar.setImageDrawable(ContextCompat.getDrawable(attachActivity as Context, R.drawable.ic_default_avatar))
        }
    }

    override fun onRefresh() {
        mReplyTarget = null
        super.onRefresh()
    }

    /**
     * Success is reported through onResponse204, which means an empty 204 reply; onSuccess does
     * nothing. The isAdded checks keep a late reply from showing a toast or refreshing after the
     * fragment has been detached.
     */
    private fun deleteComment(bookId: String, commentId: String) {
        val callback = object : ResponseResultCallback<ResponseBody>() {
            override fun onSuccess(call: Call<ResponseBody>?, response: ResponseBody?) {}
            override fun onResponse204(call: Call<ResponseBody>?) {
                if (isAdded) {
                    ToastUtils.showShort("删除成功")
                    // Reloads the whole list so the deleted comment disappears.
                    onRefresh()
                }
            }

            override fun onFail(call: Call<ResponseBody>?, error: APIError?) {
                super.onFail(call, error)
                if (isAdded) {
                    ToastUtils.showShort("删除失败")
                }
            }
        }
        APIManager.get().api.deleteComment(bookId, commentId).enqueue(callback)
    }

    override fun createAdapter(): CommentListAdapter {
        commentListAdapter = CommentListAdapter()
        return commentListAdapter as CommentListAdapter
    }

    override fun handleError(error: APIError?) {
        super.handleError(error)
        // Inflates the error view lazily, so the findViewById calls below always have a view to
        // search.
        if (mErrorView == null) {
            mErrorView = View.inflate(attachActivity as Context, errorLayout, null)
        }
        // 错误码 6 表示空数据
        if (error?.errorCode == 6) {
            (mErrorView.findViewById<View>(com.galnolix.sugeng.R.id.error_img) as ImageView)
                .setImageResource(R.drawable.default_no_data)
            mErrorView.findViewById<TextView>(com.galnolix.sugeng.R.id.error_text).run {
                text = getString(R.string.error_empty_comment)
                textSize = 16f
            }
        }
    }

    override fun getItemDecoration(): RecyclerView.ItemDecoration? {
        return createDividerOrNull(context, mListAdapter)
    }

    companion object {
        fun createDividerOrNull(
            context: Context?,
            adapter: CommentListAdapter?
        ): HorizontalDividerItemDecoration? {
            // Returns null until both a context and an adapter exist, which means the list has no
            // divider yet.
            return if (context == null || adapter == null) {
                null
            } else {
                // Each divider is 1dp high and indented 66dp on the left, with no right inset.
                HorizontalDividerItemDecoration.Builder(context)
                    .margin(ConvertUtils.dp2px(66f), 0)
                    .size(ConvertUtils.dp2px(1f))
                    .colorResId(R.color.comment_divider)
                    .visibilityProvider(FirstItemDividerFilter(adapter))
                    .build()
            }
        }

        fun createDivider(context: Context, adapter: CommentListAdapter): RecyclerView.ItemDecoration {
            return HorizontalDividerItemDecoration.Builder(context)
                    .margin(ConvertUtils.dp2px(66f), 0)
                    .size(ConvertUtils.dp2px(1f))
                    .colorResId(R.color.comment_divider)
                    .visibilityProvider(LastItemDividerFilter(adapter))
                    .build()
        }

        private class FirstItemDividerFilter(private val adapter: CommentListAdapter) : FlexibleDividerDecoration.VisibilityProvider {
            override fun shouldHideDivider(position: Int, parent: RecyclerView?): Boolean {
                return adapter.headerLayoutCount > 0 &&
                        position == 0 &&
                        position == adapter.itemCount
            }
        }

        private class LastItemDividerFilter(private val adapter: CommentListAdapter) : FlexibleDividerDecoration.VisibilityProvider {
            override fun shouldHideDivider(position: Int, parent: RecyclerView?): Boolean {
                // Hides the divider under the last content row when a footer exists. For example,
                // 10 rows plus 1 footer gives itemCount 11, so position 11-1-1 = 9 is hidden.
                return adapter.footerLayoutCount > 0 &&
                        position == adapter.itemCount - adapter.footerLayoutCount - 1
            }
        }
    }

    /**
     * Reloads the list when the writing screen finishes with RESULT_OK under the request code
     * checked here, so a new comment appears.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == WriteCommentActivity.getMaxLength()
            && resultCode == Activity.RESULT_OK
        ) {
            onRefresh()
        }
    }
}
