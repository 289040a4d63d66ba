/*
 * Shows the list of notes attached to one chapter position of a book, over a reading screen, and
 * lets the user delete, like and write notes. Paging and error handling are inherited from
 * BaseListFragment: createAdapter and createPresenter supply the adapter and a BookNotePager built
 * from the fragment arguments. onViewCreated then wires row and button clicks to API calls whose
 * callbacks refresh the list or update a row. A code-14 event shows a coin reward with a rotating
 * glow that hides itself when the animation ends, and onResume reloads the list each time the
 * fragment comes back.
 */
package com.galnolix.sugeng.view.fragment

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.support.annotation.DrawableRes
import android.support.annotation.Keep
import android.support.v4.content.ContextCompat
import android.support.v4.graphics.drawable.DrawableCompat
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView

import com.fold.recyclyerview.BaseRecyclerAdapter
import com.fold.recyclyerview.flexibledivider.FlexibleDividerDecoration
import com.fold.recyclyerview.flexibledivider.HorizontalDividerItemDecoration
import com.galnolix.common.util.Abase
import com.galnolix.common.util.ConvertUtils
import com.galnolix.common.util.ToastUtils
import com.galnolix.reader.data.bean.NoteLike
import com.galnolix.reader.reading.note.NoteLoadMoreFooter
import com.galnolix.reader.setting.ReadSettings as ReadSettingManager
import com.galnolix.sugeng.R
import com.galnolix.sugeng.app.account.AccountManager
import com.galnolix.sugeng.event.EventDispatcher
import com.galnolix.sugeng.event.EventMessage
import com.galnolix.sugeng.model.api.APIError
import com.galnolix.sugeng.model.api.APIManager
import com.galnolix.sugeng.model.api.ResponseResultCallback
import com.galnolix.sugeng.model.bean.BookNote
import com.galnolix.sugeng.navigation.Navigator
import com.galnolix.sugeng.paging.BookNotePager
import com.galnolix.sugeng.view.actvitity.WriteNoteActivity
import com.galnolix.sugeng.view.adapter.BookNoteAdapter as BookNoteListAdapter
import com.galnolix.sugeng.view.base.BaseListFragment

import okhttp3.ResponseBody

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import retrofit2.Call

class BookChatListFragment : BaseListFragment<BookNote, BookNotePager, BookNoteListAdapter>() {
    /**
     * These position fields are filled from the arguments in createPresenter and passed unchanged
     * to WriteNoteActivity when the input button is tapped.
     */
    var selectTxt: String? = null
    var endElement: Int? = null
    var startElement: Int? = 0
    var phaseIndex: Int? = 0
    var chapterId: String? = ""
    var bookId: String? = ""
    /**
     * Assigned in createAdapter; the ?. calls in onViewCreated do nothing while this is still
     * null.
     */
    var bookNoteListAdapter: BookNoteListAdapter? = null
    /**
     * beginPercent and endValue are only read by setViewAlpha to shape the fade curve.
     */
    private val beginPercent = 0.1f
    private val endValue = 1
    /**
     * Hidden again by the glow animator's end listener.
     */
    var superiseRewardView: View? = null
    var animator: ObjectAnimator? = null
    override fun getLayoutId(): Int {
        return R.layout.fragment_booknote_list
    }

