/*
 * Shows the book categories for one audience, male or female, in a two-column grid. newInstance
 * stores the type in the arguments, and onCreate reads it back. createPresenter passes the type to
 * CategoryPresenter and falls back to TYPE_MALE. A tap on a cell opens CategoryBookListActivity
 * with that category's name. Load-more is turned off.
 */
package com.galnolix.sugeng.view.fragment

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.fold.recyclyerview.BaseRecyclerAdapter
import com.fold.recyclyerview.ViewHolder
import com.galnolix.common.util.ConvertUtils
import com.galnolix.sugeng.presenter.CategoryPresenter
import com.galnolix.sugeng.model.bean.CategoryItem
import com.galnolix.sugeng.view.actvitity.CategoryBookListActivity
import com.galnolix.sugeng.view.adapter.CategoryGridAdapter
import com.galnolix.sugeng.view.base.BaseListFragment
import com.galnolix.sugeng.view.widget.GridSpacingDecoration

/**
 * 书籍分类列表
 */
class CategoryGridFragment : BaseListFragment<CategoryItem, CategoryPresenter, CategoryGridAdapter>() {
    /**
     * Null until onCreate reads the arguments. Read by createPresenter.
     */
    var type: String? = null


    companion object {
        /**
         * These two values are the types newInstance expects and the ones CategoryPresenter
         * receives.
         */
        const val TYPE_MALE = "male"
        const val TYPE_FEMALE = "female"
        /**
         * Used only through keyName, by both newInstance and onCreate.
         */
        private var KEY_TYPE_ID = "type_id"

        val keyName: String
            get() {
                return KEY_TYPE_ID
            }


        /**
         * @param type male或者female
         */
        fun newInstance(type: String): CategoryGridFragment {
            val bundle = Bundle()
            bundle.putString(keyName, type)

            val fragment = CategoryGridFragment()
            fragment.arguments = bundle

            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Null when no arguments or no type were supplied.
        type = arguments?.getString(keyName)
    }


    override fun createAdapter(): CategoryGridAdapter {
        return CategoryGridAdapter()
    }

    override fun createPresenter(): CategoryPresenter {
        if (type == null) {
            // A missing type falls back to the male categories.
            type = TYPE_MALE
        }
        return CategoryPresenter(type!!, this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mListAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseRecyclerAdapter<Any, ViewHolder>, view: View, position: Int) {
                // The cast is non-null: a null entry throws here. The category's name is the key
                // that the list screen passes to its fragment and presenter.
                val categoryItem = adapter.data[position] as CategoryItem
                CategoryBookListActivity.start(activity, categoryItem.name)
            }
        })
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager? {
        // The span count must match the first argument of GridSpacingDecoration below.
        return GridLayoutManager(context, 2)
    }

    override fun getItemDecoration(): RecyclerView.ItemDecoration? {
        // 26 dp and 18 dp converted to pixels for the decoration.
        val spacing = ConvertUtils.dp2px(26f)
        val halfSpacing = ConvertUtils.dp2px(18f)

        // The 2 here is the span count and must match the GridLayoutManager in getLayoutManager.
        return GridSpacingDecoration(2, spacing, halfSpacing, true)
    }

    /**
     * The book list fragment keeps the base class setting; this grid turns load-more off.
     */
    override fun isLoadMoreEnable(): Boolean {
        return false
    }


}
