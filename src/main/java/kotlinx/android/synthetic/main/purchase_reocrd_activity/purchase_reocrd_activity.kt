// Stands in for the Kotlin Android Extensions' generated accessors of layout purchase_reocrd_activity.xml (findViewById properties).
package kotlinx.android.synthetic.main.purchase_reocrd_activity

import android.app.Activity
import android.support.v4.view.ViewPager
import android.widget.ImageView
import com.fold.tablayout.SlidingTabLayout
import com.galnolix.sugeng.R

val Activity.iv_back: ImageView get() = findViewById(R.id.iv_back)
val Activity.tabs: SlidingTabLayout get() = findViewById(R.id.tabs)
/**
 * A viewpager property is also declared in activity_ranking's package. A file importing both needs
 * an alias.
 */
val Activity.viewpager: ViewPager get() = findViewById(R.id.viewpager)
