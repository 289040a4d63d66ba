/*
 * Shows a dialog at the bottom of the screen where the reader sets brightness, font size, line
 * spacing, background theme and page-turn animation. onCreate copies stored values from the
 * ReadSettings singleton into the controls, styles them for night or day, sizes the window and
 * only then attaches listeners. Each listener sends its change straight to the shared PageLoader,
 * or for brightness to the activity window through BrightnessUtil and to ReadSettings, and logs
 * analytics events through CommonHelper. The readTheme field is shared: refreshViews checks the
 * matching background button, and the background listener replaces it.
 */
package com.galnolix.reader.setting

import android.annotation.SuppressLint
import android.app.Dialog
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.SeekBar
import android.widget.TextView

import com.galnolix.common.util.Abase
import com.galnolix.reader.data.bean.PageAnimMode
import com.galnolix.reader.data.bean.ReadTheme
import com.galnolix.reader.reading.ReaderSettingMoreActivity
import com.galnolix.reader.reading.widget.PageLoader
import com.galnolix.reader.theme.BrightnessUtil
import com.galnolix.reader.theme.DisplayUtils
import com.galnolix.reader.theme.DrawableTinter
import com.galnolix.sugeng.R
import com.galnolix.sugeng.event.EventDispatcher
import com.galnolix.sugeng.event.EventMessage
import com.galnolix.sugeng.view.common.CommonHelper
import com.galnolix.sugeng.viewmodel.ReaderThemeViewModel

/**
 * Needs the hosting AppCompatActivity for brightness changes and the view model, and the
 * PageLoader that receives every content setting.
 */
