/*
 * Builds a filtered book-list screen from three selectors: category, serial status and paid type.
 * Each selector's listener writes its chosen id into the shared queryParams map and its Category
 * into a selected field. It then calls refreshBookList, which rebuilds the collapsed-bar title
 * with buildTitle and hands the map to the list fragment's presenter before reloading. The
 * category options come from the API, while the status and paid-type options are fixed lists. The
 * init defaults (cid 9999, status 0, free 0) match the ids the selectors are posted to select, so
 * the first query and the title agree with what is highlighted.
 */
package com.galnolix.xingyue.view.actvitity

import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.galnolix.common.util.StringUtils
import com.galnolix.xingyue.R
import com.galnolix.xingyue.model.api.APIError
import com.galnolix.xingyue.model.api.APIManager
import com.galnolix.xingyue.model.api.ResponseResultCallback
import com.galnolix.xingyue.model.bean.Category
import com.galnolix.xingyue.view.dialog.CommonDialog
import com.galnolix.xingyue.view.base.BaseActivity
import com.galnolix.xingyue.view.fragment.CategoryBookListFragment
import com.galnolix.xingyue.view.widget.CategorySelectedView
import retrofit2.Call

class CategoryActivity : BaseActivity() {
    private var categorySelectView: CategorySelectedView? = null
    private var serialStatusSelectView: CategorySelectedView? = null
    private var paidTypeSelectView: CategorySelectedView? = null
    private var bookListFragment: CategoryBookListFragment? = null
    /**
     * Query map shared by all three listeners and passed whole to the presenter; the keys are cid,
     * status and free, and the values are ids as strings.
     */
    private val queryParams = HashMap<String, String>()
    private var selectedCategory: Category? = null
    private var selectedStatus: Category? = null
    private var selectedPaidType: Category? = null

