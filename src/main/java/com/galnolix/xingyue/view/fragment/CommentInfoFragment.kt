/*
 * Shows one main comment as a list header with its replies below, loaded by CommentListPresenter2
 * for a book id and parent id taken from the fragment arguments. The bottom input box and a tap on
 * the header open WriteCommentActivity to reply to the main comment. A row's reply button replies
 * to that row and overwrites parentId, while cacheMainParentId keeps the first id for main-comment
 * replies. setHeadMainComment builds the header once the views exist. A RESULT_OK return for
 * WriteCommentActivity's request code triggers onRefresh.
 */
package com.galnolix.xingyue.view.fragment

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
import android.widget.TextView
import com.fold.recyclyerview.b_2
import com.fold.recyclyerview.flexibledivider.FlexibleDividerDecoration
import com.fold.recyclyerview.flexibledivider.HorizontalDividerItemDecoration
import com.galnolix.common.util.ConvertUtils
import com.galnolix.common.util.StringUtils
import com.galnolix.xingyue.R
import com.galnolix.xingyue.app.account.AccountHelper
import com.galnolix.xingyue.presenter.CommentListPresenter2
import com.galnolix.xingyue.util.ColoredTextFormatter
import com.galnolix.xingyue.model.api.APIError
import com.galnolix.xingyue.model.bean.CommentItem
import com.galnolix.xingyue.model.glide.GlideApp
import com.galnolix.xingyue.model.glide.GlideUtils
import com.galnolix.xingyue.view.actvitity.WriteCommentActivity
import com.galnolix.xingyue.view.adapter.ReplyListAdapter
import com.galnolix.xingyue.view.base.BaseListFragment
import com.orhanobut.logger.Logger
import kotlinx.android.synthetic.main.fragment_comment_list.*

class CommentInfoFragment : BaseListFragment<CommentItem, CommentListPresenter2, ReplyListAdapter>() {

    private var replyListAdapter: ReplyListAdapter? = null

    // Copy of the argument parent id, kept because parentId is replaced on every row child click.
    private var cacheMainParentId = ""
    // Set by setHeadMainComment. The input box click reads its user name for the reply label.
    private var mainCommentItem: CommentItem? = null
    private var mBookId = ""
    private var parentId = ""

    override fun getLayoutId(): Int {
        return R.layout.fragment_comment_list
    }

    override fun createAdapter(): ReplyListAdapter {
        val replyListAdapter = ReplyListAdapter()
        this.replyListAdapter = replyListAdapter
        return replyListAdapter
    }