class ReadSettingDialog(private val activity: AppCompatActivity, private val mPageLoader: PageLoader) :
    Dialog(activity, R.style.ReadSettingDialog)
{
    private val readSettingManager: ReadSettings = ReadSettings.getInstance()
    private var pageAnimMode: PageAnimMode? = null
    private var fontSize: Int = 0
    private var lineSpacing: Int = 0
    private var defaultBrightness: Boolean = false
    private var volumeKeyPaging: Boolean = false

    private lateinit var themeViewModel: ReaderThemeViewModel

    /**
     * Starts from the stored theme, and only a background tap changes it afterwards. refreshViews
     * compares it by equality with each ReadTheme factory result.
     */
    private var readTheme = ReadSettings.getInstance().getTheme()

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_read_setting)

        // Listeners are bound last because loadSettings and refreshViews check radio buttons, the
        // check box and the seek bar. If the listeners were already attached, those calls would
        // push settings to the PageLoader and apply brightness again.
        loadSettings()
        refreshViews()
        configureWindow()
        bindListeners()

        // Scoped to the activity, so the same view model instance is shared with anything else
        // that asks that activity for it.
        themeViewModel = ViewModelProviders.of(activity).get(ReaderThemeViewModel::class.java)
    }

    @SuppressLint("ResourceType")
    fun refreshViews()
    {
        // The seek bar and font label read readSettingManager on every call, so refreshViews also
        // resyncs the dialog after a change.
        findViewById<SeekBar>(R.id.read_setting_sb_brightness).progress =
            readSettingManager.getBrightness()

        findViewById<TextView>(R.id.read_setting_tv_font).text =
            fontSizeLabel(readSettingManager.getTextSize())

        if (!ReadSettings.getInstance().isNightMode)
        {


            // A theme that equals none of the five leaves the background buttons as they were.
            if (readTheme == ReadTheme.THEME_GREEN())
            {
                findViewById<RadioButton>(R.id.reader_bg_1).isChecked = true
            }
            else if (readTheme == ReadTheme.THEME_YELLOW())
            {
                findViewById<RadioButton>(R.id.reader_bg_2).isChecked = true
            }
            else if (readTheme == ReadTheme.THEME_BROWN())
            {
                findViewById<RadioButton>(R.id.reader_bg_3).isChecked = true
            }
            else if (readTheme == ReadTheme.THEME_GRAY())
            {
                findViewById<RadioButton>(R.id.reader_bg_4).isChecked = true
            }
            else if (readTheme == ReadTheme.THEME_BLUE())
            {
                findViewById<RadioButton>(R.id.reader_bg_5).isChecked = true
            }

        }
        else
        {
            // Night mode has no background button of its own, so all five are cleared. The
            // background listener ignores these unchecks because no button is pressed.
            findViewById<RadioButton>(R.id.reader_bg_1).isChecked = false
            findViewById<RadioButton>(R.id.reader_bg_2).isChecked = false
            findViewById<RadioButton>(R.id.reader_bg_3).isChecked = false
            findViewById<RadioButton>(R.id.reader_bg_4).isChecked = false
            findViewById<RadioButton>(R.id.reader_bg_5).isChecked = false

        }


        if (ReadSettings.getInstance().isBrightnessAuto)
        {
            findViewById<CheckBox>(R.id.reader_brightness_default).isChecked = true
        }
        else
        {
            findViewById<CheckBox>(R.id.reader_brightness_default).isChecked = false
        }



        if (ReadSettings.getInstance().isNightMode)
        {

            findViewById<LinearLayout>(R.id.read_setting_ll_menu).setBackgroundColor(Color.parseColor("#0B0C0D"))

            val fontMinusImageView = findViewById<ImageView>(R.id.read_setting_tv_font_minus)
            DrawableTinter.setNightTintedImage(
                fontMinusImageView,
                R.drawable.ic_setup_text_reduce
            )

            val fontPlusImageView = findViewById<ImageView>(R.id.read_setting_tv_font_plus)
            DrawableTinter.setNightTintedImage(
                fontPlusImageView,
                R.drawable.ic_setup_text_enlarge
            )


            // Night thumb and track drawables replace the current ones, and the day branch sets
            // the normal pair back, so switching in either direction restyles the bar.
            val thumb_night =
                Abase.getResources()
                    .getDrawable(R.drawable.seekbar_style_night)

            findViewById<SeekBar>(R.id.read_setting_sb_brightness)
                .thumb = thumb_night


            val drawable_night =
                Abase.getResources()
                    .getDrawable(R.drawable.seekbar_bg_night)

            // The bounds of the current progress drawable are read before the swap and copied onto
            // the replacement, so it fills the same area of the seek bar.
            val progressBounds = findViewById<SeekBar>(R.id.read_setting_sb_brightness)
                .getProgressDrawable().bounds

            findViewById<SeekBar>(R.id.read_setting_sb_brightness)
                .progressDrawable = drawable_night


            findViewById<SeekBar>(R.id.read_setting_sb_brightness).progressDrawable.bounds =
                progressBounds

            // Line-spacing buttons get night backgrounds here and day ones in the other branch.
            // Which one is checked is left to loadSettings.
            findViewById<RadioButton>(R.id.row_spacing1)
                .setBackgroundResource(R.drawable.abc_reader_linespace_a_night)


            findViewById<RadioButton>(R.id.row_spacing2)
                .setBackgroundResource(R.drawable.abc_reader_linespace_b_night)

            findViewById<RadioButton>(R.id.row_spacing3)
                .setBackgroundResource(R.drawable.abc_reader_linespace_c_night)


            var colorStateList =
                Abase.getResources().getColorStateList(R.drawable.read_def_textcolor_night)


            findViewById<CheckBox>(R.id.reader_brightness_default)
                .setTextColor(colorStateList)


            findViewById<CheckBox>(R.id.reader_brightness_default)
                .background =
                Abase.getResources()
                    .getDrawable(R.drawable.abc_reader_check_default_night)


            findViewById<TextView>(R.id.read_setting_tv_more).setTextColor(ContextCompat.getColor(context, R.color.textColor))


        }
        else
        {


            // Day styling mirrors the night branch with the non-night drawables, colors and a
            // white panel.
            findViewById<LinearLayout>(R.id.read_setting_ll_menu).setBackgroundColor(Color.WHITE)


            val thumb_normal =
                Abase.getResources()
                    .getDrawable(R.drawable.seekbar_style)

            findViewById<SeekBar>(R.id.read_setting_sb_brightness)
                .thumb = thumb_normal

            val drawable_normal =
                Abase.getResources()
                    .getDrawable(R.drawable.seekbar_bg)

            val progressBounds = findViewById<SeekBar>(R.id.read_setting_sb_brightness)
                .getProgressDrawable().bounds

            findViewById<SeekBar>(R.id.read_setting_sb_brightness)
                .progressDrawable = drawable_normal

            findViewById<SeekBar>(R.id.read_setting_sb_brightness).progressDrawable.bounds =
                progressBounds

            var colorStateList =
                Abase.getResources().getColorStateList(R.drawable.read_def_textcolor)


            findViewById<CheckBox>(R.id.reader_brightness_default)
                .setTextColor(colorStateList)


            findViewById<CheckBox>(R.id.reader_brightness_default)
                .background =
                Abase.getResources()
                    .getDrawable(R.drawable.abc_reader_check_default)



            findViewById<TextView>(R.id.read_setting_tv_more).setTextColor(ContextCompat.getColor(context, R.color.textColor1))



            findViewById<RadioButton>(R.id.row_spacing1)
                .setBackgroundResource(R.drawable.abc_reader_linespace_a)

            findViewById<RadioButton>(R.id.row_spacing2)
                .setBackgroundResource(R.drawable.abc_reader_linespace_b)

            findViewById<RadioButton>(R.id.row_spacing3)
                .setBackgroundResource(R.drawable.abc_reader_linespace_c)


        }


    }


    private fun configureWindow()
    {
        // Stretches the dialog across the full width at the bottom edge, with its height taken
        // from the content.
        val window = window!!
        val params = window.attributes
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        params.gravity = Gravity.BOTTOM
        window.attributes = params
    }


    private fun loadSettings()
    {
        defaultBrightness = readSettingManager.isBrightnessAuto()
        fontSize = DisplayUtils.toFontSize(readSettingManager.getTextSize())
        volumeKeyPaging = readSettingManager.isTextDefault()

        pageAnimMode = readSettingManager.pageAnimMode
        lineSpacing = readSettingManager.lineSpace

        // A null or unlisted mode maps to View.NO_ID, which clears the group's selection.
        findViewById<RadioGroup>(R.id.read_setting_rg_page_mode).check(
            when (pageAnimMode)
            {
                PageAnimMode.SIMULATION -> R.id.read_setting_rb_simulation
                PageAnimMode.COVER -> R.id.read_setting_rb_cover
                PageAnimMode.SLIDE -> R.id.read_setting_rb_slide
                PageAnimMode.SCROLL -> R.id.read_setting_rb_scroll
                PageAnimMode.NONE -> R.id.read_setting_rb_none
                else -> View.NO_ID
            }
        )
        // Matched against the same three ReadSettings constants that the line-spacing listener
        // applies, so a value set through this dialog finds its button again. Any other value
        // clears the group.
        findViewById<RadioGroup>(R.id.reader_linespace).check(
            when (lineSpacing)
            {
                ReadSettings.DEFAULT_LINE_SPACE -> R.id.row_spacing1
                ReadSettings.SMALL_TEXT_SIZE -> R.id.row_spacing2
                ReadSettings.TINY_TEXT_SIZE -> R.id.row_spacing3
                else -> View.NO_ID
            }
        )
    }


    private fun bindListeners()
    {

        findViewById<SeekBar>(R.id.read_setting_sb_brightness)
            .setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener
            {
                override fun onStopTrackingTouch(seekBar: SeekBar)
                {


                }

                override fun onStartTrackingTouch(seekBar: SeekBar)
                {
                }

                // Runs on every progress change, whether from the user or from code. It applies
                // the value to the activity window, stores it and turns automatic brightness off.
                override fun onProgressChanged(
                    seekBar: SeekBar,
                    progress: Int,
                    fromUser: Boolean
                )
                {
                    val brightness = seekBar.progress
                    BrightnessUtil.setBrightness(activity, brightness)
                    val readSettings = ReadSettings.getInstance()
                    readSettings.brightness = brightness
                    ReadSettings.getInstance().setBrightnessAuto(false)

                    // If the box was checked, unchecking it runs its listener, which stores auto
                    // off again and reapplies the same seek bar progress.
                    findViewById<CheckBox>(R.id.reader_brightness_default)
                        .isChecked = false

                }


            })




        findViewById<CheckBox>(R.id.reader_brightness_default)
            .setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener
            {
                override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean)
                {
                    // Checking hands brightness back to the system, and unchecking restores the
                    // manual level now on the seek bar.
                    ReadSettings.getInstance().setBrightnessAuto(isChecked)
                    if (isChecked)
                    {
                        BrightnessUtil.setAutoBrightness(activity)
                    }
                    else
                    {
                        val progress =
                            findViewById<SeekBar>(R.id.read_setting_sb_brightness).progress
                        BrightnessUtil.setBrightness(activity, progress)

                    }
                }
            })


        // Shared by both font buttons; each click overwrites the fontSize key before logging.
        val eventMap = HashMap<String, String>()


        findViewById<ImageView>(R.id.read_setting_tv_font_minus).setOnClickListener(object :
            View.OnClickListener
        {
            override fun onClick(v: View)
            {
                // Steps by 2 from the size stored in readSettingManager, not from the fontSize
                // field. For example, 14 becomes 12 and is applied, while 12 would give 10, so the
                // click does nothing.
                val fontSize = readSettingManager.getTextSize() - 2
                if (fontSize < 12)
                {
                    return
                }
                val textView = findViewById<TextView>(R.id.read_setting_tv_font)
                textView.text = fontSizeLabel(fontSize)

                mPageLoader.setTextSize(fontSize)

                eventMap["fontSize"] = "小"
                CommonHelper.logEventWithParams(
                    context,
                    "READER_FONT",
                    eventMap
                )
            }
        })



        findViewById<ImageView>(R.id.read_setting_tv_font_plus).setOnClickListener(object :
            View.OnClickListener
        {
            override fun onClick(v: View)
            {
                // Mirrors the minus bound. For example, 26 becomes 28, while 28 would give 30 and
                // is ignored, so clicks never push a size past the 12 to 28 range that
                // fontSizeLabel covers.
                val fontSize = readSettingManager.getTextSize() + 2
                if (fontSize > 28)
                {
                    return
                }
                val textView = findViewById<TextView>(R.id.read_setting_tv_font)
                textView.text = fontSizeLabel(fontSize)


                mPageLoader.setTextSize(fontSize)

                eventMap["fontSize"] = "大"
                CommonHelper.logEventWithParams(
                    context,
                    "READER_FONT",
                    eventMap
                )
            }
        })


        val eventMap2 = HashMap<String, String>()


        findViewById<RadioGroup>(R.id.reader_linespace)
            .setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener
            {
                override fun onCheckedChanged(group: RadioGroup, checkedId: Int)
                {


                    // Ids that do not match skip every branch.
                    when (checkedId)
                    {
                        R.id.row_spacing1 ->
                        {
                            mPageLoader.setLineSpace(ReadSettings.DEFAULT_LINE_SPACE)
                            eventMap2["pos"] = "row_spacing1"
                        }
                        R.id.row_spacing2 ->
                        {
                            mPageLoader.setLineSpace(ReadSettings.SMALL_TEXT_SIZE)
                            eventMap2["pos"] = "row_spacing2"

                        }
                        R.id.row_spacing3 ->
                        {
                            mPageLoader.setLineSpace(ReadSettings.TINY_TEXT_SIZE)
                            eventMap2["pos"] = "row_spacing3"

                        }

                    }

                    // Logs after every change, even for an id that matched no branch. In that case
                    // eventMap2 still holds the previous position, or is empty.
                    CommonHelper.logEventWithParams(
                        context,
                        "READER_LINESPACE",
                        eventMap2
                    )
                }

            })


        findViewById<RadioGroup>(R.id.reader_bg)
            .setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener
            {
                override fun onCheckedChanged(
                    group: RadioGroup,
                    checkedId: Int
                )
                {
                    // Only a button being pressed by touch gets past this check. Checks and
                    // unchecks made in refreshViews reach here unpressed and return early.
                    val radioButton = group.findViewById<View>(checkedId)
                    if (!radioButton.isPressed)
                    {
                        return
                    }
                    // An id that matches no branch keeps the current readTheme, which is still
                    // reapplied below.
                    when (checkedId)
                    {
                        R.id.reader_bg_1 ->
                        {
                            readTheme = ReadTheme.THEME_GREEN()
                        }
                        R.id.reader_bg_2 ->
                        {
                            readTheme = ReadTheme.THEME_YELLOW()
                        }
                        R.id.reader_bg_3 ->
                        {
                            readTheme = ReadTheme.THEME_BROWN()
                        }
                        R.id.reader_bg_4 ->
                        {
                            readTheme = ReadTheme.THEME_GRAY()
                        }
                        R.id.reader_bg_5 ->
                        {
                            readTheme = ReadTheme.THEME_BLUE()
                        }
                    }
                    mPageLoader.setReadTheme(readTheme)


                    val settings = ReadSettings.getInstance()
                    // Choosing a background leaves night mode. This must come before refreshViews,
                    // which reads isNightMode to pick between day styling with a checked theme
                    // button and night styling with every button cleared.
                    settings.setNightMode(false)


                    refreshViews()
                    postNightMode(false)


                }

            })




        findViewById<TextView>(R.id.read_setting_tv_more).setOnClickListener(object :
            View.OnClickListener
        {
            override fun onClick(v: View)
            {
                // The activity gets the PageLoader through a static setter instead of the Intent.
                // The setter runs before startActivity so the PageLoader is already set when the
                // activity opens, and the dialog then closes.
                ReaderSettingMoreActivity.setPageModeListener(mPageLoader)
                context.startActivity(
                    Intent(
                        context,
                        ReaderSettingMoreActivity::class.java
                    )
                )

                CommonHelper.logEvent(
                    Abase.getContext(),
                    "READER_SETTING"
                )



                dismiss()
            }
        })


        findViewById<RadioGroup>(R.id.read_setting_rg_page_mode)
            .setOnCheckedChangeListener { _, checkedId ->

                val mode = when (checkedId)
                {
                    R.id.read_setting_rb_simulation -> PageAnimMode.SIMULATION
                    R.id.read_setting_rb_cover -> PageAnimMode.COVER
                    R.id.read_setting_rb_slide -> PageAnimMode.SLIDE
                    R.id.read_setting_rb_scroll -> PageAnimMode.SCROLL
                    R.id.read_setting_rb_none -> PageAnimMode.NONE
                    else -> PageAnimMode.SIMULATION
                }


                mPageLoader.setPageAnimMode(mode)
            }
    }

    /**
     * Posts the flag as the data of an EventMessage with code 10 through the EventDispatcher
     * singleton, for whichever subscribers handle that code.
     */
    private fun postNightMode(isNight: Boolean)
    {
        val eventMessage = EventMessage<Boolean>()
        eventMessage.code = 10
        eventMessage.data = isNight
        EventDispatcher.getInstance().post(eventMessage)

    }


    /**
     * Turns an even size from 12 to 28 into a level from 1 to 9, where level = (size - 10) / 2, so
     * 20 gives 5. Odd or out-of-range sizes show 2, the same label as 14.
     */
    fun fontSizeLabel(i: Int): String
    {
        return when (i)
        {

            12 -> "1"
            14 -> "2"
            16 -> "3"
            18 -> "4"
            20 -> "5"
            22 -> "6"
            24 -> "7"
            26 -> "8"
            28 -> "9"
            else -> "2"
        }

    }

}
