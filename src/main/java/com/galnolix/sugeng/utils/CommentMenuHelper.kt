/*
 * Decides whether a comment belongs to the logged-in user, and shows a bottom-sheet menu whose
 * confirm button reports back through a DialogEventListener. The menu does no ownership check of
 * its own.
 */
package com.galnolix.sugeng.utils

import android.content.Context
import android.support.design.widget.BottomSheetDialog
import android.view.LayoutInflater
import android.view.View
import com.fold.dialog.listener.DialogEventListener
import com.galnolix.sugeng.R
import com.galnolix.sugeng.app.account.AccountManager
import com.galnolix.sugeng.model.bean.CommentItem

object CommentMenuHelper {

    /**
     * Returns true only when an account is logged in and its user id equals the comment author's
     * id. A null item or a logged-out state gives false.
     */
    fun isOwnComment(item: CommentItem?): Boolean {
        item ?: return false
        val accountManager = AccountManager.getInstance()
        if (accountManager.isLoggedIn()) {
            val userId = AccountManager.getInstance().getUserId()
            val userId2 = item.user.id
            return userId == userId2
        }
        return false
    }

    /**
     * A null context returns without showing anything. The inflated layout must contain
     * btn_confirm and btn_cancel, because the findViewById results are used without null checks.
     */
    fun showCommentMenu(context: Context?, confirmCallback: DialogEventListener) {
        context ?: return
        val dialog = BottomSheetDialog(context)
        val view = LayoutInflater.from(context)
            .inflate(R.layout.comment_bottom_menu, null, false)
        view.findViewById<View>(R.id.btn_confirm).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The sheet is dismissed before onPositive runs, so it is already closing when the
                // callback does its work.
                dialog.dismiss()
                confirmCallback.onPositive()
            }
        })
        view.findViewById<View>(R.id.btn_cancel).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dialog.dismiss()
            }
        })

        dialog.setContentView(view)
        dialog.show()
    }

}
