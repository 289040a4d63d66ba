// Stands in for the Kotlin Android Extensions' generated accessors of layout fragment_bookshelf.xml (findViewById properties).
package kotlinx.android.synthetic.main.fragment_bookshelf

import android.support.constraint.ConstraintLayout
import android.support.constraint.Group
import android.support.design.widget.AppBarLayout
import android.support.design.widget.CollapsingToolbarLayout
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.galnolix.sugeng.R

/**
 * Each property calls view!! on every read. Before onCreateView returns a view, or after
 * onDestroyView, getView() is null and the read throws NullPointerException. The view tree is
 * searched again on each read.
 */
val Fragment.ad_root: LinearLayout get() = view!!.findViewById(R.id.ad_root)
val Fragment.appBarLayout: AppBarLayout get() = view!!.findViewById(R.id.appBarLayout)
val Fragment.btn_delete: TextView get() = view!!.findViewById(R.id.btn_delete)
val Fragment.btn_done: TextView get() = view!!.findViewById(R.id.btn_done)
val Fragment.btn_select_all: TextView get() = view!!.findViewById(R.id.btn_select_all)
val Fragment.btn_signin: TextView get() = view!!.findViewById(R.id.btn_signin)
val Fragment.collapsing_layout: CollapsingToolbarLayout get() = view!!.findViewById(R.id.collapsing_layout)
val Fragment.error_img: ImageView get() = view!!.findViewById(R.id.error_img)
val Fragment.error_layout: FrameLayout get() = view!!.findViewById(R.id.error_layout)
val Fragment.error_reload_text: TextView get() = view!!.findViewById(R.id.error_reload_text)
val Fragment.error_text: TextView get() = view!!.findViewById(R.id.error_text)
val Fragment.fl_delete: FrameLayout get() = view!!.findViewById(R.id.fl_delete)
/**
 * A ConstraintLayout Group is a helper that sets the visibility of the views it references. It is
 * found by id like any other view.
 */
val Fragment.group_multi_select: Group get() = view!!.findViewById(R.id.group_multi_select)
val Fragment.header_selected: ConstraintLayout get() = view!!.findViewById(R.id.header_selected)
val Fragment.header_with_img: FrameLayout get() = view!!.findViewById(R.id.header_with_img)
/**
 * The type parameter comes from the declared type, so a layout element of another class fails with
 * a cast error when read.
 */
val Fragment.iv_ad_badge: ImageView get() = view!!.findViewById(R.id.iv_ad_badge)
val Fragment.iv_header_bg: ImageView get() = view!!.findViewById(R.id.iv_header_bg)
val Fragment.iv_luckymoney: ImageView get() = view!!.findViewById(R.id.iv_luckymoney)
/**
 * A fragment-scoped property, so it does not clash with Activity properties of similar names in
 * other packages. The caller's import decides which one is used.
 */
val Fragment.recycler_view: RecyclerView get() = view!!.findViewById(R.id.recycler_view)
val Fragment.toolbar: Toolbar get() = view!!.findViewById(R.id.toolbar)
val Fragment.tv_ad_text: TextView get() = view!!.findViewById(R.id.tv_ad_text)
val Fragment.tv_read_time_amount: TextView get() = view!!.findViewById(R.id.tv_read_time_amount)
val Fragment.tv_unfold_luckymoney_count: TextView get() = view!!.findViewById(R.id.tv_unfold_luckymoney_count)
