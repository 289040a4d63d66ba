/*
 * Builds a two-row category picker: a row of parent tags, and below it a row of child tags that is
 * rebuilt for whichever parent is tapped and hidden when that parent has no children. Each row is
 * the list_container of its own inflated category_parent_container, and each tag carries its
 * Category as its view tag. The click listeners read and write the owner's selectedParentTag and
 * selectedChildTag to move the highlight, and every tap reports its Category to mListener before
 * the UI changes. setData fills the parent row, and setParentTagSelectedbyCategoryId highlights a
 * parent tag from code.
 */
package com.galnolix.xingyue.view.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.galnolix.common.util.ConvertUtils
import com.galnolix.common.widget.RoundTextView
import com.galnolix.xingyue.R
import com.galnolix.xingyue.model.bean.Category

class CategorySelectedView : LinearLayout {

    private var parentContainer: LinearLayout? = null
    private var childContainer: LinearLayout? = null

    /**
     * Added after the parent row, so it sits below that row in this vertical layout. It starts
     * GONE and becomes visible only when a parent with children is tapped.
     */
    private fun initChildContainer() {
        val layoutId = R.layout.category_parent_container
        val childView = View.inflate(context, layoutId, null)
        childContainer = childView.findViewById(R.id.list_container)
        childContainer!!.setPadding(ConvertUtils.dp2px(15f), ConvertUtils.dp2px(5f), ConvertUtils.dp2px(15f), ConvertUtils.dp2px(5f))
        childContainer!!.visibility = View.GONE
        childContainer!!.setBackgroundColor(resources.getColor(R.color.shallow_blue))
        addView(childView)
    }

    /**
     * The highlighted tag in each row, set by the listeners; null means nothing in that row is
     * highlighted.
     */
    private var selectedParentTag: RoundTextView? = null
    private var selectedChildTag: RoundTextView? = null

    /**
     * In every constructor, Kotlin runs the property initializers before the body, so the
     * containers assigned by the init calls are not reset to null afterwards. The parent row is
     * created first so that it sits on top.
     */
    constructor(context: Context?) : super(context) {
        orientation = LinearLayout.VERTICAL
        initParentContainer()
        initChildContainer()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        orientation = LinearLayout.VERTICAL
        initParentContainer()
        initChildContainer()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        orientation = LinearLayout.VERTICAL
        initParentContainer()
        initChildContainer()
    }

    private fun initParentContainer() {
        val layoutId = R.layout.category_parent_container
        val contentView = View.inflate(context, layoutId, null)

        parentContainer = contentView.findViewById(R.id.list_container)
        parentContainer!!.setPadding(ConvertUtils.dp2px(15f), ConvertUtils.dp2px(5f), ConvertUtils.dp2px(15f), ConvertUtils.dp2px(5f))
        addView(contentView)
    }

    /**
     * Appends one parent tag per category while keeping the earlier tags, so a second call adds to
     * the row. A null list adds nothing.
     */
    fun setData(list: List<Category>?) {
        list?.forEach {
            addParentTag(it)
        }
    }

    private fun addParentTag(category: Category) {
        val layoutId = R.layout.item_category_parent_tag
        val tagView = View.inflate(context, layoutId, null) as RoundTextView
        tagView.text = category.name

        val lp = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ConvertUtils.dp2px(26f))
        lp.marginEnd = ConvertUtils.dp2px(8f)

        // setParentTagSelectedbyCategoryId matches against this Category tag.
        tagView.tag = category
        tagView.setOnClickListener(ParentTageClickListener(this, tagView, category))

