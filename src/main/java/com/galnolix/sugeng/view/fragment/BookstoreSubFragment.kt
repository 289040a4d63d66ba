/*
 * Shows one bookstore channel as a paged list with load-more enabled, built on BaseListFragment.
 * create stores the channel type in the arguments, createPresenter reads it back into pageId for
 * BookstoreSubPresenter, and createAdapter builds a BookStoreAdapter over mBookStoreList and keeps
 * it in a field so the divider logic can look up items by position.
 */
package com.galnolix.sugeng.view.fragment

import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import com.fold.recyclyerview.flexibledivider.HorizontalDividerItemDecoration
import com.galnolix.common.util.ConvertUtils
import com.galnolix.sugeng.R
import com.galnolix.sugeng.model.bean.BookStore
import com.galnolix.sugeng.paging.BookstoreSubPresenter
import com.galnolix.sugeng.view.adapter.BookStoreAdapter
import com.galnolix.sugeng.view.base.BaseListFragment

class BookstoreSubFragment : BaseListFragment<BookStore, BookstoreSubPresenter, BookStoreAdapter>() {
    private var bookStoreSubAdapter: BookStoreAdapter? = null
    private var pageId: String? = null

    private val mBookStoreList = mutableListOf<BookStore>()
    companion object {
        private val TYPE_ID = "type_id"
        fun create(type: String): BookstoreSubFragment {
            val bundle = Bundle()
            bundle.putString(TYPE_ID, type)
            return BaseListFragment.newInstance(BookstoreSubFragment::class.java, bundle)
        }
    }

    override fun getItemDecoration(): RecyclerView.ItemDecoration {
        return HorizontalDividerItemDecoration.Builder(context)
                .size(ConvertUtils.dp2px(8f))
                .colorResId(R.color.textColor16)
                // 返回 true 时该位置不绘制分割线
                .visibilityProvider { position, _ ->
                    if (position < 0) {
                        // Negative positions always get a divider drawn.
                        false
                    } else {
                        // With no adapter, item or module, name ends up null and
                        // TextUtils.isEmpty(null) is true, so the divider is hidden; for example a
                        // module named Hot with templateId 3 gets an 8dp divider, while templateId
                        // 1 or 2 gets none.
                        val data = bookStoreSubAdapter?.getItem(position)
                        val model = data?.module
                        val name = model?.name
                        val templateId = model?.templateId
                        TextUtils.isEmpty(name) || templateId == 1 || templateId == 2
                    }
                }
                .build()
    }

    override fun isLoadMoreEnable(): Boolean {
        return true
    }

    override fun getLimit(): Int {
        return 5
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_list_toolbar
    }

    override fun createAdapter(): BookStoreAdapter {
        // The cast to FragmentActivity throws ClassCastException if getAttachActivity returns
        // another type.
        bookStoreSubAdapter = BookStoreAdapter(mBookStoreList, getAttachActivity() as FragmentActivity)
        return bookStoreSubAdapter as BookStoreAdapter
    }

    override fun createPresenter(): BookstoreSubPresenter {
        // If arguments are missing, pageId stays null and the presenter is built with null.
        val args = arguments
        if (args != null) {
            pageId = args.getString(TYPE_ID)
        }
        return BookstoreSubPresenter(this, pageId)
    }
}
