package com.galnolix.reader.reading

import android.os.Bundle
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import com.galnolix.reader.data.bean.PageAnimMode
import com.galnolix.reader.reading.widget.PageLoader
import com.galnolix.reader.setting.ReadSettings
import com.galnolix.sugeng.R
import com.galnolix.sugeng.view.base.BaseActivity
import java.lang.ref.WeakReference

/**
 * More reader settings: volume-key page turns, full screen, the note count icons and the page
 * mode. The page mode goes to the open book's loader (handed over with [setPageModeListener]),
 * the rest to ReadSettings, which the reader reads when it comes back.
 */
class ReaderSettingMoreActivity : BaseActivity() {

    companion object {
        private var pageModeListener: WeakReference<PageLoader>? = null

        /**
         * The loader of the open book; held weakly, so a closed reader is not kept alive.
         */
        @JvmStatic
        fun setPageModeListener(loader: PageLoader?) {
            // Null drops the held loader, so later page mode changes go to the settings.
            pageModeListener = if (loader == null) null else WeakReference(loader)
        }
    }

    private val settings = ReadSettings.getInstance()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reader_setting_more)

        findViewById<ImageView>(R.id.more_iv_back).setOnClickListener { finish() }

        val cbVolume = findViewById<CheckBox>(R.id.more_cb_volume)
        cbVolume.isChecked = settings.isVolumeTurnPage
        // Each box writes its setting as soon as it is toggled; leaving the screen saves nothing
        // more.
        cbVolume.setOnCheckedChangeListener { _, isChecked -> settings.isVolumeTurnPage = isChecked }

        val cbFullScreen = findViewById<CheckBox>(R.id.more_cb_full_screen)
        cbFullScreen.isChecked = settings.isFullScreen
        cbFullScreen.setOnCheckedChangeListener { _, isChecked -> settings.isFullScreen = isChecked }

        val cbStarIcon = findViewById<CheckBox>(R.id.more_cb_star_icon)
        cbStarIcon.isChecked = settings.isShowStarIcon
        cbStarIcon.setOnCheckedChangeListener { _, isChecked -> settings.isShowStarIcon = isChecked }

        val rgPageMode = findViewById<RadioGroup>(R.id.more_rg_page_mode)
        // Any mode without a button of its own, COVER included, shows as the cover button.
        val checkedId = when (settings.pageAnimMode) {
            PageAnimMode.SIMULATION -> R.id.more_rb_simulation
            PageAnimMode.SLIDE -> R.id.more_rb_slide
            PageAnimMode.NONE -> R.id.more_rb_none
            else -> R.id.more_rb_cover
        }
        // Checked before the group listener is set, so showing the stored mode does not push it
        // back to the loader.
        findViewById<RadioButton>(checkedId).isChecked = true
        rgPageMode.setOnCheckedChangeListener { _, id ->
            val mode = when (id) {
                R.id.more_rb_simulation -> PageAnimMode.SIMULATION
                R.id.more_rb_slide -> PageAnimMode.SLIDE
                R.id.more_rb_none -> PageAnimMode.NONE
                else -> PageAnimMode.COVER
            }
            // With no loader handed over, or one already collected, the mode is written straight
            // to the settings instead.
            val loader = pageModeListener?.get()
            if (loader != null) {
                loader.setPageAnimMode(mode)
            } else {
                settings.pageAnimMode = mode
            }
        }
    }
}
