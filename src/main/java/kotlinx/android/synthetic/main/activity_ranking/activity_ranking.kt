// Stands in for the Kotlin Android Extensions' generated accessors of layout activity_ranking.xml (findViewById properties).
package kotlinx.android.synthetic.main.activity_ranking

import android.app.Activity
import android.support.v4.view.ViewPager
import android.widget.ImageView
import com.fold.tablayout.SlidingTabLayout
import com.galnolix.sugeng.R

/**
 * Each access runs findViewById again. progress_wheel must be an ImageView in the layout, or the
 * cast fails.
 */
val Activity.viewpager: ViewPager get() = findViewById(R.id.viewpager)
val Activity.tabs_ranking: SlidingTabLayout get() = findViewById(R.id.tabs_ranking)
val Activity.progress_wheel: ImageView get() = findViewById(R.id.progress_wheel)