    override fun isRegisterEventBus(): Boolean {
        return true
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume, so a note written in WriteNoteActivity shows up when this
        // screen comes back.
        onRefresh()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        superiseRewardView = view!!.findViewById(R.id.iv_surprise)
        view!!.findViewById<View>(R.id.bt_closed).setOnClickListener {
            attachActivity.finish()
        }
        view!!.findViewById<View>(R.id.bt_input).setOnClickListener {
            WriteNoteActivity.start(activity!!, bookId, chapterId, selectTxt, phaseIndex, startElement, endElement)
        }
        // Deleting sends the note id to the API, and the outcome is handled in the callbacks
        // below.
        bookNoteListAdapter?.setOnDeleteListener { noteId ->
            APIManager.get()
                    .api
                    .deleteNote(noteId)
                    .enqueue(
                            object : ResponseResultCallback<ResponseBody>() {

                                override fun onSuccess(response: Call<ResponseBody>?, body: ResponseBody?) {
                                }

                                // A successful delete arrives as a 204 with no body, which is why
                                // onSuccess is empty. isAdded guards against the reply landing
                                // after the fragment has been removed.
                                override fun onResponse204(response: Call<ResponseBody>?) {
                                    if (isAdded) {
                                        ToastUtils.showShort("删除成功")
                                        onRefresh()
                                        // After the list is reloaded, other screens are told
                                        // through an event with code 13 that carries this chapter
                                        // id.
                                        dispatchReleaseNoteEvent()
                                    }
                                }

                                override fun onFail(response: Call<ResponseBody>?, e: APIError?) {
                                    super.onFail(response, e)
                                    if (isAdded) {
                                        ToastUtils.showShort("删除失败")
                                    }
                                }

                            }
                    )
        }
        bookNoteListAdapter?.setOnItemChildClickListener(BaseRecyclerAdapter.OnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.tv_lick_num) {
                var accountHelper = AccountManager.getInstance()
                var isLogin = accountHelper.isLoggedIn
                // Guests are sent to the login or binding page and no like request is made.
                if (!isLogin) {
                    Navigator.startLoginOrBindingPage(activity)
                    return@OnItemChildClickListener
                }
                APIManager.get()
                        .api
                        .like((adapter.data[position] as BookNote).noteId, "bookNote")
                        .enqueue(object : ResponseResultCallback<NoteLike>() {
                            override fun onSuccess(response: Call<NoteLike>?, like: NoteLike?) {
                                // Skips the update if the fragment has detached or the server
                                // returned no body.
                                if (!this@BookChatListFragment.isAttach() || like == null) return
                                var txtView = view as TextView
                                // Updates only the tapped count view instead of reloading the
                                // list. liked!! throws if the server omits that field.
                                bookNoteListAdapter?.bindLikeCount(like.likeCount, like.liked!!, txtView)
                            }

                            override fun onFail(response: Call<NoteLike>?, e: APIError?) {
                                super.onFail(response, e)
                            }

                            override fun onResponse204(response: Call<NoteLike>?) {
                                super.onResponse204(response)
                            }
                        })
            }
        })
        // A placeholder header is added ahead of the notes, and getNoteItemDecoration accounts for
        // it through headerLayoutCount.
        bookNoteListAdapter?.addHeaderView(View.inflate(attachActivity, R.layout.header_placeholder, null))
        bookNoteListAdapter?.setLoadMoreView(NoteLoadMoreFooter())
        val readSettings = ReadSettingManager.getInstance()
        // In night mode the input text is dimmed with an alpha colour and the close icon is
        // tinted. In day mode the text is white and the icon keeps its own colours.
        if (readSettings.isNightMode) {
            view!!.findViewById<TextView>(R.id.bt_input).setTextColor(Color.parseColor("#33f1ebe2"))
            val btClosed = view!!.findViewById<ImageView>(R.id.bt_closed)
            nightModeConvert(btClosed, R.drawable.ic_personal_delete)
        } else {
            view!!.findViewById<TextView>(R.id.bt_input).setTextColor(Color.WHITE)
            view!!.findViewById<ImageView>(R.id.bt_closed).setImageDrawable(Abase.getResources().getDrawable(R.drawable.ic_personal_delete))
        }
    }

    private fun nightModeConvert(view: ImageView, @DrawableRes drawableId: Int) {
        // Returns quietly when the fragment has no context, leaving the icon unchanged.
        val context = this.context ?: return
        val drawable = ContextCompat.getDrawable(context, drawableId)
        DrawableCompat.setTint(drawable!!, ContextCompat.getColor(context, R.color.night_chatlist))
        view.setImageDrawable(drawable)
    }

    // Fades the view out once it has moved past beginPercent of its own height.
    fun setViewAlpha(view: View?) {
        if (view == null) return
        val dY = Math.abs(view.y)
        val dYValue = ConvertUtils.px2dp(dY)
        // Offset and height are both converted to dp. For example, y = -30 with height 100 gives
        // percentNum 0.3 and section 0.2, so alpha is 0.8.
        val percentNum = dYValue.toFloat() * 1f / ConvertUtils.px2dp(view.height.toFloat()) * 1f
        val section = percentNum - beginPercent
        val temp = if (section.compareTo(0f) >= 0) section else 0f
        // temp is clamped at 1, so alpha reaches 0 once the view has moved 1.1 of its height (with
        // endValue 1), and it never goes below 0.
        val alpha = 1 - (if (1f.compareTo(endValue * temp) >= 0) temp * endValue else 1f)
        view.alpha = alpha
    }

    override fun createAdapter(): BookNoteListAdapter {
        val readSettings = ReadSettingManager.getInstance()
        val nightMode = readSettings.isNightMode
        // Kept in a field as well as returned, so onViewCreated can attach its listeners to the
        // same instance.
        bookNoteListAdapter = BookNoteListAdapter(nightMode)
        return bookNoteListAdapter!!
    }

    override fun createPresenter(): BookNotePager {
        // If the arguments Bundle is absent, these become null and the !! in the constructor call
        // throws. A missing int key reads as 0.
        bookId = arguments?.getString("BOOK_ID")
        chapterId = arguments?.getString("CHAPTER_ID")
        phaseIndex = arguments?.getInt(WriteNoteActivity.getPhaseIndexKey())
        selectTxt = arguments?.getString("SELECT_TXT")
        endElement = arguments?.getInt("END_ELEMENT")
        startElement = arguments?.getInt("START_ELEMENT")
        return BookNotePager(this, bookId!!, chapterId!!, phaseIndex!!)
    }

    override fun handleError(e: APIError?) {
        super.handleError(e)
        // In both branches the note footer layout is inflated, stored in mErrorView and set as the
        // adapter's footer after the base handling has run.
        if (e?.errorCode == 3 || e?.errorCode == 6) {
            mErrorView = View.inflate(attachActivity, R.layout.note_list_foot_layout, null)
            (mListAdapter as BookNoteListAdapter).setFooterView(mErrorView)
        } else {
            mErrorView = View.inflate(attachActivity, R.layout.note_list_foot_layout, null)
            (mListAdapter as BookNoteListAdapter).setFooterView(mErrorView)
        }
    }

    private fun dispatchReleaseNoteEvent() {
        val eventMessage = EventMessage<String>()
        eventMessage.code = 13
        eventMessage.data = chapterId
        EventDispatcher.getInstance().post(eventMessage)
    }

    /**
     * Builds a 24dp transparent gap between rows. It returns null if either argument is missing.
     */
    fun getNoteItemDecoration(context: Context?, adapter: BookNoteListAdapter?): HorizontalDividerItemDecoration? {
        if (context == null || adapter == null) return null
        return HorizontalDividerItemDecoration
                .Builder(context)
                .size(ConvertUtils.dp2px(24f))
                .colorResId(R.color.transparent)
                .visibilityProvider(object : FlexibleDividerDecoration.VisibilityProvider {
                    override fun shouldHideDivider(position: Int, parent: RecyclerView?): Boolean {
                        // When a header is present, no divider is drawn at the position equal to
                        // the adapter's item count.
                        if (adapter.headerLayoutCount > 0 && position == mListAdapter.itemCount) {
                            return true
                        }
                        return false
                    }
                })
                .build()
    }

    /**
     * Kept under code shrinking because EventBus finds subscriber methods by reflection. POSTING
     * runs it on the poster's thread, and priority 100 orders it ahead of lower-priority
     * subscribers.
     */
    @Keep
    @Subscribe(threadMode = ThreadMode.POSTING, priority = 100)
    fun onEvent(eventMessage: EventMessage<*>?) {
        if (eventMessage == null) return
        // Code 14 carries an Int coin count. Any other payload type makes the cast throw.
        if (eventMessage.code == 14) {
            val data = eventMessage.data
            val currency = data as Int
            // A positive amount shows the reward view with its count and starts the glow. Zero or
            // less keeps the view hidden.
            if (currency > 0) {
                val countView = view!!.findViewById<TextView>(R.id.currency_count)
                countView.text = "获得" + currency + "币"
                view!!.findViewById<View>(R.id.iv_surprise).visibility = View.VISIBLE
                val glowView = view!!.findViewById<View>(R.id.bg_glow)
                startAnimator(glowView)
            } else {
                view!!.findViewById<View>(R.id.iv_surprise).visibility = View.INVISIBLE
            }
        }
    }

    private fun startAnimator(glowView: View) {
        // Posted so the view has been measured before its centre is used as the rotation pivot.
        glowView.post(Runnable {
            glowView.pivotY = glowView.height / 2f
            glowView.pivotX = glowView.width / 2f
            // Turns the glow half a turn over five seconds at constant speed. When the rotation
            // finishes, the listener hides the reward view.
            animator = ObjectAnimator.ofFloat(glowView, "rotation", 0f, 180f)
                    ?.apply { duration = 5000 }
                    ?.apply {
                        interpolator = LinearInterpolator()
                    }
                    ?.apply {
                        addListener(object : AnimatorListenerAdapter() {
                            override fun onAnimationEnd(animation: Animator?) {
                                super.onAnimationEnd(animation)
                                superiseRewardView?.visibility = View.INVISIBLE
                            }

                            override fun onAnimationCancel(animation: Animator?) {
                                super.onAnimationCancel(animation)
                            }
                        })
                    }
            animator?.start()
        })
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the listeners so that a still-running animation no longer touches the reward view
        // after the view is destroyed.
        animator?.removeAllListeners()
    }
}
