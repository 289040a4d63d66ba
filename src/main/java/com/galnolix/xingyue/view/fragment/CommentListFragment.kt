/*
 * Shows the comments for one book in a list and lets the user write, reply to and delete comments.
 * The book id comes from the fragment arguments and goes into the presenter, which loads the
 * pages. The input box and the send button both open WriteCommentActivity with the current parent
 * id and book id. A successful post comes back through onActivityResult and triggers a refresh. A
 * delete goes straight to the API, and a 204 reply refreshes the list.
 */
package com.galnolix.xingyue.view.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SimpleItemAnimator
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.fold.recyclyerview.flexibledivider.FlexibleDividerDecoration
import com.fold.recyclyerview.flexibledivider.HorizontalDividerItemDecoration
import com.galnolix.common.util.ConvertUtils
import com.galnolix.common.util.ToastUtils
import com.galnolix.common.widget.RoundTextView
import com.galnolix.common.widget.RoundedImageView
import com.galnolix.xingyue.R
import com.galnolix.xingyue.app.account.AccountHelper
import com.galnolix.xingyue.presenter.CommentListPresenter
import com.galnolix.xingyue.model.api.APIError
import com.galnolix.xingyue.model.api.APIManager
import com.galnolix.xingyue.model.api.ResponseResultCallback
import com.galnolix.xingyue.model.bean.CommentItem
import com.galnolix.xingyue.model.glide.GlideApp
import com.galnolix.xingyue.model.glide.GlideUtils
import com.galnolix.xingyue.view.actvitity.WriteCommentActivity
import com.galnolix.xingyue.view.adapter.CommentListAdapter
import com.galnolix.xingyue.view.base.BaseListFragment
import com.orhanobut.logger.Logger

import okhttp3.ResponseBody

import retrofit2.Call

/**
 * 评论列表
 */
class CommentListFragment : BaseListFragment<CommentItem, CommentListPresenter, CommentListAdapter>() {

    companion object {
        /**
         * Returns null when either the context or the adapter is missing, so no divider is added.
         * The visibility check reads the adapter each time it runs, so it follows later changes to
         * the item count.
         */
        fun createHeaderDivider(context: Context?, adapter: CommentListAdapter?): HorizontalDividerItemDecoration? {
            if (null == context || null == adapter)
                return null
            return HorizontalDividerItemDecoration.Builder(context)
                    .a(ConvertUtils.dp2px(66f), 0) //分割线左侧留白66dp
                    .c(ConvertUtils.dp2px(1f)).b(R.color.comment_divider)
                    .a(FlexibleDividerDecoration.VisibilityProvider { position, _ -> adapter.j() > 0 && position == 0 && position == adapter.itemCount })
                    .b()
        }

        /**
         * The divider shows at exactly one position, itemCount - k() - 1, and only while k() is
         * positive; with 10 items and k() = 2 it is drawn under position 7 only.
         */
        fun createFooterDivider(context: Context?, adapter: CommentListAdapter?): HorizontalDividerItemDecoration? {
            if (null == context || null == adapter)
                return null
            return HorizontalDividerItemDecoration.Builder(context)
                    .a(ConvertUtils.dp2px(66f), 0) //分割线左侧留白66dp
                    .c(ConvertUtils.dp2px(1f)).b(R.color.comment_divider)
                    .a(FlexibleDividerDecoration.VisibilityProvider { position, _ -> adapter.k() > 0 && position == (adapter.itemCount - adapter.k() - 1) })
                    .b()
        }
    }

    var commentListAdapter: CommentListAdapter? = null

    /**
     * Cleared on every refresh so a stale reply target is not kept once the list reloads.
     */
    var mReplyTarget: CommentItem? = null   //回复目标

    private var mBookId: String = ""
    /**
     * Parent id sent with every new comment; "0" is the value used until something changes it.
     */
    var mCurParentId: String = "0"

    /**
     * Read once in createPresenter, so a change has to happen before the presenter is created to
     * have any effect.
     */
    var commentType: Int = -1

