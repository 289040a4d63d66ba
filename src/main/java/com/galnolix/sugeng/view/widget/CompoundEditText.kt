/*
 * Wraps an EditText and a character counter, placed below it, in a vertical layout. The XML
 * attributes give an optional character limit and hint. When a limit is set, a LengthFilter caps
 * input, a default hint is built, and the counter updates on each change. An internal TextWatcher
 * forwards every callback to the public textWatcher and then refreshes the counter, which stays
 * hidden while the text is empty. textWatcher is cleared when the view is detached.
 */
package com.galnolix.sugeng.view.widget

import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.galnolix.common.util.ConvertUtils
import com.galnolix.sugeng.R

class CompoundEditText(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    var textWatcher: TextWatcher? = null
    var mLimitStr: String? = null
    /**
     * -1 means no limit, which skips the length filter, the default hint and every counter update.
     */
    var mLimitCharCount = -1
    var mHintStr: String? = null
    val countTv: TextView = TextView(context)
    val editText = EditText(context)

    init {
        initView(attrs)
    }

    /**
     * Reads and writes go straight to editText. The getter never returns null, because an empty
     * field gives an empty string.
     */
    var text: String?
        get() = editText.text.toString()
        set(newText) {
            editText.setText(newText)
        }

    val realEdittext: EditText
        get() = editText

    private fun initView(attrs: AttributeSet?) {
        attrs?.let {
            context.theme.obtainStyledAttributes(attrs, R.styleable.CompoundEditText, 0, 0).run {
                try {
                    // Both attributes are read by their position in the CompoundEditText
                    // styleable. The limit defaults to -1 when it is absent.
                    mLimitCharCount = getInt(2, -1)
                    // This is the initial counter text. The counter only becomes visible from
                    // onTextChanged, which never runs it when the limit is -1.
                    mLimitStr = "0/" + mLimitCharCount + "字"
                    mHintStr = getString(1)
                } finally {
                    recycle()
                }
            }
        }

        orientation = LinearLayout.VERTICAL
        setBackgroundResource(R.drawable.edit_text_bg)
        editText.maxHeight = ConvertUtils.dp2px(70f)
        editText.textSize = 14f
        editText.setPadding(0, ConvertUtils.dp2px(6f), 0, ConvertUtils.dp2px(6f))

        if (mLimitCharCount != -1) {
            var array = arrayOf<InputFilter>(InputFilter.LengthFilter(mLimitCharCount))
            editText.filters = array
            // The generated hint, which includes the limit, is used only when no hint attribute
            // was given.
            if (TextUtils.isEmpty(mHintStr)) {
                mHintStr = "请输入对话内容（最多" + mLimitCharCount + "字）"
            }
        }
        editText.hint = mHintStr
        editText.setHintTextColor(Color.parseColor("#4D263036"))

        editText.setBackgroundColor(Color.TRANSPARENT)
        editText.setLineSpacing(15f, 1f)
        editText.isFocusableInTouchMode = true
        // The field asks for focus while it is being constructed.
        editText.requestFocus()

        // letterSpacing exists only from API 21, so older devices keep the default spacing.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            editText.letterSpacing = 0.05f
        }
        editText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                textWatcher?.afterTextChanged(p0)
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                textWatcher?.beforeTextChanged(p0, p1, p2, p3)
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                // The outer watcher is called before the counter is updated.
                textWatcher?.onTextChanged(p0, p1, p2, p3)
                if (mLimitCharCount != -1) {

                    val size: Int = editText.text.length
                    // With a limit of 50, a length of 50 shows "50/50" in red, and 49 shows
                    // "49/50" in the normal colour.
                    mLimitStr = String.format(size.toString() + "/" + mLimitCharCount + "字", size, mLimitCharCount)
                    if (size >= mLimitCharCount) {
                        countTv.setTextColor(Color.RED)
                    } else {
                        countTv.setTextColor(Color.parseColor("#4d263036"))
                    }
                    countTv.text = mLimitStr

                    // An empty field hides the counter, so it only appears once text exists.
                    if (size == 0) {
                        countTv.visibility = View.GONE
                    } else {
                        countTv.visibility = View.VISIBLE
                    }

                }
            }
        })
        var params = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        addView(editText, params)
        countTv.textSize = 12f
        countTv.setTextColor(Color.BLACK)
        countTv.text = mLimitStr
        countTv.setPadding(0, 0, 0, ConvertUtils.dp2px(6f))

        countTv.gravity = Gravity.END
        var paramsCountTv = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)

        addView(countTv, paramsCountTv)
        countTv.visibility = View.GONE
    }

    fun clearText() {
        editText.text.clear()
    }

    /**
     * Dropping textWatcher stops forwarding after detach. Re-attaching does not restore it, so
     * callers must set it again.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        textWatcher = null
    }
}