    override fun createPresenter(): CommentListPresenter2 {

        // Arguments must be read here, before the presenter is built from mBookId and parentId,
        // and missing keys fall back to empty strings. With no arguments the activity is finished,
        // but a presenter with empty ids is still returned.
        val bundle = arguments
        if (bundle != null) {
            mBookId = bundle.getString("book_id", "")
            parentId = bundle.getString("PARENT_ID", "")

            cacheMainParentId = parentId
        } else {
            Logger.b("book id 为空退出")
            activity?.finish()
        }
        return CommentListPresenter2(this, mBookId, parentId)//目前是根据comments id 获取详情
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setUserPhoto()
        (mRecyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        custom_edit_text.setOnClickListener {
            val strReference = "回复：" + mainCommentItem?.user?.name
            WriteCommentActivity.start(this@CommentInfoFragment, cacheMainParentId, mBookId, strReference)
        }

        // Only bt_reply opens the editor, but parentId is overwritten with the row's id on any
        // child click, before the view id is checked.
        mListAdapter.a(b_2.a_2 { adapter, view, i ->
            val item = adapter.b(i) as? CommentItem
            val strReference = "回复" + item?.user?.name + "：" + item?.content

            parentId = item?.id.toString()
            when (view.id) {
                R.id.bt_reply -> {
                    // 回复评论
                    WriteCommentActivity.start(this@CommentInfoFragment, parentId, mBookId, strReference)
                }
            }
        })
    }

    // Logged-in users get their account avatar through Glide. Otherwise the default profile
    // drawable is shown.
    private fun setUserPhoto() {
        iv_user_avatar.visibility = View.VISIBLE
        val helper = AccountHelper.get()
        if (helper.isLogin) {
            val userMeta = AccountHelper.get()?.user
            GlideUtils.loadImage(GlideApp.with(iv_user_avatar), userMeta?.avatar, iv_user_avatar)
        } else {
            iv_user_avatar.setImageDrawable(ContextCompat.getDrawable(getAttachActivity(), R.drawable.ic_profile_avatar))
        }
    }

    fun setHeadMainComment(item: CommentItem?) {
        if (!isAttach || item == null){
            return
        }

        // Stored before the header check below. A repeat call therefore still updates the item
        // behind the input box label, even when that check returns early.
        mainCommentItem = item

        //已经存在，不再新增
        if (mListAdapter.j() != 0) {
            return
        }

        val inflater = layoutInflater
        // Inflated against the RecyclerView's parent to get matching layout params but not
        // attached to it, because the view is handed to mListAdapter.b further down.
        val headView = inflater.inflate(R.layout.comment_info_head, mRecyclerView.parent as ViewGroup, false)
        val iconAvatar = headView.findViewById<ImageView>(R.id.iv_user_avatar)
        val tvName = headView.findViewById<TextView>(R.id.tv_user_name)
        val tvTime = headView.findViewById<TextView>(R.id.tv_create_time)
        val tvContent = headView.findViewById<TextView>(R.id.tv_comment_content)
        val tvReply = headView.findViewById<TextView>(R.id.bt_reply)
        val ivRich = headView.findViewById<ImageView>(R.id.iv_tag_rich)
        val ivAuthor = headView.findViewById<ImageView>(R.id.iv_tag_author)
        val tvDel = headView.findViewById<TextView>(R.id.tv_deletePoint)
        val clInfo = headView.findViewById<Group>(R.id.cl_info)

        // A deleted comment keeps the space of its info group (INVISIBLE), shows the deletion text
        // instead and gets no header click listener.
        if (item.isDelete) {
            clInfo.visibility = View.INVISIBLE
            tvDel.visibility = View.VISIBLE
        } else {
            clInfo.visibility = View.VISIBLE
            tvDel.visibility = View.GONE
            headView.setOnClickListener(View.OnClickListener {
                val strReference = "回复：" + item.user?.name
                WriteCommentActivity.start(this@CommentInfoFragment, cacheMainParentId, mBookId, strReference)
            })
        }


        GlideUtils.loadImage(GlideApp.with(iconAvatar), item.user?.avatar, iconAvatar)

        tvReply.text = item.replies.toString()
        tvTime.text = item.createdFormated

        mListAdapter.b(headView)

        // Pinned comments go through ColoredTextFormatter with the [置顶] tag and the accent colour.
        // Other comments show plain content.
        if (item.isTop) {
            ColoredTextFormatter.setColoredText(attachActivity, tvContent, "", "[置顶]", item.content, R.color.colorAccent)
        } else {
            tvContent.text = item.content
        }

        // Author comments show the author badge in place of the name.
        if (item.isAuthor) {
            ivAuthor.visibility = View.VISIBLE
            tvName.visibility = View.GONE
        } else {
            ivAuthor.visibility = View.GONE
            tvName.visibility = View.VISIBLE
            tvName.text = item.user?.name
        }

        if (StringUtils.equals("REWARD", item.commentType)) {
            ivRich.visibility = View.VISIBLE
        } else {
            ivRich.visibility = View.GONE
        }

        // A deleted main comment also hides the bottom reply bar and its divider line, and passes
        // true to replyListAdapter.d.
        if (item.isDelete) {
            bottom_toolbar.visibility = View.GONE
            line.visibility = View.GONE
            replyListAdapter?.d(true)
        } else {
            bottom_toolbar.visibility = View.VISIBLE
            line.visibility = View.VISIBLE
            replyListAdapter?.d(false)
        }

    }

    // Ignores a null error, or a fragment that is detached or no longer attached to an activity.
    override fun handleError(e: APIError?) {
        if (e == null || attachActivity == null || isDetached || !isAttach) {
            return
        }

        when {
            !StringUtils.isTrimEmpty(e.errorUserMsg) -> when {
                // Codes 3 and 6 with a non-blank user message mark the list as ended, clear the
                // items on the first page and set the end view from goneLoadMoreEnd. Every other
                // case, such as code 4, code 5 or a blank message, calls h() only when f() is
                // true.
                e.errorCode == 3 || e.errorCode == 6 -> {
                    isEnd = true
                    if ((mPresenter as CommentListPresenter2).isFirstPage()) {
                        mListAdapter.a(arrayListOf())
                    }
                    mListAdapter.a(goneLoadMoreEnd())
                }
                e.errorCode == 4 -> if (mListAdapter.f()) mListAdapter.h()
                else -> if (mListAdapter.f()) mListAdapter.h()
            }
            else -> if (mListAdapter.f()) mListAdapter.h()
        }
    }

    // The visibility provider returns true for position 0 and for the last position. With 5 items,
    // that means positions 0 and 4.
    override fun getItemDecoration(): RecyclerView.ItemDecoration? {
        return HorizontalDividerItemDecoration.Builder(context).margin(ConvertUtils.dp2px(53f), 0).size(ConvertUtils.dp2px(1f)).colorResId(R.color.comment_divider).visibilityProvider(
                FlexibleDividerDecoration.VisibilityProvider { position, parent ->
                    position == 0 || position == mListAdapter.itemCount - 1
                }).build()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only a successful write for this request code reloads the list. A cancelled write leaves
        // the list unchanged.
        if (requestCode == WriteCommentActivity.REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            onRefresh()
        }
    }

}
