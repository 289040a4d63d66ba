/*
 * Closes the bottom-sheet dialog first, then passes the click to the given listener if there is
 * one.
 */
package lv.test.sharelib

import android.support.design.widget.BottomSheetDialog
import android.view.View

internal class DismissClickListener(private val dialog: BottomSheetDialog, private val listener: View.OnClickListener?) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
        listener?.onClick(v)
    }
}
