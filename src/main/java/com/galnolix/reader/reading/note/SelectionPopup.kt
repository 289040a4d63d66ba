/*
 * Shows a small popup with copy, share and write-note buttons over selected text. The constructor
 * inflates the layout, sizes the popup to 250×75 dp and picks the arrow direction. All three
 * buttons share one click handler that forwards to the listener and then dismisses. When the popup
 * is created through show(), a dismiss callback is added that reports every close, including those
 * caused by a button press, to the same listener.
 */
package com.galnolix.reader.reading.note

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import com.galnolix.common.util.ConvertUtils
import com.galnolix.sugeng.R

class SelectionPopup(private val context: Context,
                     private val showArrowAtTop: Boolean) : PopupWindow() {

    /**
     * This may be null. A button press then only closes the popup.
     */
    var listener: Listener? = null

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.selection_popup, null, false)
        contentView = view

        // One handler serves all three buttons. The view id picks the listener method, and any
        // other id does nothing before dismissal.
        val clickListener = View.OnClickListener { v ->
            when (v.id) {
                R.id.btn_write_note -> listener?.onWriteNote()

                R.id.btn_copy -> listener?.onCopy()

                R.id.btn_share -> listener?.onShare()

                else -> {
                }
            }

            // Dismissal follows every button press. With show(), this means onCopy, onShare or
            // onWriteNote is always followed by onDismiss.
            dismiss()
        }
        val btnCopy = contentView.findViewById<View>(R.id.btn_copy)
        val btnShare = contentView.findViewById<View>(R.id.btn_share)
        val btnNote = contentView.findViewById<View>(R.id.btn_write_note)

        width = ConvertUtils.dp2px(250f)
        height = ConvertUtils.dp2px(75f)

        isOutsideTouchable = true
        // Not focusable, so the popup does not take input focus from the window beneath it.
        isFocusable = false

        btnCopy.setOnClickListener(clickListener)
        btnShare.setOnClickListener(clickListener)
        btnNote.setOnClickListener(clickListener)

        val ivTriangleUp = contentView.findViewById<View>(R.id.iv_top_triangle)
        val ivTriangleDown = contentView.findViewById<View>(R.id.iv_bottom_triangle)
        if (showArrowAtTop) {
            ivTriangleUp.visibility = View.VISIBLE
            ivTriangleDown.visibility = View.GONE
        } else {
            ivTriangleUp.visibility = View.GONE
            ivTriangleDown.visibility = View.VISIBLE
        }
    }

    companion object {

        fun show(parent: View, x: Int, y: Int, listener: Listener?, showArrowAtTop: Boolean): SelectionPopup {
            val context = parent.context
            val popup = SelectionPopup(context, showArrowAtTop)
            popup.listener = listener

            // DismissCallback keeps the listener passed here. Replacing popup.listener later
            // changes the button callbacks but not which listener gets onDismiss.
            popup.setOnDismissListener(DismissCallback(listener))

            popup.showAtLocation(parent, Gravity.NO_GRAVITY, x, y)
            return popup
        }

        /**
         * A null listener makes onDismiss a no-op.
         */
        private class DismissCallback(private val listener: Listener?) : PopupWindow.OnDismissListener {
            override fun onDismiss() {
                listener?.onDismiss()
            }
        }
    }

    interface Listener {
        fun onCopy()

        fun onShare()

        fun onWriteNote()

        fun onDismiss()
    }
}
