// Stands in for the Kotlin Android Extensions' generated accessors of layout fragment_reward_layout.xml (findViewById properties).
package kotlinx.android.synthetic.main.fragment_reward_layout

import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.galnolix.sugeng.R
import com.galnolix.sugeng.view.widget.ProgressWheel
import com.hhl.recyclerviewindicator.CirclePageIndicator

/**
 * Reads view!!, so it throws outside the fragment's view lifetime.
 */
val Fragment.list_progress: ProgressWheel get() = view!!.findViewById(R.id.list_progress)
/**
 * The indicator type comes from a library, and the layout must declare that same class.
 */
val Fragment.page_indicator: CirclePageIndicator get() = view!!.findViewById(R.id.page_indicator)
val Fragment.recycler_view_reward: RecyclerView get() = view!!.findViewById(R.id.recycler_view_reward)
/**
 * The name is kept exactly as the layout id spells it.
 */
val Fragment.tv_account_blance: TextView get() = view!!.findViewById(R.id.tv_account_blance)