        parentContainer?.addView(tagView, lp)
    }

    /**
     * On a tap, it reports the category, unhighlights the previous parent, highlights this tag,
     * rebuilds or hides the child row, and only then records this tag as selected. A second tap on
     * the same tag unhighlights it and highlights it again, so it stays highlighted while its
     * child row is rebuilt.
     */
    private class ParentTageClickListener(private val owner: CategorySelectedView, private val tagView: RoundTextView, private val category: Category) : View.OnClickListener {

        override fun onClick(view: View) {
            owner.childContainer ?: return

            owner.mListener?.onCategorySelected(category)
            owner.setParentTagViewUnSelectUI(owner.selectedParentTag)
            owner.setParentTagSelectedUI(tagView)

            if (category.hasChildren()) {
                owner.childContainer!!.visibility = View.VISIBLE

                // A child chosen under the previous parent is dropped before the row is rebuilt:
                // its text color is reset and the reference is cleared.
                if (owner.isChildSelected) {
                    owner.setChildViewUnselectUI(owner.selectedChildTag)
                    owner.selectedChildTag = null
                    tagView.setBackgroundColor(owner.resources.getColor(R.color.shallow_blue))
                }

                // Both branches end with fresh child tags. clearChildren first removes the old
                // tags and resets selectedChildTag.
                if (owner.childContainer!!.childCount > 0) {
                    owner.clearChildren()
                    owner.addChildTags(category.children)
                } else owner.addChildTags(category.children)

            } else {
                // Without children, the row is emptied and hidden, which also clears any child
                // selection.
                owner.clearChildren()
                owner.childContainer?.visibility = View.GONE
            }
            owner.selectedParentTag = tagView
        }
    }

    private fun setParentTagSelectedUI(tagView: RoundTextView?) {
        tagView?.setBackgroundColor(resources.getColor(R.color.shallow_blue))
        tagView?.setTextColor(resources.getColor(R.color.colorAccent))
    }

    private fun setParentTagViewUnSelectUI(selectedTag: RoundTextView?) {
        selectedTag?.setBackgroundColor(resources.getColor(R.color.white))
        selectedTag?.setTextColor(resources.getColor(R.color.textColorPrimary))
    }

    /**
     * Child tags show selection by text color only, while parent tags also change their
     * background.
     */
    private fun setChildViewUnselectUI(selectedTag: RoundTextView?) {
        selectedTag?.setTextColor(resources.getColor(R.color.textColorPrimary))
    }

    private val isChildSelected: Boolean
        get() = hasSelectedChild()

    private fun hasSelectedChild(): Boolean {
        return selectedChildTag != null
    }

    /**
     * Child tags reuse the parent tag layout and start in textColorPrimary. Each tag gets its own
     * ChildTagClickListener bound to its Category.
     */
    private fun addChildTags(children: List<Category>) {
        childContainer ?: return
        for (i in children.indices) {
            val layoutId = R.layout.item_category_parent_tag
            val tagView = View.inflate(context, layoutId, null) as RoundTextView
            tagView.text = children[i].name
            tagView.setTextColor(resources.getColor(R.color.textColorPrimary))

            val lp = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ConvertUtils.dp2px(26f))
            lp.marginEnd = ConvertUtils.dp2px(8f)

            tagView.tag = children[i]
            tagView.setOnClickListener(CategorySelectedView.ChildTagClickListener(this, tagView, children[i]))

            childContainer?.addView(tagView, lp)
        }
    }

    private fun clearChildren() {
        childContainer?.removeAllViews()
        selectedChildTag = null
    }

    /**
     * Scans the parent tags in order and highlights the first one whose Category id matches; if
     * none matches, nothing changes. It does not call the listener, touch the child row or call
     * setParentTagViewUnSelectUI on a tag highlighted earlier.
     */
    fun setParentTagSelectedbyCategoryId(categoryId: Int) {
        parentContainer ?: return

        if (parentContainer?.childCount!! > 0) {
            val count = parentContainer?.childCount

            for (i in 0 until count!!) {
                val view = parentContainer?.getChildAt(i)

                if (null != view && null != view.tag && view.tag is Category) {
                    val tag = view.tag as Category

                    if (tag.id == categoryId) {
                        view as RoundTextView
                        setParentTagSelectedUI(view)
                        selectedParentTag = view
                        break
                    }
                }
            }
        }
    }

    /**
     * Reports the child Category, resets the text color of the previously chosen child, then
     * highlights this tag in colorAccent. The parent highlight is left as it is.
     */
    private class ChildTagClickListener(private val owner: CategorySelectedView, private val tagView: RoundTextView, private val category: Category) : View.OnClickListener {

        override fun onClick(view: View) {
            owner.mListener?.onCategorySelected(category)

            owner.setChildViewUnselectUI(owner.selectedChildTag)
            owner.selectedChildTag = tagView
            tagView.setTextColor(owner.resources.getColor(R.color.colorAccent))
        }
    }

    interface OnCategorySelectedListener {
        fun onCategorySelected(tag: Category)
    }

    /**
     * While this is null, taps still update the UI but report nothing.
     */
    var mListener: OnCategorySelectedListener? = null

    fun setSelectListener(listener: OnCategorySelectedListener?) {
        this.mListener = listener
    }

}
