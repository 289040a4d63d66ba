/*
 * Lets a signed-in user write a comment on a book, or a reply to an existing comment, and posts it
 * through APIManager. Callers open it from a fragment with launch, which checks the login and the
 * required ids. launch puts the parent id, book id and an optional prompt into the intent, and
 * onCreate reads them back, closing at once if either id is empty. Sending checks the login again,
 * strips newlines and tabs, submits the text, and on success returns RESULT_OK to the caller.
 * Tapping the root view or pressing back returns RESULT_CANCELED.
 */
package com.galnolix.xingyue.view.actvitity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.AppCompatTextView
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.RelativeLayout

import com.galnolix.common.swipeback.BGAKeyboardUtil
import com.galnolix.common.util.ActivityUtils
import com.galnolix.common.util.ScreenUtils
import com.galnolix.common.util.StringUtils
import com.galnolix.common.util.ToastUtils
import com.galnolix.common.widget.RoundTextView
import com.galnolix.xingyue.R
import com.galnolix.xingyue.launcher.ActivityLauncher
import com.galnolix.xingyue.app.account.AccountHelper
import com.galnolix.xingyue.helper.KeyboardHelper
import com.galnolix.xingyue.helper.ProgressDialogHelper
import com.galnolix.xingyue.model.api.APIError
import com.galnolix.xingyue.model.api.APIManager
import com.galnolix.xingyue.model.api.ResponseResultCallback
import com.galnolix.xingyue.model.bean.CommentItem
import com.galnolix.xingyue.view.base.BaseActivity
import com.galnolix.xingyue.view.widget.CompoundEditText
import com.orhanobut.logger.f

import retrofit2.Call

/**
 * description ：添加评论页面
 */
class WriteCommentActivity : BaseActivity(), KeyboardHelper.KeyboardListener {
    private var keyboardHelper: KeyboardHelper? = null
    private var parentId: String? = null
    private var bookId: String? = null
    private var extra: String? = null
    private var screenHeight: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The window resizes for the soft keyboard and asks for the keyboard to be shown as soon
        // as the page opens.
        window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        setContentView(R.layout.activity_write_comment)
        parentId = intent.getStringExtra(WriteCommentActivity.Companion.PARENT_ID_KEY)
        bookId = intent.getStringExtra(WriteCommentActivity.Companion.BID_KEY)
        extra = intent.getStringExtra(WriteCommentActivity.Companion.EXTRA_KEY)
        screenHeight = ScreenUtils.getScreenHeight()
        // Both ids are required by submitComment, which dereferences them with !!, so the page is
        // closed here before any input is possible.
        if (TextUtils.isEmpty(parentId) || TextUtils.isEmpty(bookId)) {
            f.b("parent id is null")
            finish()
            return
        }

        // Registered here and removed in onDestroy; both callbacks below are empty, so the
        // listener causes no visible behavior.
        keyboardHelper = KeyboardHelper(findViewById(android.R.id.content))
        keyboardHelper?.addListener(this)
        var editText = findViewById<CompoundEditText>(R.id.custom_edit_text).getRealEdittext()
        editText?.requestFocus()
        // The reply prompt appears only when non-empty extra text was passed to launch.
        if (!TextUtils.isEmpty(extra)) {
            findViewById<RoundTextView>(R.id.tv_reply_prompt).visibility = View.VISIBLE
            findViewById<RoundTextView>(R.id.tv_reply_prompt).setText(extra)
        }


        findViewById<AppCompatTextView>(R.id.btn_send).setOnClickListener({
            var helper = AccountHelper.get()
            // Login is checked again at send time, not only in launch; a signed-out user is sent
            // to LoginActivity and nothing is posted.
            if (!helper.isLogin()) {
                ToastUtils.showShort("请登陆后再回复")
                ActivityUtils.startActivity(this@WriteCommentActivity,LoginActivity::class.java,R.anim.activity_forward_enter,R.anim.activity_forward_exit)
                return@setOnClickListener
            }
            val content = findViewById<CompoundEditText>(R.id.custom_edit_text).getText()
            // All newlines and tabs are removed before trimming, so "a\nb\tc " becomes "abc", and
            // input made only of whitespace ends up empty and is rejected below.
            val content1 = content.replace("\n|\t|\n".toRegex(), "")
            if (!TextUtils.isEmpty(content1.trim())) {
                this@WriteCommentActivity.submitComment(this@WriteCommentActivity.bookId!!, content1.trim(), this@WriteCommentActivity.parentId!!)
                BGAKeyboardUtil.closeKeyboard(this@WriteCommentActivity)
            } else {
                findViewById<CompoundEditText>(R.id.custom_edit_text).notifyEmptyInput()
                ToastUtils.showShort("请输入点啥呗")
            }
        })

