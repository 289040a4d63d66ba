/*
 * Calls CommonHelper.openFeedback on every click, whichever view was clicked.
 */
package com.galnolix.reader.reading

import android.view.View
import com.galnolix.sugeng.view.common.CommonHelper

internal object ClickDismissListener : View.OnClickListener {
    override fun onClick(v: View?) {
        CommonHelper.openFeedback()
    }

}
