/*
 * Renders reading notes as bubbles. Each bubble's prefix, delete button and text color depend on
 * whether the note is the reader's own, the author's or another user's. Day and night palettes are
 * chosen by the nightMode flag fixed at construction. The like counter is drawn by bindLikeCount,
 * which is public and takes the TextView directly, so a counter can be redrawn outside convert.
 * Deleting is reported only as a note id through the listener set with setOnDeleteListener. Taps
 * on the like counter go through the base adapter's child-click mechanism instead.
 */
package com.galnolix.sugeng.view.adapter

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView
import android.view.View
import android.widget.TextView
import com.fold.recyclyerview.BaseRecyclerAdapter
import com.fold.recyclyerview.ViewHolder
import com.galnolix.common.util.ToastUtils
import com.galnolix.common.widget.RoundedImageView
import com.galnolix.sugeng.R
import com.galnolix.sugeng.model.bean.BookNote
import com.galnolix.sugeng.model.glide.GlideApp
import com.galnolix.sugeng.model.glide.GlideUtils

class BookNoteAdapter(private val nightMode: Boolean) : BaseRecyclerAdapter<BookNote, ViewHolder>( R.layout.item_book_note ) {

    /**
     * Declared as a fun interface, so callers may pass a lambda.
     */
    fun interface BookNoteDeleteListener {
        fun onDeleteNote(noteId: String)
    }

    private var deleteListener: BookNoteDeleteListener? = null

    override fun convert(helper: ViewHolder?, item: BookNote?   ) {
        if (helper != null && item != null) {
            // Restores full opacity on every bind, so any alpha set on a reused row does not carry
            // over.
            helper.itemView.setAlpha( 1f )

            val avatarView = helper.getView( R.id.iv_avatar ) as RoundedImageView
            val deleteBtn = helper.getView( R.id.bt_delete ) as AppCompatImageView
            val tv_like = helper.getView( R.id.tv_lick_num ) as AppCompatTextView

            // Registers the like count as a child click target; the tap is handled by whoever
            // listens for child clicks on this adapter, not here.
            helper.addOnClickListener( R.id.tv_lick_num ) // 点赞数
            GlideUtils.loadImage(GlideApp.with(context), item.avatar, avatarView)

            // 点赞数
            val likeCount = item.likeCount
            val liked = item.liked
            bindLikeCount(likeCount, liked, tv_like)

            // Only the reader's own notes get a delete button; on other notes it is GONE, so it
            // takes no space.
            if (item.isOwn) {
                deleteBtn.visibility = View.VISIBLE
                deleteBtn.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        // The listener is read at click time, so one set after binding still
                        // receives the callback.
                        if( deleteListener != null ){
                            deleteListener!!.onDeleteNote( item.noteId )
                        }
                    }
                })
            } else {
                deleteBtn.visibility = View.GONE
            }

            // note:包括作者和自己和读者不同的note
            val stringBuilder = StringBuilder()
            // Own takes precedence over author, so a note with both flags gets the "我：" prefix and
            // own colors.
            if (item.isOwn) {
                stringBuilder.append( "我：")
            } else if (item.isAuthor) {
                stringBuilder.append("作者驾到：")
            } else {
                // Other readers are prefixed with their user name followed by a full-width colon.
                stringBuilder.append(item.userName + "：")
            }

            stringBuilder.append(item.note)
            helper.setText( R.id.note_content, stringBuilder )

            // 适配白天和夜间模式
            val bubbleContainer = helper.getView<View>( R.id.bubble_container )
            val noteContent = helper.getView( R.id.note_content ) as TextView
            // Text colors follow the same own, author, other order as the prefix above.
            if (nightMode) {
                bubbleContainer.setBackgroundColor(Color.parseColor("#21262e"))
                if (item.isOwn) {
                    noteContent.setTextColor(Color.parseColor("#8f3636"))
                } else if (item.isAuthor) {
                    noteContent.setTextColor(Color.parseColor("#29426c"))
                } else {
                    noteContent.setTextColor(Color.parseColor("#33f1ebe2"))
                }
            } else {
                bubbleContainer.setBackgroundColor(Color.WHITE)
                if (item.isOwn) {
                    noteContent.setTextColor(Color.parseColor("#ff6666"))
                } else if (item.isAuthor) {
                    noteContent.setTextColor(Color.parseColor("#4d8bee"))
                } else {
                    noteContent.setTextColor(Color.parseColor("#263036"))
                }
            }
        }
    }

    /**
     * Picks the text and icon from the count. A count of zero or less clears the text and shows
     * the normal icon, and a negative count also shows a failure toast. A positive count is shown
     * as text, with the pressed icon and highlight color when liked and the normal icon otherwise.
     * For example, likeCount 3 with liked true in night mode gives "3" with the pressed night
     * icon.
     */
    fun bindLikeCount(likeCount: Int, liked: Boolean, tv_like: TextView) {
        var drawable: Drawable? = null
        if (likeCount <= 0) {
            if( likeCount < 0 ) ToastUtils.showShort( "点赞失败" )
            tv_like.text = ""
            drawable = if (nightMode) {
                context.getDrawable(R.drawable.ic_think_like_normal_night)
            } else {
                context.getDrawable(R.drawable.ic_think_like_normal)
            }
        } else {
            tv_like.text = likeCount.toString()
            if (liked) {
                tv_like.setTextColor( ContextCompat.getColor(context, R.color.textColor16) )
                drawable = if (nightMode) {
                    context.getDrawable(R.drawable.ic_think_like_pressed_night)
                } else {
                    context.getDrawable(R.drawable.ic_think_like_pressed)
                }
            } else {
                tv_like.setTextColor(ContextCompat.getColor(context, R.color.nb_read_menu_text))
                drawable = if (nightMode) {
                    context.getDrawable(R.drawable.ic_think_like_normal_night)
                } else {
                    context.getDrawable(R.drawable.ic_think_like_normal)
                }
            }
        }
        if( drawable != null ){
            // setCompoundDrawables draws nothing for a drawable without bounds, so bounds are
            // first set to its minimum size.
            drawable!!.setBounds(0, 0, drawable!!.getMinimumWidth(), drawable!!.getMinimumHeight())
        }
        tv_like.setCompoundDrawables(drawable, null, null, null)

    }

    fun setOnDeleteListener(listener: BookNoteDeleteListener?) {
        deleteListener = listener
    }
}
