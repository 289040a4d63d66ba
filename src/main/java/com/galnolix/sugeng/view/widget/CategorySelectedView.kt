/*
 * Shows a two-row category picker: a row with one tag per top-level Category, and below it a child
 * row that stays hidden until a parent with children is picked. Clicking a parent tag notifies
 * mListener, resets the style of the previously selected parent and fills the child row with that
 * parent's children or hides it. The selectedParentTag and selectedChildTag fields hold the
 * current selection, and the styling helpers read and replace them. setData must run before
 * setSelectTabByCid, because that method searches both categorys and the tag views that setData
 * builds.
 */
package com.galnolix.sugeng.view.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.galnolix.common.util.ConvertUtils
import com.galnolix.common.widget.RoundTextView
import com.galnolix.sugeng.R
import com.galnolix.sugeng.model.bean.Category

class CategorySelectedView(context: Context?, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    private var parentContainer: LinearLayout? = null
    private var childContainer: LinearLayout? = null
    private var selectedParentTag: RoundTextView? = null
    private var selectedChildTag: RoundTextView? = null
    var categorys: List<Category>? = null
    var mListener: OnCategorySelectedListener? = null

    interface OnCategorySelectedListener {
        fun onCategorySelected(category: Category)
    }

    /**
     * The parent container is added first, so in this vertical layout it sits above the child
     * container.
     */
    init {
        orientation = LinearLayout.VERTICAL
        initParentContainer()
        initChildContainer()
    }

    /**
     * The child row is inflated from the same layout as the parent row but starts GONE, so it
     * takes no space until showChildren runs.
     */
    private fun initChildContainer() {
        val childContainerView = View.inflate(context, R.layout.category_parent_container, null)
        childContainer = childContainerView.findViewById(R.id.list_container)
        childContainer!!.run {
            setPadding(ConvertUtils.dp2px(15f), ConvertUtils.dp2px(5f), ConvertUtils.dp2px(15f), ConvertUtils.dp2px(5f))
            visibility = View.GONE

            setBackgroundColor(resources.getColor(R.color.textColor8))

        }
        addView(childContainerView)
    }

    private fun initParentContainer() {
        val parentContainerView = View.inflate(context, R.layout.category_parent_container, null)
        parentContainer = parentContainerView.findViewById(R.id.list_container)
        parentContainer!!.setPadding(ConvertUtils.dp2px(15f), ConvertUtils.dp2px(5f), ConvertUtils.dp2px(15f), ConvertUtils.dp2px(5f))
        addView(parentContainerView)
    }

    /**
     * Each call appends parent tags to any already shown. categorys is then replaced, even by
     * null, and setSelectTabByCid later searches it.
     */
    fun setData(categories: List<Category>?) {
        categories?.let {
            //列出所有的分类
            for (category in it) {
                addParentTag(category)
            }
        }
        this.categorys = categories
    }

    private fun addParentTag(category: Category) {
        val view = View.inflate(context, R.layout.item_category_parent_tag, null) as RoundTextView
        view.text = category.name
        val params = ViewGroup.MarginLayoutParams(LayoutParams.WRAP_CONTENT, ConvertUtils.dp2px(26f))
        params.marginEnd = ConvertUtils.dp2px(8f)
        // Storing the Category as the view tag lets setParentTagSelectedbyCategoryId match tags by
        // id.
        view.tag = category
        view.setOnClickListener {
            if (childContainer == null) {
                return@setOnClickListener
            }
            mListener?.onCategorySelected(category)
            // The old parent is unstyled before the new one is styled. Clicking the same tag twice
            // therefore leaves it selected.
            setParentTagViewUnSelectUI(selectedParentTag)
            setParentTagSelectedUI(view)
            if (category.hasChildren()) {
                view.setBackgroundColor(resources.getColor(R.color.textColor8))
                showChildren(category)
            } else {
                // clearChildren also sets selectedChildTag to null, so a later child click has no
                // stale view to unstyle.
                clearChildren()
                childContainer?.visibility = View.GONE

            }
            selectedParentTag = view
        }
        parentContainer?.addView(view, params)
    }

    /**
     * The child row is made visible and any selected child is unstyled. Both branches then leave
     * the row holding exactly the tags for category.children.
     */
    private fun showChildren(category: Category) {
        childContainer!!.visibility = View.VISIBLE
        if (hasSelectedChild()) {
            setChildViewUnselectUI(selectedChildTag)
            selectedChildTag = null
        }

        childContainer!!.run {
            //todo 性能优化，此处可以避免重复，首先判断depth是否一直，在判断id是否一直
            if (childCount > 0) {
                clearChildren()
                val children = category.children
                addChildTags(children)
            } else {
                addChildTags(category.children)
            }
        }
    }

    private fun setParentTagSelectedUI(tab: RoundTextView?) {
        tab?.setBackgroundColor(resources.getColor(R.color.textColor8))
        tab?.setTextColor(resources.getColor(R.color.colorAccent))
    }

    private fun hasSelectedChild(): Boolean {
        return selectedChildTag != null
    }

    private fun clearChildren() {
        childContainer?.removeAllViews()
        selectedChildTag = null
    }

    private fun setChildViewUnselectUI(tagView: RoundTextView?) {
        tagView?.setTextColor(resources.getColor(R.color.textColorPrimary))
    }

    private fun setParentTagViewUnSelectUI(tagView: RoundTextView?) {
        tagView?.setBackgroundColor(resources.getColor(R.color.white))
        tagView?.setTextColor(resources.getColor(R.color.textColorPrimary))
    }

    /**
     * One tag is added per child, in list order, so a child's index in children equals its view
     * position in childContainer. setSelectTabByCid relies on this.
     */
    private fun addChildTags(children: List<Category>) {
        childContainer?.let {
            for (category in children) {

                var tagView = View.inflate(context, R.layout.item_category_parent_tag, null) as RoundTextView
                tagView.text = category.name
                tagView.setTextColor(resources.getColor(R.color.textColorPrimary))
                val params = ViewGroup.MarginLayoutParams(LayoutParams.WRAP_CONTENT, ConvertUtils.dp2px(26f))
                params.marginEnd = ConvertUtils.dp2px(8f)
                tagView.tag = category
                // The listener is notified first, and then the clicked tag takes the accent
                // colour.
                tagView.setOnClickListener {
                    mListener?.run {
                        onCategorySelected(category)
                    }
                    selectChildTag(tagView)
                }
                childContainer?.addView(tagView, params)
            }
        }
    }

    /**
     * The previous child is reset to the primary text colour before the clicked tag is accented. A
     * null previous selection is skipped.
     */
    private fun selectChildTag(clickTag: RoundTextView?) {
        setChildViewUnselectUI(selectedChildTag)
        selectedChildTag = clickTag
        selectedChildTag?.setTextColor(resources.getColor(R.color.colorAccent))
    }

    fun setSelectListener(listener: OnCategorySelectedListener?) {
        this.mListener = listener
    }

    /**
     * 选中id对应的第一层分类标签
     */
    fun setParentTagSelectedbyCategoryId(categoryId: Int) {
        // Only applies the selected style and records selectedParentTag. The old parent is not
        // unstyled, no listener is called, and the scan stops at the first tag whose id matches.
        parentContainer?.run {
            if (childCount > 0) {
                for (index in 0 until childCount) {
                    var findView = this.getChildAt(index)
                    if (findView != null && findView.tag != null && findView.tag is Category) {
                        val tag = findView.tag
                        if (tag is Category) {

                            if (tag!!.id == categoryId) {
                                val tv = findView as RoundTextView
                                setParentTagSelectedUI(tv)
                                selectedParentTag = tv
                                break
                            }
                        }
                    }
                }

            }
        }
    }

    /**
     * The first pass matches top-level ids and the second matches child ids. Neither pass notifies
     * mListener.
     */
    fun setSelectTabByCid(cid: Int) {
        categorys?.run {
            for (category in this) {
                if (category.id == cid) {
                    setParentTagSelectedbyCategoryId(cid)
                }
            }
        }


        //第二层
        categorys?.run {
            for (category in this) {
                if (category.hasChildren()) {
                    var children = category.children

                    for (index in children.indices) {
                        val item = children[index]
                        if (item.id == cid) {
                            // For a child match, the current parent is unstyled, and the owning
                            // parent's children are shown.
                            setParentTagViewUnSelectUI(selectedParentTag)
                            showChildren(category)
                            // Selection is posted to run after pending UI work. The index maps to
                            // a view position, for example cid 12 in children [10, 12] gives index
                            // 1, the second child tag. The bounds check skips the case where the
                            // row holds fewer views.
                            childContainer?.post {
                                if (index < childContainer!!.childCount) {
                                    selectChildTag(childContainer!!.getChildAt(index) as RoundTextView?)
                                }
                            }

                            break
                        }
                    }

                }
            }

        }


    }
}
