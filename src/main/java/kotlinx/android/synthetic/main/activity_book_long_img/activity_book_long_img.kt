// Stands in for the Kotlin Android Extensions' generated accessors of layout activity_book_long_img.xml (findViewById properties).
package kotlinx.android.synthetic.main.activity_book_long_img

import android.app.Activity
import android.support.v4.widget.NestedScrollView
import android.widget.LinearLayout
import android.widget.TextView
import com.galnolix.sugeng.R

/**
 * Each property calls findViewById on the activity every time it is read. Nothing is stored, so
 * the value is whichever view holds that id in the current content view.
 */
val Activity.tv_title: TextView get() = findViewById(R.id.tv_title)
val Activity.tv_author: TextView get() = findViewById(R.id.tv_author)
val Activity.tv_content: TextView get() = findViewById(R.id.tv_content)
val Activity.tv_share_from: TextView get() = findViewById(R.id.tv_share_from)
/**
 * The view type is taken from the declared property type, so the layout must use that class or a
 * subclass, or the read fails with a cast error.
 */
val Activity.scroll_view: NestedScrollView get() = findViewById(R.id.scroll_view)
val Activity.share_content_root: LinearLayout get() = findViewById(R.id.share_content_root)
/**
 * The four share targets and the cancel control are typed as TextView.
 */
val Activity.btn_share_qq: TextView get() = findViewById(R.id.btn_share_qq)
val Activity.btn_share_qzone: TextView get() = findViewById(R.id.btn_share_qzone)
val Activity.btn_share_wechat: TextView get() = findViewById(R.id.btn_share_wechat)
val Activity.btn_share_moment: TextView get() = findViewById(R.id.btn_share_moment)
val Activity.btn_cancel: TextView get() = findViewById(R.id.btn_cancel)
