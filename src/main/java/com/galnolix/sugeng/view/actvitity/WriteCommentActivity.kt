/*
 * Shows a comment input screen over the current page and posts the typed text as a comment or
 * reply under a book id and a parent comment id. The companion's start() checks login and its
 * arguments, builds the intent from the shared extra keys, and launches the screen for a result
 * from a fragment. onCreate reads the extras, finishes at once if either id is empty, focuses the
 * editor and wires the send button to postComment. postComment shows a loading dialog and enqueues
 * the request. A success or an empty 204 reply closes the screen with RESULT_OK, while a failure
 * keeps it open with a toast.
 */
package com.galnolix.sugeng.view.actvitity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.AppCompatTextView
import android.text.TextUtils
import android.view.View
import android.view.WindowManager.LayoutParams
import android.widget.RelativeLayout
import com.galnolix.common.swipeback.BGAKeyboardUtil
import com.galnolix.common.util.ActivityUtils
import com.galnolix.common.util.ScreenUtils
import com.galnolix.common.util.StringUtils
import com.galnolix.common.util.ToastUtils
import com.galnolix.common.widget.RoundTextView
import com.galnolix.sugeng.R
import com.galnolix.sugeng.app.account.AccountManager
import com.galnolix.sugeng.model.api.APIError
import com.galnolix.sugeng.model.api.APIManager
import com.galnolix.sugeng.model.api.ResponseResultCallback
import com.galnolix.sugeng.model.bean.CommentItem
import com.galnolix.sugeng.navigation.Navigator
import com.galnolix.sugeng.utils.DialogHelper
import com.galnolix.sugeng.utils.SoftKeyboardObserver
import com.galnolix.sugeng.view.base.BaseActivity
import com.galnolix.sugeng.view.widget.CompoundEditText
import com.orhanobut.logger.Logger
import retrofit2.Call

class WriteCommentActivity : BaseActivity(), SoftKeyboardObserver.SoftKeyboardListener {
    /**
     * Both ids are required: onCreate finishes when either is empty, and the send handler later
     * unwraps them with !!.
     */
    private var parentId: String? = null
    private var bid: String? = null
    /**
     * Optional text for the reply prompt bubble; when it is null or empty the prompt keeps the
     * visibility the layout gives it.
     */
    private var replyText: String? = null
    /**
     * Registered in onCreate and unregistered in onDestroy; it stays null when onCreate exits
     * early, and the safe call in onDestroy allows for that.
     */
    private var keyboardWatcher: SoftKeyboardObserver? = null
    private var screenHeight: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Asks for the keyboard to show whenever the window gains focus and resizes the layout, so
        // the editor and send button stay above the keyboard.
        window.setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE or LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        setContentView(R.layout.activity_write_comment)
        parentId = intent.getStringExtra(parentIdKey)
        bid = intent.getStringExtra(bidKey)
        replyText = intent.getStringExtra(extraKey)

        screenHeight = ScreenUtils.getScreenHeight()

        if (TextUtils.isEmpty(parentId) or TextUtils.isEmpty(bid)) {
            Logger.e("parent id is null")
            finish()
            return
        }
        // Watches the content root for keyboard show and hide; both callbacks below are empty, so
        // this only keeps the listener registered.
        keyboardWatcher = SoftKeyboardObserver(findViewById(android.R.id.content))
        keyboardWatcher?.addListener(this)
        val realEdittext = findViewById<CompoundEditText>(R.id.custom_edit_text).realEdittext
        realEdittext?.let {
            it.requestFocus()
        }

        // The prompt is shown only for a non-empty reply text; otherwise the layout's own
        // visibility for it is left alone.
        if (!TextUtils.isEmpty(replyText)) {
            findViewById<RoundTextView>(R.id.tv_reply_prompt).visibility = View.VISIBLE
            findViewById<RoundTextView>(R.id.tv_reply_prompt).text = replyText
        }

        findViewById<AppCompatTextView>(R.id.btn_send).setOnClickListener {
            // Login is checked again at send time; a logged-out user is taken to LoginActivity and
            // the typed text stays in the editor.
            if (!AccountManager.getInstance().isLoggedIn()) {
                ToastUtils.showShort("请登陆后再回复")
                ActivityUtils.startActivity(this, LoginActivity::class.java, R.anim.activity_forward_enter, R.anim.activity_forward_exit)
                return@setOnClickListener
            }
            val text = findViewById<CompoundEditText>(R.id.custom_edit_text).text!!
            // Removes newlines and tabs anywhere, then trims the ends; for example "  hi\nthere\t
            // " becomes "hithere".
            val replace = text.replace(Regex("\n|\t|\n"), "").trim()

            if (!TextUtils.isEmpty(replace)) {
                postComment(bid!!, replace, parentId!!)
                BGAKeyboardUtil.closeKeyboard(this@WriteCommentActivity)
            } else {
                // Input that is only whitespace is cleared from the editor and the user is asked
                // to type something, with no request sent.
                findViewById<CompoundEditText>(R.id.custom_edit_text).clearText()
                ToastUtils.showShort("请输入点啥呗")
            }
        }

