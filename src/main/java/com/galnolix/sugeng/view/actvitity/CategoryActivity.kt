/*
 * Lists books in a category, filtered by three choices: category, serial status and paid type.
 * Each selector's listener writes the chosen id into paramMap under cid, status or free. It then
 * stores the chosen Category for the title and calls reloadContent, which pushes paramMap into the
 * list fragment's presenter and reloads it. Category tabs come from the server, while the status
 * and paid-type options are fixed lists. A collapsed app bar reveals a small tab showing the
 * combined title, and tapping it expands the bar and scrolls the list to the top.
 */
package com.galnolix.sugeng.view.actvitity

import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.galnolix.common.util.StringUtils
import com.galnolix.sugeng.R
import com.galnolix.sugeng.model.api.APIManager
import com.galnolix.sugeng.model.api.ResponseResultCallback
import com.galnolix.sugeng.model.bean.Category
import com.galnolix.sugeng.view.base.BaseActivity
import com.galnolix.sugeng.view.fragment.CategoryBookListFragment
import com.galnolix.sugeng.view.header.DefaultHeaderView
import com.galnolix.sugeng.view.widget.CategorySelectedView
import retrofit2.Call

class CategoryActivity : BaseActivity() {
    var categorySelectView: CategorySelectedView? = null
    var serialStatusSelectView: CategorySelectedView? = null
    var paidTypeSelectView: CategorySelectedView? = null
    var bookListFragment: CategoryBookListFragment? = null
    /**
     * Request parameters shared with the list presenter. The defaults set below match the initial
     * Category values, so the first request and the title agree.
     */
    val paramMap: HashMap<String, String> = HashMap()

    init {
        paramMap["cid"] = 9999.toString()
        paramMap["status"] = 0.toString()
        paramMap["free"] = 0.toString()
    }

    /**
     * The three current selections, read only by buildTitle. They start as the "全部" entries with
     * ids 0, 0 and 9999.
     */
    private var paidTypeCategory: Category? = Category(0, "全部")
    private var statusCategory: Category? = Category(0, "全部")
    private var categoryCategory: Category? = Category(9999, "全部")

    fun setCategoryFilter(category: Category) {
        categoryCategory = category
    }

    fun setStatusFilter(category: Category) {
        statusCategory = category
    }

    fun setPaidTypeFilter(category: Category) {
        paidTypeCategory = category
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_category)

        // A non-empty cid extra preselects a category; otherwise the default 9999 stays.
        val cid = intent.getStringExtra("cid")
        if (!TextUtils.isEmpty(cid)) {
            paramMap["cid"] = cid
        }

        categorySelectView = findViewById<CategorySelectedView?>(R.id.category_select_view)
        serialStatusSelectView = findViewById<CategorySelectedView?>(R.id.book_serial_status_select_view)
        paidTypeSelectView = findViewById<CategorySelectedView?>(R.id.book_paid_type_select_view)

        val tvSmallTabText = findViewById<TextView>(R.id.tv_small_tab_text)
        tvSmallTabText.text = buildTitle()

        val appbarLayout = findViewById<AppBarLayout>(R.id.appbar_layout)
        appbarLayout.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
                if (appBarLayout == null) {
                    return
                }

