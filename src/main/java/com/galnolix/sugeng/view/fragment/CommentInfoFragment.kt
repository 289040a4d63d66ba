/*
 * Shows one main comment as a list header above a paged list of its replies, loaded through
 * CommentPager. createPresenter reads the book and parent ids from the arguments, and
 * setHeadMainComment later fills the header from a CommentItem. Clicks on the input box, the
 * header or a reply button open WriteCommentActivity with the matching parent id. A successful
 * result from that activity triggers onRefresh, and handleError decides whether paging ends or
 * load-more fails.
 */
package com.galnolix.sugeng.view.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.constraint.Group
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SimpleItemAnimator
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.fold.recyclyerview.flexibledivider.HorizontalDividerItemDecoration
import com.galnolix.common.util.ConvertUtils
import com.galnolix.common.util.StringUtils
import com.galnolix.common.widget.RoundTextView
import com.galnolix.common.widget.RoundedImageView
import com.galnolix.sugeng.R
import com.galnolix.sugeng.app.account.AccountManager
import com.galnolix.sugeng.model.api.APIError
import com.galnolix.sugeng.model.bean.CommentItem
import com.galnolix.sugeng.model.glide.GlideApp
import com.galnolix.sugeng.model.glide.GlideUtils
import com.galnolix.sugeng.paging.CommentPager
import com.galnolix.sugeng.utils.TextColorUtils
import com.galnolix.sugeng.view.actvitity.WriteCommentActivity
import com.galnolix.sugeng.view.adapter.CommentAdapter2 as ReplyListAdapter
import com.galnolix.sugeng.view.base.BaseListFragment
import com.orhanobut.logger.Logger
import java.util.ArrayList

class CommentInfoFragment : BaseListFragment<CommentItem, CommentPager, ReplyListAdapter>() {
    /**
     * Stays null until setHeadMainComment gets a non-null comment while attached; the input-box
     * click reads its user name for the reply hint.
     */
    private var mainCommentItem: CommentItem? = null

    private var replyListAdapter: ReplyListAdapter? = null

    override fun createAdapter(): ReplyListAdapter {
        // A typed reference is kept so setHeadMainComment can set hideReply without casting.
        replyListAdapter = ReplyListAdapter()
        return replyListAdapter!!
    }

    private var mBookId = ""

    /**
     * Overwritten with the tapped reply's id on every child click, while cacheMainParentId keeps
     * the main comment's id for replies started from the header or input box.
     */
    private var parentId: String = ""

    private var cacheMainParentId = ""

