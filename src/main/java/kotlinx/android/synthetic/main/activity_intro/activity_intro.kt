// Stands in for the Kotlin Android Extensions' generated accessors of layout activity_intro.xml (findViewById properties).
package kotlinx.android.synthetic.main.activity_intro

import android.app.Activity
import android.widget.LinearLayout
import com.galnolix.sugeng.R
import com.galnolix.sugeng.view.appIntro.AppIntroViewPager

/**
 * Each access runs findViewById again. A missing id or a different view type makes the access
 * throw.
 */
val Activity.appintro_view_pager: AppIntroViewPager get() = findViewById(R.id.appintro_view_pager)
val Activity.appintro_indicator_container: LinearLayout get() = findViewById(R.id.appintro_indicator_container)