                // An offset of 0 means the bar is fully expanded, so the small tab hides. Once the
                // offset reaches the full scroll range the bar is collapsed and the tab shows; in
                // between, visibility is left as it is.
                if (verticalOffset == 0) {
                    val smallTab = findViewById<RelativeLayout>(R.id.small_tab)
                    smallTab.visibility = View.GONE
                } else if (Math.abs(verticalOffset) >= appBarLayout.totalScrollRange) {
                    val smallTab = findViewById<RelativeLayout>(R.id.small_tab)
                    smallTab.visibility = View.VISIBLE
                }
            }
        })

        findViewById<CategorySelectedView>(R.id.category_select_view)
                .setSelectListener(object : CategorySelectedView.OnCategorySelectedListener {
            override fun onCategorySelected(item: Category) {
                paramMap["cid"] = item.id.toString()
                setCategoryFilter(item)
                reloadContent()
            }
        })

        findViewById<CategorySelectedView>(R.id.book_serial_status_select_view)
                .setSelectListener(object : CategorySelectedView.OnCategorySelectedListener {
            override fun onCategorySelected(item: Category) {
                paramMap["status"] = item.id.toString()
                setStatusFilter(item)
                reloadContent()
            }
        })

        findViewById<CategorySelectedView>(R.id.book_paid_type_select_view)
                .setSelectListener(object : CategorySelectedView.OnCategorySelectedListener {
            override fun onCategorySelected(item: Category) {
                paramMap["free"] = item.id.toString()
                setPaidTypeFilter(item)
                reloadContent()
            }
        })

        setupStatusFilter()
        setupPaidTypeFilter()

        // The list fragment is looked up by id rather than created here. It receives the starting
        // parameters before any selection is made.
        bookListFragment = supportFragmentManager.findFragmentById(R.id.category_book_list)
                as CategoryBookListFragment?
        bookListFragment?.presenter?.updateParams(paramMap)

        loadCategories()

        findViewById<RelativeLayout>(R.id.small_tab)
                .setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (bookListFragment == null) {
                    return
                }

                appbarLayout.setExpanded(true)
                bookListFragment?.scrollByTop()
            }
        })
    }

    private fun loadCategories() {
        APIManager.get().api.getCategoriesCallable().enqueue(object : ResponseResultCallback<List<Category>>() {
            override fun onSuccess(call: Call<List<Category>>?, categories: List<Category>?) {
                // The response can arrive after the screen is destroyed, and in that case no views
                // are touched.
                if (isDestroyed) {
                    return
                }

                categorySelectView?.visibility = View.VISIBLE
                paidTypeSelectView?.visibility = View.VISIBLE
                serialStatusSelectView?.visibility = View.VISIBLE
                categorySelectView?.setData(categories)
                val cid = paramMap["cid"]
                if (!TextUtils.isEmpty(cid)) {
                    findTabTitleForCid(categories, cid)
                    // Tab selection is posted to run on a later main-thread pass, after setData
                    // returns. It reads cid again at that point, so it uses whatever value is
                    // current then.
                    categorySelectView?.post {
                        categorySelectView?.setSelectTabByCid(paramMap["cid"]!!.toInt())
                    }

                }
            }
        })
    }

    /**
     * Sets the small-tab title to the name of the top-level category or child whose id, as text,
     * equals cid. No match leaves the title unchanged, and null categories do nothing.
     */
    private fun findTabTitleForCid(categories: List<Category>?, cid: String?) {
        if (categories == null) {
            return
        }

        categories.forEach {
            if (TextUtils.equals(cid, "${it.id}")) {
                val tvSmallTab = findViewById<TextView?>(R.id.tv_small_tab_text)
                tvSmallTab?.text = it.name
                return@forEach
            }

            val subCategories = it.children

            for (child in subCategories) {
                if (TextUtils.equals(cid, "${child.id}")) {
                    val tvSmallTab = findViewById<TextView?>(R.id.tv_small_tab_text)
                    tvSmallTab?.text = child.name
                    break
                }
            }
        }
    }

    /**
     * Refreshes the title first, then gives the presenter the updated paramMap before asking the
     * fragment to reload, so the request uses the new filters.
     */
    private fun reloadContent() {
        val tvSmallTabText = findViewById<TextView>(R.id.tv_small_tab_text)
        tvSmallTabText.text = buildTitle()

        bookListFragment?.presenter?.updateParams(paramMap)
        bookListFragment?.reloadAnQueueRequest()
    }

    /**
     * Joins the three names with " · " and drops the "全部" parts. For example, X, 全部, 全部 gives "X ·
     * 全部 · 全部"; removing every "全部 · " leaves "X · 全部", and cutting at " · 全部" leaves "X".
     * Likewise 全部, 全部, P becomes "P", and X, 全部, P becomes "X · P".
     */
    private fun buildTitle(): String {
        val sb = StringBuilder()

        if (categoryCategory != null) {
            sb.append(categoryCategory!!.name)
        } else {
            sb.append("")
        }

        sb.append(" · ")

        if (statusCategory != null) {
            sb.append(statusCategory!!.name)
        } else {
            sb.append("")
        }

        sb.append(" · ")

        if (paidTypeCategory != null) {
            sb.append(paidTypeCategory!!.name)
        } else {
            sb.append("")
        }

        // This case is handled first because stripping would leave "全部" with no " · 全部" to cut at,
        // and substring with index -1 would throw.
        if (StringUtils.equals("全部 · 全部 · 全部", sb.toString())) {
            return "全部"
        }

        val targetStr = sb.toString()
        val replacedStr = targetStr.replace("全部 · ".toRegex(), "")
        // A trailing "全部" survives the removal when it is the paid type, so everything from its
        // separator on is cut off.
        if (replacedStr.contains("全部")) {
            val index = replacedStr.indexOf(" · 全部")
            return replacedStr.substring(0, index)
        }

        return replacedStr
    }

    /**
     * Status options are fixed, and id 0 matches the initial status parameter. Selecting it is
     * posted to run after the current main-thread work, following setData.
     */
    private fun setupStatusFilter() {
        val categoryList = ArrayList<Category>()

        categoryList.add(Category(0, "全部"))
        categoryList.add(Category(2, "完本"))
        categoryList.add(Category(1, "连载"))

        serialStatusSelectView?.setData(categoryList)
        serialStatusSelectView?.post {
            serialStatusSelectView?.setParentTagSelectedbyCategoryId(0)
        }
    }

    /**
     * Paid-type options are set up the same way as status, with id 0 selected to match the initial
     * free parameter.
     */
    private fun setupPaidTypeFilter() {
        val categoryList = ArrayList<Category>()

        categoryList.add(Category(0, "全部"))
        categoryList.add(Category(1, "免费"))
        categoryList.add(Category(2, "付费"))

        paidTypeSelectView?.setData(categoryList)
        paidTypeSelectView?.post {
            paidTypeSelectView?.setParentTagSelectedbyCategoryId(0)
        }
    }

    override fun initBeforeCreate() {
        DefaultHeaderView.Builder(this)
                .setTitle("分类")
                .build()
    }
}
