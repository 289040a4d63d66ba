/*
 * Shows a fixed-size popup listing the user's notes and lets each one be deleted on the server.
 * The constructor builds everything: it inflates the layout, sets up the list and its divider,
 * loads the given notes and attaches a delete listener. A delete request goes out only for a note
 * with a non-empty id. A 204 reply posts a change event and closes the popup. The companion show()
 * creates the popup and places it at absolute window coordinates.
 */
package com.galnolix.reader.reading.note

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import com.fold.recyclyerview.flexibledivider.HorizontalDividerItemDecoration
import com.galnolix.common.util.ConvertUtils
import com.galnolix.common.util.ToastUtils
import com.galnolix.reader.data.bean.UserNote
import com.galnolix.reader.reading.NoteAdapter
import com.galnolix.sugeng.R
import com.galnolix.sugeng.model.api.APIError
import com.galnolix.sugeng.model.api.APIManager
import com.galnolix.sugeng.model.api.ResponseResultCallback
import com.galnolix.sugeng.utils.DialogHelper
import okhttp3.ResponseBody
import retrofit2.Call

/**
 * listData is handed to the adapter once at construction. showArrowAtTop only decides which of the
 * two triangle views is visible.
 */
class NoteListPopup(private val context: Context,
                    listData: List<UserNote>,
                    showArrowAtTop: Boolean) : PopupWindow() {

    init {
        // The view is inflated with no parent, so its root layout params are not applied; the
        // popup's size is set explicitly below instead.
        val view: View = LayoutInflater.from(context).inflate(R.layout.my_note_list_popup, null, false)

        setContentView(view)

        // The popup always has the same size, 312×200 dp converted to pixels, and a longer list
        // scrolls inside it.
        width = ConvertUtils.dp2px(312f)
        height = ConvertUtils.dp2px(200f)

        isOutsideTouchable = true
        // Not focusable, so the popup does not take input focus from the window beneath it.
        isFocusable = false


        val rvNotes = contentView.findViewById(R.id.note_list) as RecyclerView
        val adapter = NoteAdapter()
        rvNotes.adapter = adapter
        rvNotes.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        // Each divider is 1 dp thick and inset 38 dp on the left and 0 on the right.
        rvNotes.addItemDecoration(HorizontalDividerItemDecoration.Builder(context)
                .margin(ConvertUtils.dp2px(38f), 0)
                .size(ConvertUtils.dp2px(1f))
                .colorResId(R.color.my_note_list_divider)
                .build())

        adapter.setNewData(listData)
        // A delete runs through this path: check the id, show the shared loading dialog, enqueue
        // the request, then react in the callbacks below.
        adapter.listener = object : NoteAdapter.OnNoteDeleteListener {
            override fun onNoteDelete(position: Int, item: UserNote) {
                // A null or empty id shows a short toast and returns. No request is sent and no
                // loading dialog appears.
                if (TextUtils.isEmpty(item.noteId)) {
                    ToastUtils.showShort("note id 是空")
                } else {
                    // The loading dialog shown here is dismissed in onResponse204 and in onFail.
                    DialogHelper.showDefaultLoading()
                    APIManager.get()
                            .api
                            .deleteNote(item.noteId)
                            .enqueue(object : ResponseResultCallback<ResponseBody>() {
                                override fun onSuccess(call: Call<ResponseBody>, response: ResponseBody) {
                                    handleDeleteResponse(call, response)
                                }

                                override fun onResponse204(call: Call<ResponseBody>) {
                                    super.onResponse204(call)
                                    DialogHelper.dismissLoading()
                                    // The popup may have been closed while the request was in
                                    // flight. In that case no event is posted and dismiss is not
                                    // called again.
                                    if (isShowing) {
                                        // The event is posted before dismiss(), so listeners hear
                                        // of the deletion while the popup is still open.
                                        postNoteChangedEvent()
                                        dismiss()
                                    }
                                }

                                override fun onFail(call: Call<ResponseBody>, error: APIError) {
                                    super.onFail(call, error)
                                    DialogHelper.dismissLoading()
                                }

                                // A successful delete is answered with 204, handled in onResponse204
                                @Suppress("UNUSED_PARAMETER")
                                private fun handleDeleteResponse(call: Call<ResponseBody>, response: ResponseBody) {
                                }

                            })
                }
            }
        }

        val triangleUp = contentView.findViewById<View>(R.id.iv_top_triangle)
        val triangleDown = contentView.findViewById<View>(R.id.iv_bottom_triangle)
        if (showArrowAtTop) {
            triangleUp.visibility = View.VISIBLE
            triangleDown.visibility = View.GONE
        } else {
            triangleUp.visibility = View.GONE
            triangleDown.visibility = View.VISIBLE
        }

        // Tapping the popup's content view closes it.
        contentView.setOnClickListener {
            dismiss()
        }
    }

    private fun postNoteChangedEvent() {
        // The message carries only the code 13 and no data. It is posted through the singleton
        // dispatcher.
        val message: com.galnolix.sugeng.event.EventMessage<Any> = com.galnolix.sugeng.event.EventMessage<Any>()
        message.code = 13
        com.galnolix.sugeng.event.EventDispatcher.getInstance().post(message)
    }

    companion object {

        /**
         * x and y are used as window coordinates because Gravity.NO_GRAVITY is passed. The popup
         * is returned so the caller can dismiss it later.
         */
        fun show(parent: View, x: Int, y: Int, notes: List<UserNote>, showArrowAtTop: Boolean): NoteListPopup {
            val context = parent.context
            val popup = NoteListPopup(context, notes, showArrowAtTop)
            popup.showAtLocation(parent, Gravity.NO_GRAVITY, x, y)
            return popup
        }
    }
}
