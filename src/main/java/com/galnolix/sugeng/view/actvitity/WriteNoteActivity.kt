/*
 * Shows an input screen for writing a note on a quoted passage of a book chapter and publishes it.
 * The companion's start() checks login and its arguments, then launches the screen from an
 * activity with the book id, chapter id, quoted text and three position values. onCreate reads
 * those extras, finishes when either id or the quoted text is empty, shows the quoted text above
 * the editor, and wires the send button to publishNote2. publishNote2 sends every value as a
 * string map. A non-null reply shows a toast, posts two events through EventDispatcher (code 14
 * with the reward, then code 13 with the chapter id) and finishes the screen.
 */
package com.galnolix.sugeng.view.actvitity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.AppCompatTextView
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import com.galnolix.common.swipeback.BGAKeyboardUtil
import com.galnolix.common.util.ActivityUtils
import com.galnolix.common.util.ScreenUtils
import com.galnolix.common.util.ToastUtils
import com.galnolix.common.widget.RoundTextView
import com.galnolix.sugeng.R
import com.galnolix.sugeng.app.account.AccountManager
import com.galnolix.sugeng.event.EventDispatcher
import com.galnolix.sugeng.event.EventMessage
import com.galnolix.sugeng.model.api.APIError
import com.galnolix.sugeng.model.api.APIManager
import com.galnolix.sugeng.model.api.ResponseResultCallback
import com.galnolix.sugeng.model.bean.BookNote
import com.galnolix.sugeng.navigation.Navigator
import com.galnolix.sugeng.utils.DialogHelper
import com.galnolix.sugeng.view.base.BaseActivity
import com.galnolix.sugeng.view.widget.CompoundEditText
import com.orhanobut.logger.Logger
import retrofit2.Call

