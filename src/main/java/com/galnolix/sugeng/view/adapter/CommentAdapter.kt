/*
 * Binds each CommentItem into a comment row: avatar, user name or author tag, content, reward tag,
 * time, reply count and up to two inline reply previews. Rows of items with isTop get a
 * highlighted tag string ahead of the content. The showReplies flag controls whether the reply
 * previews appear. The deleteListener receives the comment id once the user confirms deletion from
 * the comment menu. The delete button is shown only when the logged-in account id matches the
 * comment user's id. Tapping anywhere on the row opens CommentInfoActivity for that comment.
 */
package com.galnolix.sugeng.view.adapter

import android.support.v4.content.ContextCompat
import android.text.SpannableString
import android.text.Spanned
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.fold.dialog.listener.DialogEventListener
import com.fold.recyclyerview.BaseRecyclerAdapter
import com.fold.recyclyerview.ViewHolder
import com.galnolix.common.util.CollectionUtils
import com.galnolix.common.util.StringUtils
import com.galnolix.sugeng.R
import com.galnolix.sugeng.app.account.AccountManager
import com.galnolix.sugeng.model.bean.CommentItem
import com.galnolix.sugeng.model.glide.GlideApp
import com.galnolix.sugeng.model.glide.GlideUtils
import com.galnolix.sugeng.utils.CenteredImageSpan
import com.galnolix.sugeng.utils.CommentMenuHelper
import com.galnolix.sugeng.utils.TextColorUtils
import com.galnolix.sugeng.view.actvitity.CommentInfoActivity

class CommentAdapter : BaseRecyclerAdapter<CommentItem, ViewHolder>(R.layout.comment_item) {

    /**
     * Read on every convert call; setShowReplies triggers no rebind, so only rows bound after a
     * change follow the new value.
     */
    private var showReplies = true
    /**
     * Receives the comment id after a positive answer in the delete menu; while null, confirming
     * does nothing.
     */
    private var deleteListener: OnDeleteListener? = null

    override fun convert(helper: ViewHolder, item: CommentItem?) {
        if (item == null) {
            return
        }

        val userAvatar = helper.getView(com.galnolix.sugeng.R.id.iv_user_avatar) as ImageView
        val userName = helper.getView(R.id.tv_user_name) as TextView
        val createTime = helper.getView(R.id.tv_create_time) as TextView
        val commentContent = helper.getView(R.id.tv_comment_content) as TextView
        val deleteBt = helper.getView(R.id.tv_delete) as TextView
        // The reply count is shown as its plain string, so 3 becomes "3".
        helper.setText(R.id.bt_reply, item.replies.toString())

        GlideUtils.loadImage(GlideApp.with(userAvatar), item.user?.avatar, userAvatar)

        // Items with isTop pass the tag string, the content and colorAccent to
        // TextColorUtils.setHighlightText; other items show the content as it is.
        if (item.isTop) {
            TextColorUtils.setHighlightText(context, commentContent, "", "[置顶]", item.content, R.color.colorAccent)
        } else {
            commentContent.text = item.content
        }

        // Both calls take opposite flags from isAuthor, so the author tag and the name view always
        // get opposite states, and the name text is set only for non-authors.
        helper.setGone(R.id.iv_tag_author, item.isAuthor)
        helper.setGone(R.id.tv_user_name, !item.isAuthor)
        if (!item.isAuthor) {
            userName.text = item.user?.name
        }
        // Both branches update the reward tag view, so a recycled row is reset whatever comment it
        // showed before.
        if (StringUtils.equals("REWARD", item.commentType)) {
            helper.setVisible(R.id.iv_tag_rich, true)
        } else {
            helper.setGone(R.id.iv_tag_rich, false)
        }
        createTime.text = item.createdFormated

        //只有自己的评论显示删除按钮
        val userId = item?.user?.id
        val accountBean = AccountManager.getInstance().user
        // The click handler checks CommentMenuHelper.isOwnComment again before opening the menu.
        // Only onPositive in that dialog reaches deleteListener, with the id converted to a
        // string.
        if (accountBean?.id == userId) {
            deleteBt.visibility = View.VISIBLE
            deleteBt.setOnClickListener {
                item?.let {
                    if (CommentMenuHelper.isOwnComment(it)) {
                        CommentMenuHelper.showCommentMenu(context, object : DialogEventListener {
                            override fun onPositive() {
                                deleteListener?.onDelete(it.id.toString())
                            }
                        })
                    }
                }

            }
        } else {
            deleteBt.visibility = View.GONE
        }

        var firstReplyView = helper.getView(R.id.first_reply) as TextView
        var secondReplyView = helper.getView(R.id.second_reply) as TextView

        val children = item.children

        // Previews appear only for exactly one or two children: one child fills first_reply and
        // two fill both views. No children, three or more children, or showReplies false hide both
        // views. Every branch sets both visibilities, so a recycled row drops replies it showed
        // before.
        if (showReplies) {
            if (CollectionUtils.isNotEmpty(children)) {
                val count = children.size
                when (count) {
                    1 -> {
                        firstReplyView.visibility = View.VISIBLE
                        secondReplyView.visibility = View.GONE
                        bindReply(children, 0, firstReplyView)
                    }
                    2 -> {
                        firstReplyView.visibility = View.VISIBLE
                        secondReplyView.visibility = View.VISIBLE
                        bindReply(children, 0, firstReplyView)
                        bindReply(children, 1, secondReplyView)
                    }
                    else -> {
                        firstReplyView.visibility = View.GONE
                        secondReplyView.visibility = View.GONE

                    }
                }
            } else {
                firstReplyView.visibility = View.GONE
                secondReplyView.visibility = View.GONE
            }
        } else {
            firstReplyView.visibility = View.GONE
            secondReplyView.visibility = View.GONE
        }

        // A tap on the whole row opens CommentInfoActivity with the comment user's name, the bid
        // and the comment id as a string.
        helper.itemView.setOnClickListener {
            CommentInfoActivity.launch(context, item?.user?.name, item?.bid, item?.id.toString())
        }
    }

    /**
     * Renders list[position] into bindingView, so position must be a valid index. An author reply
     * becomes " ：content", where CenteredImageSpan places the author tag drawable over the leading
     * space (indices 0 to 1). Its bounds are set to the drawable's minimum size so the span has a
     * size to draw. Other replies show the user's name highlighted in colorAccent, followed by
     * "：content".
     */
    private fun bindReply(list: List<CommentItem>, position: Int, bindingView: TextView?) {
        val itemD = list[position]
        if (itemD.isAuthor) {
            val commentContent = SpannableString(" ：${list[position].content}")
            val drawable = ContextCompat.getDrawable(context, R.drawable.ic_tag_author)
            drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            commentContent.setSpan(CenteredImageSpan(drawable), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            bindingView?.text = commentContent
        } else {
            val name = "${list[position].user?.name.toString()}"
            TextColorUtils.setHighlightText(context, bindingView, "", name, "：${list[position].content}", R.color.colorAccent)
        }
    }

    fun setShowReplies(showReplies: Boolean) {
        this.showReplies = showReplies
    }

    fun setDeleteListener(deleteListener: OnDeleteListener?) {
        this.deleteListener = deleteListener
    }

    /**
     * Implemented by the host to delete the comment whose id arrives as a string.
     */
    interface OnDeleteListener {
        fun onDelete(commentId: String)
    }
}
