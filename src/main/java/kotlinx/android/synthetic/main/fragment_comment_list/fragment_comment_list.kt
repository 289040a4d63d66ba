// Stands in for the Kotlin Android Extensions' generated accessors of layout fragment_comment_list.xml (findViewById properties).
package kotlinx.android.synthetic.main.fragment_comment_list

import android.support.v4.app.Fragment
import android.widget.TextView
import com.galnolix.common.widget.RoundTextView
import com.galnolix.common.widget.RoundedImageView
import com.galnolix.sugeng.R

/**
 * view!! throws outside the fragment's view lifetime. Each access looks the view up again, and the
 * type must match the layout.
 */
val Fragment.custom_edit_text: RoundTextView get() = view!!.findViewById(R.id.custom_edit_text)
val Fragment.btn_send: TextView get() = view!!.findViewById(R.id.btn_send)
val Fragment.iv_user_avatar: RoundedImageView get() = view!!.findViewById(R.id.iv_user_avatar)