    override fun createPresenter(): CommentListPresenter {
        // A missing book_id key gives an empty id. With no arguments at all, the activity is
        // finished, but a presenter is still built with the empty id.
        if (arguments != null) {
            mBookId = arguments!!.getString("book_id", "")
        } else {
            Logger.b("book id 为空退出")
            activity?.finish()
        }
        return CommentListPresenter(this, mBookId, commentType)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setUserPhoto()
        val itemAnimator = mRecyclerView.itemAnimator
        // Turning off change animations keeps an updated row from cross-fading when it is rebound.
        val simpleAnimator = itemAnimator as SimpleItemAnimator
        simpleAnimator.run {
            supportsChangeAnimations = false
        }
        this.view!!.findViewById<RoundTextView>(R.id.custom_edit_text).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                WriteCommentActivity.launch(this@CommentListFragment, mCurParentId, mBookId)
            }
        })
        this.view!!.findViewById<AppCompatTextView>(R.id.btn_send).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                WriteCommentActivity.launch(this@CommentListFragment, mCurParentId, mBookId)
            }
        })
        // Deletes raised by the adapter are routed to deleteComment with this fragment's book id.
        mListAdapter?.let {
            it.setOnCommentDeleteListener(object : CommentListAdapter.OnCommentDeleteListener {
                override fun onCommentDelete(commentId: String) {
                    deleteComment(mBookId, commentId)
                }
            })
        }
    }

    private fun setUserPhoto() {
        val userPhotoView = view!!.findViewById<RoundedImageView>(R.id.iv_user_avatar)
        userPhotoView.visibility = View.VISIBLE
        //获取用户的头像
        if (AccountHelper.get().isLoggedIn) {
            val avatar: String? = AccountHelper.get()?.userInfo?.avatar
            GlideUtils.loadImage(GlideApp.with(view!!.findViewById<RoundedImageView>(R.id.iv_user_avatar)), avatar, view!!.findViewById<RoundedImageView>(R.id.iv_user_avatar))
        } else {
            view!!.findViewById<RoundedImageView>(R.id.iv_user_avatar).setImageDrawable(
                    ContextCompat.getDrawable(attachActivity, R.drawable.ic_profile_avatar))
        }
    }

    override fun onRefresh() {
        mReplyTarget = null
        super.onRefresh()
    }

    //删除评论
    private fun deleteComment(bookId: String?, commentId: String?) {
        val reqCallback = object : ResponseResultCallback<ResponseBody>() {
            // Left empty: a successful delete is handled in onResponse204.
            override fun onSuccess(call: Call<ResponseBody>?, body: ResponseBody?) {
            }

            override fun onResponse204(call: Call<*>?) {
                // The isAdded check stops toasts and refreshes after the fragment has been
                // detached, because the call returns asynchronously.
                if (isAdded) {
                    ToastUtils.showShort("删除成功")
                    onRefresh()
                }
            }

            override fun onFail(call: Call<*>?, e: APIError?) {
                super.onFail(call, e)
                if (isAdded) {
                    ToastUtils.showShort("删除失败")
                }
            }
        }
        APIManager.get().api.deleteComment(bookId, commentId).enqueue(reqCallback)
    }

    override fun createAdapter(): CommentListAdapter {
        // Kept in a field as well as returned, so the fragment can still reach the adapter under
        // its concrete type.
        commentListAdapter = CommentListAdapter()
        return commentListAdapter as CommentListAdapter
    }

    override fun handleError(e: APIError?) {
        super.handleError(e)
        // The error view is inflated here if the base class has not created it yet, so the lookups
        // below have a view to search.
        if (mErrorView == null) {
            mErrorView = View.inflate(attachActivity, errorLayout, null)
        }
        //无数据时显示空评论提示
        if (e != null && e.errorCode == 6) {
            val imageView = mErrorView.findViewById<View>(R.id.image_error) as ImageView
            imageView.setImageResource(R.drawable.default_no_data)
            val tvError = mErrorView.findViewById<TextView>(R.id.text_error)
            tvError.setText(getString(R.string.error_empty_comment))
            tvError.setTextSize(16f)
        }
    }

    //设置分割线
    override fun getItemDecoration(): RecyclerView.ItemDecoration? {
        // Only the header-style divider is installed.
        return createHeaderDivider(context, mListAdapter)
    }

    //页面跳转后回传onActivityResult
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A refresh happens only when the request code equals WriteCommentActivity.maxLength() and
        // the result is RESULT_OK; a cancelled editor leaves the list as it is.
        if (requestCode == WriteCommentActivity.maxLength() && resultCode == Activity.RESULT_OK) {
            onRefresh() //发表成功则刷新
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_comment_list
    }

}