class WriteNoteActivity : BaseActivity() {
    private var chapterId: String? = null
    private var bid: String? = null
    /**
     * The quoted passage the note is attached to; it is required here and is sent as the "text"
     * parameter.
     */
    private var replyText: String? = null
    /**
     * Position values from start(); onCreate reads them with getIntExtra, so they are never null
     * afterwards and default to 0.
     */
    private var phaseIndex: Int? = null
    private var startElement: Int? = null
    private var endElement: Int? = null
    private var screenHeight: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_write_note)
        chapterId = intent.getStringExtra(chapterIdKey)
        bid = intent.getStringExtra(bidKey)
        replyText = intent.getStringExtra(textKey)
        // A position passed to start() as null is read back as 0 here, because a missing or null
        // extra yields the default.
        phaseIndex = intent.getIntExtra(phaseIndexKey, 0)
        startElement = intent.getIntExtra(startElementKey, 0)
        endElement = intent.getIntExtra(endElementKey, 0)
        screenHeight = ScreenUtils.getScreenHeight()

        // The quoted text is required as well as both ids, since it is sent with the note and
        // shown in the prompt.
        if (TextUtils.isEmpty(chapterId) or TextUtils.isEmpty(bid) or TextUtils.isEmpty(replyText)) {
            Logger.e("cid id is null")
            finish()
            return
        }

        // Focuses the real input inside the compound editor so typing can start at once.
        val realEdittext = findViewById<CompoundEditText>(R.id.custom_edit_text).realEdittext
        realEdittext?.let {
            it.requestFocus()
        }

        if (!TextUtils.isEmpty(replyText)) {
            findViewById<RoundTextView>(R.id.tv_reply_prompt).visibility = View.VISIBLE
            findViewById<RoundTextView>(R.id.tv_reply_prompt).text = replyText
        }

        findViewById<AppCompatTextView>(R.id.btn_send).setOnClickListener {
            // Login is checked again at send time; a logged-out user is taken to LoginActivity and
            // the draft stays in the editor.
            if (!AccountManager.getInstance().isLoggedIn()) {
                ToastUtils.showShort("请登陆后再发表想法")
                ActivityUtils.startActivity(this, LoginActivity::class.java, R.anim.activity_forward_enter, R.anim.activity_forward_exit)
                return@setOnClickListener
            }
            val text = findViewById<CompoundEditText>(R.id.custom_edit_text).text!!
            // Removes newlines and tabs, then trims; for example " good\tline\n " becomes
            // "goodline".
            val noteText = text.replace(Regex("\n|\t|\n"), "").trim()

            if (!TextUtils.isEmpty(noteText)) {
                // The !! unwraps rely on onCreate having returned early for empty ids or text and
                // on getIntExtra having set the three positions.
                publishNote2(bid!!, chapterId!!, noteText, replyText!!, phaseIndex!!,
                        startElement!!, endElement!!)
                BGAKeyboardUtil.closeKeyboard(this@WriteNoteActivity)
            } else {
                // Whitespace-only input is cleared and the user is asked to type something;
                // nothing is sent.
                findViewById<CompoundEditText>(R.id.custom_edit_text).clearText()
                ToastUtils.showShort("请输入点啥呗")
            }
        }

        // A click reaching the root layout cancels the screen.
        findViewById<RelativeLayout>(R.id.root).setOnClickListener {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
    }

    override fun onPause() {
        super.onPause()
        // Fades this screen when it pauses or closes, matching the fade used in start().
        overridePendingTransition(R.anim.abc_fade_in,R.anim.abc_fade_out)
    }

    /**
     * 添加笔记
     */
    private fun publishNote2(bid: String, chapterId: String, note: String, replyText: String,
                             phaseIndex: Int, startElement: Int, endElement: Int) {
        // The dialog is cancelable; only the callbacks below dismiss it, and only while the
        // activity is alive.
        DialogHelper.showDefaultLoadingCancelable(true)
        val params = HashMap<String, String>()
        params["bid"] = bid
        params["cid"] = chapterId
        params["note"] = note
        params["text"] = replyText
        // The map holds strings only, so the three positions are sent as decimal text, for example
        // 3 becomes "3".
        params["phaseIndex"] = phaseIndex.toString()
        params["startElement"] = startElement.toString()
        params["endElement"] = endElement.toString()

        APIManager.get().api.publishNote(params).enqueue(object : ResponseResultCallback<BookNote>() {

            override fun onSuccess(call: Call<BookNote>?, response: BookNote?) {
                @Suppress("UNCHECKED_CAST")
                handleResponse(call, response)
            }

            protected fun handleResponse(call: Call<BookNote>?, response: BookNote?) {
                // Only a non-null reply reaches handleReward; a null body returns here without
                // further action.
                if (response == null) {
                    return
                }
                handleReward(response.reward)
            }

            override fun onFail(call: Call<BookNote>?, error: APIError?) {
                super.onFail(call, error)
                // The request can outlive the activity, so UI work is skipped once it is
                // destroyed.
                if (!this@WriteNoteActivity.isDestroyed) {
                    DialogHelper.dismissLoading()
                    ToastUtils.showShort("想法发布失败")
                }
            }

            override fun onResponse204(call: Call<BookNote>?) {
                super.onResponse204(call)
            }

            // The order is toast, dismiss, then both events, then finish, so listeners receive the
            // reward and chapter events before this screen closes.
            private fun handleReward(reward: Int) {
                if (!this@WriteNoteActivity.isDestroyed) {
                    ToastUtils.showShort("想法发布成功")
                    DialogHelper.dismissLoading()
                    postPhaseEvent(reward)
                    postNoteEvent()
                    finish()
                }
            }
        })
    }

    /**
     * Sends the reward count from the reply as event data under code 14.
     */
    private fun postPhaseEvent(reward: Int) {
        val eventMsg = EventMessage<Any>()
        eventMsg.code = 14
        eventMsg.data = reward
        EventDispatcher.getInstance().post(eventMsg)
    }

    /**
     * Sends the chapter id under code 13, so listeners can tell which chapter gained a note.
     */
    private fun postNoteEvent() {
        val eventMsg = EventMessage<Any>()
        eventMsg.code = 13
        eventMsg.data = chapterId
        EventDispatcher.getInstance().post(eventMsg)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    /**
     * Extra names shared by start() and onCreate; callers reach them through the getters.
     */
    companion object {
        private var bidKey = "bid"
        private var chapterIdKey = "CHAPTER_ID"
        private var phaseIndexKey = "PHASE_INDEX"
        private var startElementKey = "START_ELEMENT"
        private var endElementKey = "END_ELEMENT"
        private var textKey = "TEXT"

        fun getBidKey(): String {
            return bidKey
        }

        fun getChapterIdKey(): String {
            return chapterIdKey
        }

        fun getPhaseIndexKey():String{
            return phaseIndexKey
        }

        fun getStartElementKey():String{
            return startElementKey
        }
        fun getEndElementKey():String{
            return endElementKey
        }
        fun getTextKey(): String {
            return textKey
        }

        /**
         * Not logged in: opens the login or binding page. Logged in but with an empty id or empty
         * text: logs and returns without launching. The position values are not checked.
         */
        fun start(activity: FragmentActivity, bid: String?, chapterId: String?,
                  text: String?,phaseIndex:Int?,startElement: Int?, endElement: Int?) {

            if (AccountManager.getInstance().isLoggedIn()) {
                if (TextUtils.isEmpty(chapterId) or TextUtils.isEmpty(bid) or false or TextUtils.isEmpty(text)) {
                    Logger.e("参数空了")
                    return
                }
                val intent = Intent(activity, WriteNoteActivity::class.java)
                intent.putExtra(getBidKey(), bid)
                intent.putExtra(getChapterIdKey(), chapterId)
                intent.putExtra(getPhaseIndexKey(), phaseIndex)
                intent.putExtra(getStartElementKey(), startElement)
                intent.putExtra(getEndElementKey(), endElement)

                intent.putExtra(getTextKey(), text)
                // Started with a plain startActivity, so no result is expected; the events posted
                // on success carry the outcome instead.
                activity.startActivity(intent)
                activity.overridePendingTransition(R.anim.abc_fade_in,R.anim.abc_fade_out)
            } else {
                Navigator.startLoginOrBindingPage(activity)
            }
        }
    }
}
