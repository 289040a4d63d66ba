/*
 * Shows a paged list of Message items on top of BaseListFragment, supplying a MessageAdapter and a
 * MessagePager presenter that is handed this fragment. Tapping a child view with id reply_info
 * opens CommentInfoActivity for that row's book, and rows are separated by thin horizontal
 * dividers.
 */
package com.galnolix.sugeng.view.fragment

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View

import com.fold.recyclyerview.BaseRecyclerAdapter
import com.fold.recyclyerview.ViewHolder
import com.fold.recyclyerview.flexibledivider.FlexibleDividerDecoration
import com.fold.recyclyerview.flexibledivider.HorizontalDividerItemDecoration
import com.galnolix.common.util.ConvertUtils
import com.galnolix.sugeng.R
import com.galnolix.sugeng.model.bean.Message
import com.galnolix.sugeng.paging.MessagePager
import com.galnolix.sugeng.view.actvitity.CommentInfoActivity
import com.galnolix.sugeng.view.adapter.MessageAdapter
import com.galnolix.sugeng.view.base.BaseListFragment

class MessageCenterFragment : BaseListFragment<Message, MessagePager, MessageAdapter>() {

    override fun createAdapter(): MessageAdapter = MessageAdapter()

    override fun createPresenter(): MessagePager = MessagePager(this)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mListAdapter.setOnItemChildClickListener(object : BaseRecyclerAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseRecyclerAdapter<Any, ViewHolder>, view: View, position: Int) {
                // A safe cast: an item that is not a Message gives null, so bookName and bid go
                // through as null and parentId.toString() yields the string "null", since Kotlin's
                // toString on a null receiver returns that.
                val item = adapter.getItem(position) as? Message
                // Clicks on any other child id do nothing.
                if (view.id == R.id.reply_info) {
                    CommentInfoActivity.launch(context, item?.bookName, item?.bid, item?.parentId.toString())
                }
            }

        })
    }

    /**
     * Dividers are 1dp thick, indented 60dp on the left and 0 on the right, in the comment_divider
     * color.
     */
    override fun getItemDecoration(): RecyclerView.ItemDecoration {
        return HorizontalDividerItemDecoration.Builder(context)
                .margin(ConvertUtils.dp2px(60f), 0)
                .size(ConvertUtils.dp2px(1f))
                .colorResId(R.color.comment_divider)
                .visibilityProvider(object : FlexibleDividerDecoration.VisibilityProvider {
                    override fun shouldHideDivider(position: Int, parent: RecyclerView): Boolean {
                        return mListAdapter.headerLayoutCount > 0 && position == 0 && position == mListAdapter.itemCount
                    }
                }).build()
    }
}
