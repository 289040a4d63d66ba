/*
 * Binds each UserNote to a popup row: shows the note text after the prefix 我：, loads the logged-in
 * user's avatar and wires the delete icon to the listener. The adapter only reports delete taps,
 * with the row position and the note; removing the item from the list is left to the listener.
 */
package com.galnolix.reader.reading

import android.view.View
import android.widget.ImageView
import com.fold.recyclyerview.BaseRecyclerAdapter
import com.fold.recyclyerview.ViewHolder
import com.galnolix.reader.data.bean.UserNote
import com.galnolix.sugeng.R
import com.galnolix.sugeng.app.account.AccountManager
import com.galnolix.sugeng.model.glide.GlideApp

class NoteAdapter : BaseRecyclerAdapter<UserNote, ViewHolder>(R.layout.item_my_note_popup) {

    /**
     * If null, taps on the delete icon are ignored.
     */
    var listener: OnNoteDeleteListener? = null

    override fun convert(holder: ViewHolder?, item: UserNote?) {
        holder?.run {
            if (item != null) {
                val userAvatar = getView<ImageView>(R.id.iv_user_avatar)
                setText(R.id.tv_note, "我：${item.note}")
                // The avatar is loaded only for a logged-in user, and always from the account's
                // avatar, never from the note.
                if (AccountManager.getInstance().isLoggedIn()) {
                    GlideApp.with(userAvatar)
                        .load(AccountManager.getInstance().user.avatar).into(userAvatar)
                }
                getView<View>(R.id.iv_delete).setOnClickListener {
                    // adapterPosition is read when the icon is tapped, not when the row was bound.
                    listener?.onNoteDelete(adapterPosition, item)
                }
            }
        }
    }

    interface OnNoteDeleteListener {
        fun onNoteDelete(pos: Int, note: UserNote)
    }
}