        // A tap on the root view closes the page and reports it as cancelled.
        findViewById<RelativeLayout>(R.id.root).setOnClickListener {
            setResult(RESULT_CANCELED)
            finish()
        }
    }

    override fun onPause() {
        super.onPause()
        // Zero animations on pause suppress the exit transition, matching the no-animation start
        // in launch.
        overridePendingTransition(0, 0)
    }

    private fun submitComment(bookId: String, content: String, parent: String) {
        // The dialog opened here is closed either in onFail or in finishWithResult, depending on
        // the outcome.
        ProgressDialogHelper.show(true)
        val arg = HashMap<String, String>()
        arg.put("content", content)
        arg.put("parent_id", parent)
        val manager = APIManager.get()
        // The request body is a map holding the comment text and the parent id; the book id is
        // passed as a separate argument.
        manager.api.saveComments(bookId, arg)
                .enqueue(object : ResponseResultCallback<CommentItem>() {
                    override fun onSuccess(call: Call<CommentItem>?, items: CommentItem?) {
                        handleCommentResponse(call, items)
                    }

                    private fun handleCommentResponse(call: Call<CommentItem>?, commentItem: CommentItem?) {
                        finishWithResult()
                    }

                    override fun onFail(call: Call<CommentItem>?, error: APIError) {
                        super.onFail(call, error)
                        // On failure the dialog is closed and the page stays open, so the typed
                        // text can be sent again.
                        if (!isDestroyed()) {
                            ProgressDialogHelper.dismiss()
                            ToastUtils.showShort("评论失败")
                        }
                    }

                    // An empty 204 response counts as a success and ends the same way as
                    // onSuccess.
                    override fun onResponse204(call: Call<CommentItem>?) {
                        super.onResponse204(call)
                        finishWithResult()
                    }

                    private fun finishWithResult() {
                        if (!isDestroyed()) {
                            if (StringUtils.equals("0", parent)) {//发表评论
                                ToastUtils.showShort("评论成功")
                            } else {//对评论进行回复
                                ToastUtils.showShort("回复成功")
                            }

                            ProgressDialogHelper.dismiss()
                            // The launching intent is handed back unchanged as the result data, so
                            // the caller can read the same parent id, book id and extra values.
                            setResult(Activity.RESULT_OK, intent)
                            finish()
                        }
                    }
                })
    }

    override fun onKeyboardHeightChanged(height: Int) {
    }

    override fun onKeyboardHidden() {
    }

    override fun onDestroy() {
        super.onDestroy()
        keyboardHelper?.removeListener(this)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Back also reports RESULT_CANCELED to the launching fragment.
        setResult(RESULT_CANCELED)
        finish()
    }

    companion object {

        private val PARENT_ID_KEY = "parent_id"
        private val BID_KEY = "bid"
        private val EXTRA_KEY = "extra"

        /**
         * Exposed through maxLength, and used by launch as the request code.
         */
        private val MAX_LENGTH = 2000

        /**
         * When signed out this only opens login; when an id is empty or the fragment has no
         * activity, it does nothing at all.
         */
        fun launch(fragment: Fragment, parentId: String?, bookId: String?, extra: String? = null) {
            val helper = AccountHelper.get()
            if (!helper.isLogin()) {
                ActivityLauncher.launchLogin(fragment.context)
                return
            }

            if (TextUtils.isEmpty(parentId) || TextUtils.isEmpty(bookId) || fragment.activity == null) {
                f.b("参数空了")
                return
            }
            val intent = Intent(fragment.activity, WriteCommentActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
            intent.putExtra(keyParentId(), parentId)
            intent.putExtra(keyBid(), bookId)
            intent.putExtra(keyExtra(), extra)

            // The fragment receives the result under request code 2000, the value returned by
            // maxLength().
            fragment.startActivityForResult(intent, maxLength())
            fragment.activity?.overridePendingTransition(0, 0)
        }

        /**
         * These getters expose the private keys, so code outside this class can use the same extra
         * names.
         */
        fun keyParentId(): String {
            return WriteCommentActivity.PARENT_ID_KEY
        }

        fun keyBid(): String {
            return WriteCommentActivity.BID_KEY
        }

        fun keyExtra(): String {
            return WriteCommentActivity.EXTRA_KEY
        }

        fun maxLength(): Int {
            return WriteCommentActivity.MAX_LENGTH
        }
    }

}
