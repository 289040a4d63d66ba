/*
 * Lists the books of one category through BaseListFragment. newInstance stores the category name
 * in the arguments under keyName, and onCreate reads it back. createPresenter hands the name to
 * BookListPresenter and falls back to "都市" when none is set. onViewCreated makes a tap on a row
 * open that book's detail screen. The list uses a shared item decoration sized in dp.
 */
package com.galnolix.sugeng.view.fragment

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View
import com.fold.recyclyerview.BaseRecyclerAdapter
import com.fold.recyclyerview.ViewHolder
import com.galnolix.common.util.ConvertUtils
import com.galnolix.sugeng.R
import com.galnolix.sugeng.presenter.BookListPresenter
import com.galnolix.sugeng.model.bean.BookInfo
import com.galnolix.sugeng.view.actvitity.BookDetailActivity
import com.galnolix.sugeng.view.adapter.BookInfoAdapter as BookListAdapter
import com.galnolix.sugeng.view.base.BaseListFragment

/**
 * 分类下的书籍列表，list的形式
 */
class CategoryBookListFragmentV2 : BaseListFragment<BookInfo, BookListPresenter, BookListAdapter>() {
    private var bookListAdapter: BookListAdapter? = null
    /**
     * Null until onCreate reads the arguments.
     */
    private var name: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Null when the fragment was built without newInstance or without the key.
        name = arguments?.getString(keyName)
    }

    override fun createAdapter(): BookListAdapter {
        val adapter = BookListAdapter(R.layout.item_booklist_view)
        adapter.openLoadAnimation(0)
        // The adapter is also kept in this field alongside what the base class holds.
        bookListAdapter = adapter

        return adapter
    }

    override fun createPresenter(): BookListPresenter {
        // The fallback applies if the name is still null, for example when there were no arguments
        // or createPresenter runs before onCreate.
        if (name == null) {
            name = "都市"
        }
        return BookListPresenter(name!!, this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // mListAdapter comes from the base class.
        mListAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseRecyclerAdapter<Any, ViewHolder>, view: View, position: Int) {
                // The cast is nullable: a null entry passes a null bid to
                // BookDetailActivity.launch.
                val bookInfo = adapter.data[position] as BookInfo?
                BookDetailActivity.launch(context, bookInfo?.bid)
            }
        })
    }

    override fun getItemDecoration(): RecyclerView.ItemDecoration? {
        // Reuses CategoryBookListFragment's decoration, with its sizes given in dp and converted
        // to pixels.
        return CategoryBookListFragment.ItemDecoration(ConvertUtils.dp2px(9f),
                ConvertUtils.dp2px(3f),
                ConvertUtils.dp2px(14f), 0)
    }


    companion object {
        /**
         * Both newInstance and onCreate go through keyName, so the two always use the same key.
         */
        private var KEY_NAME = "key_name"
        val keyName: String
            get() {
                return KEY_NAME
            }

        fun newInstance(name: String): CategoryBookListFragmentV2 {
            val bundle = Bundle()
            bundle.putString(keyName, name)

            val fragment = CategoryBookListFragmentV2()
            fragment.arguments = bundle

            return fragment
        }
    }
}
