/*
 * Shows one store page of book modules, picked by the page id passed in the fragment arguments, in
 * BaseListFragment's list. createPresenter hands pageId and titleTextView to PageStorePresenter,
 * so both must be set before the base class calls it. The divider between modules is 8dp, and it
 * is hidden after modules that have no name or use template 1 or 2.
 */
package com.galnolix.sugeng.view.fragment

import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.widget.TextView

import com.fold.recyclyerview.flexibledivider.FlexibleDividerDecoration
import com.fold.recyclyerview.flexibledivider.HorizontalDividerItemDecoration
import com.galnolix.common.util.ConvertUtils
import com.galnolix.sugeng.R
import com.galnolix.sugeng.model.bean.BookStore
import com.galnolix.sugeng.paging.PageStorePresenter
import com.galnolix.sugeng.view.adapter.BookStoreAdapter
import com.galnolix.sugeng.view.base.BaseListFragment

class PageStoreFragment : BaseListFragment<BookStore, PageStorePresenter, BookStoreAdapter>() {
    /**
     * Read only when createPresenter runs; assigning it later does not reach the presenter.
     */
    var titleTextView: TextView? = null
    private var pageId: String? = null

    /**
     * Empty starting list handed to the adapter.
     */
    private var mBookStoreList: List<BookStore> = ArrayList()
    /**
     * Kept so the divider rule can look up the module at each position.
     */
    private var bookStoreSubAdapter: BookStoreAdapter? = null
    private lateinit var pagePresenter: PageStorePresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Stays null when no arguments or no PAGE_ID were given.
        pageId = arguments?.getString(PAGE_ID)
    }

    override fun getLayoutId(): Int {
        return R.layout.page_layout
    }

    override fun createAdapter(): BookStoreAdapter? {
        // Gets the host activity, cast to FragmentActivity.
        bookStoreSubAdapter = BookStoreAdapter(mBookStoreList, attachActivity as FragmentActivity?)
        return bookStoreSubAdapter
    }

    override fun createPresenter(): PageStorePresenter? {
        pagePresenter = PageStorePresenter(this, pageId, titleTextView)
        return pagePresenter
    }

    /**
     * Replaces the base class's limit with 5.
     */
    override fun getLimit(): Int {
        return 5
    }

    override fun getItemDecoration(): RecyclerView.ItemDecoration {
        return HorizontalDividerItemDecoration.Builder(context).size(ConvertUtils.dp2px(8f)).colorResId(R.color.textColor16).visibilityProvider(object : FlexibleDividerDecoration.VisibilityProvider {
            override fun shouldHideDivider(position: Int, parent: RecyclerView?): Boolean {
                // A missing item or module makes moduleName null, and TextUtils.isEmpty(null) is
                // true, so the divider is hidden for that position.
                val module = bookStoreSubAdapter?.getItem(position)?.module
                val moduleName = module?.name
                val templateId: Int? = module?.templateId
                return TextUtils.isEmpty(moduleName) || templateId == 1 || templateId == 2
            }
        }).build()
    }

    companion object {

        /**
         * 页面id
         */
        const val PAGE_ID = "page_id"
    }
}
