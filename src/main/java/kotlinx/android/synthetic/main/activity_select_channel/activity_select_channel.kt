// Stands in for the Kotlin Android Extensions' generated accessors of layout activity_select_channel.xml (findViewById properties).
package kotlinx.android.synthetic.main.activity_select_channel

import android.app.Activity
import android.widget.LinearLayout
import android.widget.TextView
import com.galnolix.sugeng.R

/**
 * Each access looks the view up again. It throws if the id is not in the layout.
 */
val Activity.ll_boy: LinearLayout get() = findViewById(R.id.ll_boy)
val Activity.ll_girl: LinearLayout get() = findViewById(R.id.ll_girl)
val Activity.tv_open: TextView get() = findViewById(R.id.tv_open)
