/*
 * Binds one comment row: the user's avatar and name (or an author tag instead of the name), the
 * creation time, and the comment text. When the comment answers someone, the text is prefixed with
 * the reply marker and the replied-to name, and color spans are applied to it.
 */
package com.galnolix.sugeng.view.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.fold.recyclyerview.BaseRecyclerAdapter
import com.fold.recyclyerview.ViewHolder
import com.galnolix.common.util.StringUtils
import com.galnolix.sugeng.R
import com.galnolix.sugeng.model.bean.CommentItem
import com.galnolix.sugeng.model.glide.GlideApp
import com.galnolix.sugeng.model.glide.GlideUtils
import com.galnolix.sugeng.utils.TextColorUtils

class CommentAdapter2 : BaseRecyclerAdapter<CommentItem, ViewHolder>(R.layout.comment_item) {

    /**
     * When true, the reply button is hidden on every row at the end of convert; when false, it is
     * shown.
     */
    var hideReply = false

    override fun convert(helper: ViewHolder, item: CommentItem) {

        // Registers the comment text and the reply button as click targets. No handler is attached
        // here.
        helper.addOnClickListener(R.id.tv_comment_content)
                .addOnClickListener(R.id.bt_reply)

        val ivAvatar = helper.getView<ImageView>(com.galnolix.sugeng.R.id.iv_user_avatar)

        val tvUsrName = helper.getView<TextView>(R.id.tv_user_name)
        val tvTime = helper.getView<TextView>(R.id.tv_create_time)

        val tvCommentContent = helper.getView<TextView>(R.id.tv_comment_content)

        val tvDelete = helper.getView<TextView>(R.id.tv_delete)

        helper.setText(R.id.bt_reply, "回复")
        // The author tag and the user-name view are mutually exclusive, so an author's row never
        // shows a name.
        helper.setVisible(R.id.iv_tag_author, item.isAuthor)
        helper.setVisible(R.id.tv_user_name, !item.isAuthor)

        // The name is only written for non-authors, because their name view is the only one left
        // visible.
        if (!item.isAuthor) {
            tvUsrName.text = item.user?.name.toString()
        }

        GlideUtils.loadImage(GlideApp.with(ivAvatar), item.user.avatar, ivAvatar)

        if (StringUtils.isEmpty(item.replyName)) {
            tvCommentContent.text = item.content
        } else {

            // The prefix "回复" fills indices 0..2 and the name fills 2..cmLength. For example,
            // replyName "Tom" gives cmLength 5 and text "回复Tom：…", so the ranges 0–2 and 2–5 are
            // passed to setColorSpans.
            val cmLength = item.replyName.length + 2
            val text = "回复" + item.replyName + "：" + item.content
            TextColorUtils.setColorSpans(context,
                    tvCommentContent,
                    R.color.textColor,
                    R.color.textColor1,
                    R.color.primary_light2,
                    0,
                    2,
                    2,
                    cmLength,
                    text)
        }

        tvTime.text = item.createdFormated

        // The delete view is hidden on every row regardless of the item.
        tvDelete.visibility = View.GONE

        helper.setVisible(R.id.bt_reply, !hideReply)
    }
}