        // A click that reaches the root layout cancels the screen with RESULT_CANCELED.
        findViewById<RelativeLayout>(R.id.root).setOnClickListener {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
    }

    override fun onPause() {
        super.onPause()
        // Sets no transition animation when this screen pauses or closes, matching the
        // no-animation launch in start().
        overridePendingTransition(0, 0)
    }


    /**
     * 回复评论
     */
    private fun postComment(bid: String, content: String, parentId: String) {
        // The loading dialog is cancelable; the callbacks below still run and dismiss it only
        // while the activity is alive.
        DialogHelper.showDefaultLoadingCancelable(true)

        val params = HashMap<String, String>()
        params["content"] = content
        params["parent_id"] = parentId

        // The book id goes in the call itself, and the text and parent id go in the body map.
        APIManager.get().api.saveComments(bid, params).enqueue(object : ResponseResultCallback<CommentItem>() {


            override fun onSuccess(call: Call<CommentItem>?, response: CommentItem?) {
                @Suppress("UNCHECKED_CAST")
                handleSuccess(call, response)
            }


            // The returned CommentItem is ignored; any success just closes the screen.
            protected fun handleSuccess(call: Call<CommentItem>?, response: CommentItem?) {
                finishComment()
            }

            override fun onFail(call: Call<CommentItem>?, error: APIError?) {
                super.onFail(call, error)
                // The request can outlive the activity, so UI calls are skipped once it is
                // destroyed.
                if (!this@WriteCommentActivity.isDestroyed) {
                    DialogHelper.dismissLoading()
                    ToastUtils.showShort("评论失败")
                }
            }

            // An empty 204 reply is treated the same as a success.
            override fun onResponse204(call: Call<CommentItem>?) {
                super.onResponse204(call)
                finishComment()
            }

            private fun finishComment() {
                if (!this@WriteCommentActivity.isDestroyed) {
                    // a parent id of "0" is a new comment rather than a reply
                    if (StringUtils.equals("0", parentId)) {
                        ToastUtils.showShort("评论成功")
                    } else ToastUtils.showShort("回复成功")
                    DialogHelper.dismissLoading()
                    // Passes the launching intent back as result data, so the caller gets back the
                    // ids it supplied.
                    this@WriteCommentActivity.setResult(Activity.RESULT_OK, intent)
                    this@WriteCommentActivity.finish()
                }
            }
        })
    }

    override fun onKeyboardShown(keyboardHeight: Int) {}

    override fun onKeyboardHidden() {

    }

    override fun onDestroy() {
        super.onDestroy()
        keyboardWatcher?.let {
            it.removeListener(this)
        }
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
        private var parentIdKey = "parent_id"
        private var bidKey = "bid"
        private var extraKey = "extra"

        private var maxLength = 2000

        fun getParentIdKey(): String {
            return parentIdKey
        }

        fun getBidKey(): String {
            return bidKey
        }

        fun getExtraKey(): String {
            return extraKey
        }

        fun getMaxLength(): Int {
            return maxLength
        }

        /**
         * Not logged in: opens the login or binding page instead. Logged in but with an empty id
         * or a fragment not attached to an activity: logs and returns without launching.
         */
        fun start(fragment: Fragment, parentId: String?, bid: String?, extra: String? = null) {
            if (AccountManager.getInstance().isLoggedIn()) {

                if (TextUtils.isEmpty(parentId) or TextUtils.isEmpty(bid) or (fragment.activity == null)) {
                    Logger.e("参数空了")
                    return
                }

                val intent = Intent(fragment.activity, WriteCommentActivity::class.java)
                // The no-animation flag and the 0,0 transition below together suppress the opening
                // animation.
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                intent.putExtra(getParentIdKey(), parentId)
                intent.putExtra(getBidKey(), bid)
                intent.putExtra(getExtraKey(), extra)
                // The value of maxLength, 2000, is used as the request code, so the fragment's
                // onActivityResult sees 2000.
                fragment.startActivityForResult(intent, getMaxLength())
                fragment.activity?.overridePendingTransition(0, 0)
            } else {
                Navigator.startLoginOrBindingPage(fragment.context)
            }
        }
    }
}