    override fun createPresenter(): CommentPager {
        // Without arguments the activity is finished, but a pager is still built with empty ids so
        // the base class gets a presenter.
        arguments?.run {
            mBookId = getString("book_id", "")
            parentId = getString("PARENT_ID", "")
            cacheMainParentId = parentId
        } ?: run {
            Logger.d("book id 为空退出")
            activity?.finish()
        }
        return CommentPager(this, mBookId, parentId)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setUserPhoto()
        (mRecyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        this.view!!.findViewById<RoundTextView>(R.id.custom_edit_text).setOnClickListener {
            WriteCommentActivity.start(this@CommentInfoFragment,
                    cacheMainParentId, mBookId, "回复：${mainCommentItem?.user?.name}")
        }

        mListAdapter.setOnItemChildClickListener { adapter, itemView, position ->
            val item = adapter.getItem(position) as? CommentItem
            val replyHint = "回复" + item?.user?.name + "：" + item?.content
            // parentId is assigned before the view id is checked, so a click on any child view
            // updates it, not only bt_reply.
            parentId = item?.id.toString()
            when (itemView.id) {
                R.id.bt_reply -> {
                    WriteCommentActivity.start(this, parentId, mBookId, replyHint)
                }
            }
        }
    }

    private fun setUserPhoto() {
        view!!.findViewById<RoundedImageView>(R.id.iv_user_avatar).visibility = View.VISIBLE
        // A logged-in user gets their avatar URL loaded; otherwise the default avatar drawable is
        // set directly.
        if (AccountManager.getInstance().isLoggedIn) {

            GlideUtils.loadImage(GlideApp.with(view!!.findViewById<RoundedImageView>(R.id.iv_user_avatar)), AccountManager.getInstance().user?.avatar, view!!.findViewById<RoundedImageView>(R.id.iv_user_avatar))
        } else {
            view!!.findViewById<RoundedImageView>(R.id.iv_user_avatar).setImageDrawable(ContextCompat.getDrawable(attachActivity,
                    R.drawable.ic_default_avatar))
        }
    }

    fun setHeadMainComment(comment: CommentItem?) {
        // An early return leaves mainCommentItem at its previous value.
        if (!isAttach() || comment == null) {
            return
        }
        mainCommentItem = comment
        // the head view is added only once
        if (mListAdapter.headerLayoutCount != 0) {
            return
        }
        // The header is inflated against the RecyclerView's parent so its layout params resolve,
        // but it is not attached there (false).
        val headView = layoutInflater.inflate(R.layout.comment_info_head, mRecyclerView.parent as ViewGroup, false)
        headView.run {
            val icHead = findViewById<ImageView>(com.galnolix.sugeng.R.id.iv_user_avatar)
            val title = findViewById<TextView>(R.id.tv_user_name)
            val tvTime = findViewById<TextView>(R.id.tv_create_time)
            val content = findViewById<TextView>(R.id.tv_comment_content)
            val replyCountView = findViewById<TextView>(R.id.bt_reply)
            val ivRewards = findViewById<ImageView>(R.id.iv_tag_rich)
            val imgAuthor = findViewById<ImageView>(R.id.iv_tag_author)
            val myAuthorName = findViewById<TextView>(R.id.tv_deletePoint)
            val group = findViewById<Group>(com.galnolix.sugeng.R.id.group)

            // A deleted comment hides the group of normal views, shows tv_deletePoint instead and
            // gets no reply click listener.
            if (comment.isDelete) {
                group.visibility = View.INVISIBLE
                myAuthorName.visibility = View.VISIBLE
            } else {
                group.visibility = View.VISIBLE
                myAuthorName.visibility = View.GONE
                setOnClickListener {
                    WriteCommentActivity.start(this@CommentInfoFragment,
                            cacheMainParentId, mBookId, "回复：${comment.user?.name}")
                }
            }

            GlideUtils.loadImage(GlideApp.with(icHead), comment.user?.avatar, icHead)
            replyCountView.text = comment.replies.toString()
            tvTime.text = comment.createdFormated
            // Adding the header before its texts are set is harmless, because the later
            // assignments go through references to views that are already inside it.
            mListAdapter.addHeaderView(this)

            // Pinned comments get a tag prefix highlighted in colorAccent ahead of their content.
            if (comment.isTop) {
                TextColorUtils.setHighlightText(attachActivity, content, "", "[置顶]", comment.content, R.color.colorAccent)
            } else {
                content.text = comment.content
            }

            // Author comments show the author badge in place of the user name.
            if (comment.isAuthor) {
                imgAuthor.visibility = View.VISIBLE
                title.visibility = View.GONE

            } else {
                imgAuthor.visibility = View.GONE
                title.visibility = View.VISIBLE
                title.text = comment.user?.name
            }

            if (StringUtils.equals("REWARD", comment.commentType)) {
                ivRewards.visibility = View.VISIBLE
            } else {
                ivRewards.visibility = View.GONE
            }

            // Deletion also changes the fragment's own bottom toolbar and divider line, not only
            // the header, and passes the flag on to the adapter's hideReply.
            if (comment.isDelete) {
                this@CommentInfoFragment.view!!.findViewById<RelativeLayout>(R.id.bottom_toolbar).visibility = View.GONE
                this@CommentInfoFragment.view!!.findViewById<View>(R.id.line).visibility = View.GONE
                replyListAdapter?.hideReply = true
            } else {
                this@CommentInfoFragment.view!!.findViewById<RelativeLayout>(R.id.bottom_toolbar).visibility = View.VISIBLE
                this@CommentInfoFragment.view!!.findViewById<View>(R.id.line).visibility = View.VISIBLE
                replyListAdapter?.hideReply = false
            }
        }

    }

    override fun handleError(e: APIError?) {
        // Nothing is done once the fragment has lost its activity, because the adapter calls below
        // would act on a detached view.
        if (e == null || attachActivity == null) {
            return
        }

        if (!isDetached && isAttach()) {
            if (!StringUtils.isTrimEmpty(e.errorUserMsg)) {
                // Codes 3 and 6 are treated as end of data: paging stops, and on the first page
                // the list is cleared to an empty one. Code 4, any other code and a blank user
                // message all only mark a running load-more as failed.
                when (e.errorCode) {
                    3,
                    6 -> {
                        isEnd = true
                        if (mPresenter.isFirstPage) {
                            mListAdapter.setNewData(ArrayList())
                        }
                        mListAdapter.loadMoreEnd(goneLoadMoreEnd())
                    }

                    4 -> {
                        if (mListAdapter.isLoading) {
                            mListAdapter.loadMoreFail()
                        }
                    }

                    else -> {
                        if (mListAdapter.isLoading) {
                            mListAdapter.loadMoreFail()
                        }
                    }
                }
            } else {
                if (mListAdapter.isLoading) {
                    mListAdapter.loadMoreFail()
                }
            }
        }
    }

    /**
     * Dividers are inset 53dp on the left and are 1dp tall. The provider returns true to hide a
     * divider, so none is drawn after position 0 (the header) or after the last item.
     */
    override fun getItemDecoration(): RecyclerView.ItemDecoration {
        return HorizontalDividerItemDecoration.Builder(context)
                .margin(ConvertUtils.dp2px(53f), 0)
                .size(ConvertUtils.dp2px(1f))
                .colorResId(R.color.comment_divider)
                .visibilityProvider { i, _ ->
                    i == 0 || i == mListAdapter.itemCount - 1
                }
                .build()
    }

    override fun getLayoutId(): Int = R.layout.fragment_comment_list

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A reply written in WriteCommentActivity comes back as RESULT_OK. onRefresh runs only
        // when the request code also equals WriteCommentActivity.getMaxLength().
        if (requestCode == WriteCommentActivity.getMaxLength() && resultCode == Activity.RESULT_OK) {
            onRefresh()
        }
    }
}
