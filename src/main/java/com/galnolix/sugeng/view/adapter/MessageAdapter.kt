/*
 * Binds each Message into a reply notification row: replier avatar, name or author tag, time,
 * reply text, the book's cover, and a block quoting the user's own comment in that book. The
 * author tag and the name take opposite flags from isAuthor, so they always get opposite states.
 * Deleted comments are styled differently from live ones.
 */
package com.galnolix.sugeng.view.adapter

import android.support.v4.content.ContextCompat
import android.widget.ImageView
import android.widget.TextView
import com.fold.recyclyerview.BaseRecyclerAdapter
import com.fold.recyclyerview.ViewHolder
import com.galnolix.common.widget.RoundLinearLayout
import com.galnolix.sugeng.R
import com.galnolix.sugeng.model.bean.Message
import com.galnolix.sugeng.model.glide.GlideApp
import com.galnolix.sugeng.model.glide.GlideUtils
import com.galnolix.sugeng.utils.TextColorUtils

class MessageAdapter : BaseRecyclerAdapter<Message, ViewHolder>(R.layout.item_message_list) {

    override fun convert(holder: ViewHolder?, item: Message?) {

        if (holder == null || item == null) return

        val userAvatar = holder.getView(R.id.iv_user_avatar) as ImageView
        GlideUtils.loadImage(GlideApp.with(userAvatar), item.user.avatar, userAvatar)

        holder.setText(R.id.tv_user_name, item.user.name)
        holder.setGone(R.id.iv_tag_author, item.isAuthor)
        holder.setGone(R.id.tv_user_name, !item.isAuthor)
        holder.setText(R.id.tv_create_time, item.createdFormated)
        holder.setText(R.id.tv_comment_content, item.replyMy)

        val dialogBookIcon = holder.getView(R.id.iv_book_cover) as ImageView
        GlideUtils.loadImage(GlideApp.with(dialogBookIcon), item.bookUrl, dialogBookIcon)

        val tvMessageInfo = holder.getView(R.id.tv_messageInfo) as TextView
        val mReplyLayout = holder.getView(R.id.reply_info) as RoundLinearLayout
        // The quoted block is only registered through holder.addOnClickListener; what a tap on it
        // does is decided outside this adapter.
        holder.addOnClickListener(R.id.reply_info)

        // Deleted comments are dimmed: text colour textColor1, background textColor12, cover at
        // half alpha, and a fixed placeholder highlighted in place of the user's comment. The
        // other branch sets all three again, so a recycled row returns to full styling. Both
        // branches build the same book-name prefix.
        if (item.isDelete) {
            tvMessageInfo.setTextColor(ContextCompat.getColor(context, R.color.textColor1))
            mReplyLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.textColor12))
            dialogBookIcon.setAlpha(0.5f)
            TextColorUtils.setHighlightText(context,
                    tvMessageInfo,
                    "回复我在《" + item.bookName + "》的评论：",
                    "此条评论被删除",
                    "",
                    R.color.nb_read_menu_text)

        } else {
            tvMessageInfo.setTextColor(ContextCompat.getColor(context, R.color.textColor))
            dialogBookIcon.setAlpha(1.0f)
            mReplyLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.textColor13))
            TextColorUtils.setHighlightText(context, tvMessageInfo,
                    "回复我在《" + item.bookName + "》的评论：",
                    item.myReply.toString(),
                    "",
                    R.color.textColor)
        }
    }
}