    /**
     * Runs before onCreate, so buildTitle already sees three "全部" selections and yields "全部" for
     * the first title.
     */
    init {
        queryParams["cid"] = 9999.toString()
        queryParams["status"] = 0.toString()
        queryParams["free"] = 0.toString()
        selectedPaidType = Category(0, "全部")
        selectedStatus = Category(0, "全部")
        selectedCategory = Category(9999, "全部")
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_category)
        categorySelectView = findViewById(R.id.category_select_view)
        serialStatusSelectView = findViewById(R.id.book_serial_status_select_view)
        paidTypeSelectView = findViewById(R.id.book_paid_type_select_view)
        (findViewById<View>(R.id.tv_small_tab_text) as TextView).text = buildTitle()
        // Toggles small_tab with the collapse state: it is hidden when the bar is fully expanded
        // (offset 0) and shown once the offset's magnitude reaches totalScrollRange; offsets in
        // between leave its visibility unchanged.
        findViewById<AppBarLayout>(R.id.appbar_layout).addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
                if (appBarLayout != null) {
                    // 列表在最顶端的时候
                    if (verticalOffset == 0) {
                        (findViewById<View>(R.id.small_tab) as RelativeLayout).visibility = View.GONE
                    } else if (Math.abs(verticalOffset) >= appBarLayout.totalScrollRange) {
                        (findViewById<View>(R.id.small_tab) as RelativeLayout).visibility = View.VISIBLE
                    }
                }
            }
        })

        (findViewById<View>(R.id.category_select_view) as CategorySelectedView).setSelectListener(object : CategorySelectedView.OnCategorySelectedListener {
            // All three listeners keep the same order: store the id, store the Category, then
            // refresh; refreshBookList reads both the map and the selected fields, so both must be
            // set before it runs.
            override fun onCategorySelected(item: Category) {
                queryParams["cid"] = item.id.toString()
                selectedCategory = item
                refreshBookList()
            }
        })
        (findViewById<View>(R.id.book_serial_status_select_view) as CategorySelectedView).setSelectListener(object : CategorySelectedView.OnCategorySelectedListener {
            override fun onCategorySelected(item: Category) {
                queryParams["status"] = item.id.toString()
                selectedStatus = item
                refreshBookList()
            }
        })
        (findViewById<View>(R.id.book_paid_type_select_view) as CategorySelectedView).setSelectListener(object : CategorySelectedView.OnCategorySelectedListener {
            override fun onCategorySelected(item: Category) {
                queryParams["free"] = item.id.toString()
                selectedPaidType = item
                refreshBookList()
            }
        })
        // The fixed selectors are filled before the category request is sent; onSuccess is where
        // all three selectors are made visible.
        setupSerialStatusSelector()
        setupPaidTypeSelector()
        // May be null if the layout holds no such fragment; every later use goes through ?.
        bookListFragment = supportFragmentManager.findFragmentById(R.id.category_book_list) as CategoryBookListFragment?
        val apiManager = APIManager.get()
        apiManager.api.getCategoriesCallable().enqueue(object : ResponseResultCallback<List<Category>>() {
            override fun onSuccess(call: Call<List<Category>>, response: List<Category>) {
                categorySelectView?.visibility = View.VISIBLE
                paidTypeSelectView?.visibility = View.VISIBLE
                serialStatusSelectView?.visibility = View.VISIBLE
                categorySelectView?.setData(response)
                // The selection is queued with post so it runs on a later UI-thread pass, after
                // setData has returned; 9999 matches the cid default set in init.
                categorySelectView?.post(object : Runnable {
                    override fun run() {
                        // set default
                        categorySelectView?.setParentTagSelectedbyCategoryId(9999)
                    }
                })
                // This is the first point where the presenter receives the query, and it happens
                // only after the categories load.
                bookListFragment?.presenter?.setQueryParams(queryParams)
            }

            // Failure only delegates to the base callback; no query is pushed to the presenter
            // here.
            override fun onFail(call: Call<List<Category>>, error: APIError) {
                super.onFail(call, error)
            }
        })
        (findViewById<View>(R.id.small_tab) as RelativeLayout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Without the list fragment there is nothing to scroll, so the app bar is left as
                // it is.
                if (bookListFragment == null) {
                    return
                }
                findViewById<AppBarLayout>(R.id.appbar_layout).setExpanded(true)
                bookListFragment?.scrollByTop()
            }
        })
    }

    /**
     * Called from each selector listener; the title is rebuilt before the query is pushed and
     * reloaded, so the collapsed bar matches the new filter.
     */
    private fun refreshBookList() {
        (findViewById<View>(R.id.tv_small_tab_text) as TextView).text = buildTitle()
        bookListFragment?.presenter?.setQueryParams(queryParams)
        bookListFragment?.reloadAnQueueRequest();
    }

    /**
     * Joins the three names as "category · status · paid", then drops the "全部" parts. For example,
     * three "全部" selections give "全部"; "A · 全部 · 全部" becomes "A · 全部" and is then cut to "A"; "全部
     * · 完本 · 全部" becomes "完本 · 全部" and then "完本"; "A · 完本 · 免费" is returned unchanged.
     */
    private fun buildTitle(): String {
        val categoryStr = StringBuilder()
        if (selectedCategory != null) {
            categoryStr.append(selectedCategory!!.name)
        } else {
            categoryStr.append("")
        }
        categoryStr.append(" · ")
        if (selectedStatus != null) {
            categoryStr.append(selectedStatus!!.name)
        } else {
            categoryStr.append("")
        }
        categoryStr.append(" · ")
        if (selectedPaidType != null) {
            categoryStr.append(selectedPaidType!!.name)
        } else {
            categoryStr.append("")
        }
        var str: String
        if (StringUtils.equals("全部 · 全部 · 全部", categoryStr.toString())) {
            str = "全部"
        } else {
            // Removes every "全部 · " occurrence; a trailing "全部" has no separator after it, so the
            // substring step below cuts it off at " · 全部".
            str = categoryStr.toString().replace("全部 · ".toRegex(), "")
            if (str.contains("全部")) {
                val index = str.indexOf(" · 全部")
                str = str.substring(0, index)
            }
        }
        return str
    }

    /**
     * Status ids sent as the status value are 0 for 全部, 2 for 完本 and 1 for 连载; the posted default
     * 0 matches the init value.
     */
    private fun setupSerialStatusSelector() {
        // 初始化
        val circlesBookStatus = ArrayList<Category>().apply {
            this.add(Category(0, "全部"))
            this.add(Category(2, "完本"))
            this.add(Category(1, "连载"))
        }
        serialStatusSelectView?.setData(circlesBookStatus)
        serialStatusSelectView?.post(object : Runnable {
            override fun run() {
                // set default
                serialStatusSelectView?.setParentTagSelectedbyCategoryId(0)
            }
        })
    }

    /**
     * Paid-type ids sent as the free value are 0, 1 and 2 in list order; the posted default 0
     * matches the init value.
     */
    private fun setupPaidTypeSelector() {
        // 初始化
        val paidTypeList = ArrayList<Category>().apply {
            this.add(Category(0, "全部"))
            this.add(Category(1, "免费"))
            this.add(Category(2, "付费"))
        }
        paidTypeSelectView?.setData(paidTypeList)
        paidTypeSelectView?.post(object : Runnable {
            override fun run() {
                // set default
                paidTypeSelectView?.setParentTagSelectedbyCategoryId(0)
            }
        })
    }

    /**
     * Shows a CommonDialog titled "分类" as this activity's toolbar setup.
     */
    override fun setupToolbar() {
        CommonDialog.Builder(this)
                .setTitle("分类")
                .show()
    }

}
