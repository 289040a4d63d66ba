/*
 * Hosts the bookstore's tabbed channel pages: a ViewPager fed by a ChannelPagerAdapter and
 * mirrored by a SlidingTabLayout, with the tab list loaded from the network after the pager is
 * wired up. onViewCreated sets up the empty pager and starts the tab request, then attaches the
 * search and category entry points and separately asks for the hot search word. The tab response
 * appends channels to tabStringList, notifies both the adapter and the tab strip, and selects the
 * channel matching a saved type id. Empty or failed responses show a lazily inflated error layout
 * whose reload button repeats the tab request.
 */
package com.galnolix.sugeng.view.fragment

import android.content.Intent
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.TextView
import com.fold.tablayout.SlidingTabLayout
import com.galnolix.common.util.CollectionUtils
import com.galnolix.common.util.PreferencesUtil
import com.galnolix.common.widget.RoundLinearLayout
import com.galnolix.sugeng.R
import com.galnolix.sugeng.model.api.APIError
import com.galnolix.sugeng.model.api.APIManager
import com.galnolix.sugeng.model.api.ResponseResultCallback
import com.galnolix.sugeng.model.bean.HotSearch
import com.galnolix.sugeng.model.bean.TabChannel
import com.galnolix.sugeng.utils.AppConstants
import com.galnolix.sugeng.view.actvitity.CategoryActivity
import com.galnolix.sugeng.view.actvitity.SearchActivity
import com.galnolix.sugeng.view.adapter.ChannelPagerAdapter
import com.galnolix.sugeng.view.base.BaseFragment
import retrofit2.Call

class BookstoreMainFragment : BaseFragment() {

    /**
     * Created over tabStringList in initPageSubFragment; handleTabs later adds to that list and
     * calls notifyDataSetChanged on this adapter.
     */
    private var bookstorePageAdapter: ChannelPagerAdapter? = null
    /**
     * Null until showErrorView inflates the ViewStub the first time; after that the inflated view
     * is reused, since a ViewStub can only be inflated once.
     */
    private var mErrorLayout: View? = null
    private var hintText: TextView? = null
    private var btnReload: TextView? = null
    private var tabStringList = mutableListOf<TabChannel>()

    override fun inflate(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater?.inflate(R.layout.fragment_bookstore_layout, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The pager and tabs are set up first, so the tab request started inside have an adapter
        // to notify when results arrive.
        initPageSubFragment()

        this.view!!.findViewById<RoundLinearLayout>(R.id.search_view).setOnClickListener {
            val intent = Intent(activity, SearchActivity::class.java)
            startActivity(intent)
        }

        this.view!!.findViewById<TextView>(R.id.tv_category).setOnClickListener {
            val intent = Intent(activity, CategoryActivity::class.java)
            startActivity(intent)
        }
        fetchAndUpdateSearchWord()
    }


    /**
     * Only onSuccess is overridden here; what a failed request does is left to
     * ResponseResultCallback.
     */
    private fun fetchAndUpdateSearchWord() {
        APIManager.get().api.getHotSearch().enqueue(object : ResponseResultCallback<HotSearch>() {
            override fun onSuccess(call: Call<HotSearch>?, result: HotSearch?) {
                handleHotSearch(call, result)
            }

            protected fun handleHotSearch(call: Call<*>?, bean: HotSearch?) {
                // The response can arrive after the fragment is no longer added, so the search
                // word update is skipped then.
                if (isDetached || !isAdded) {
                    return
                }
                if (bean != null) {
                    view!!.findViewById<TextView>(R.id.tv_search_word)?.text = bean.defaultX
                }
            }
        })
    }

    private fun initPageSubFragment() {
        bookstorePageAdapter = ChannelPagerAdapter(childFragmentManager, tabStringList)
        view!!.findViewById<ViewPager>(R.id.viewpager).adapter = bookstorePageAdapter
        view!!.findViewById<SlidingTabLayout>(R.id.tabs_bookstore).setViewPager(view!!.findViewById(R.id.viewpager))
        fetchData()
    }

    private fun fetchData() {
        APIManager.get().api.getBookStoreTab().enqueue(object : ResponseResultCallback<List<TabChannel>>() {
            override fun onSuccess(call: Call<List<TabChannel>>?, result: List<TabChannel>?) {
                handleTabs(call, result)
            }

            protected fun handleTabs(call: Call<*>?, list: List<TabChannel>?) {
                if (!isAttach()) {
                    return
                }
                if (CollectionUtils.isNotEmpty(list)) {
                    val viewpager = view!!.findViewById<ViewPager>(R.id.viewpager)
                    // Keeps every channel page alive while switching; for example 6 channels give
                    // a limit of 6, so pages are not recreated on swipe.
                    viewpager.offscreenPageLimit = list!!.size
                    tabStringList.addAll(list)
                    bookstorePageAdapter?.notifyDataSetChanged()
                    val mTabs = view!!.findViewById<SlidingTabLayout>(R.id.tabs_bookstore)
                    mTabs?.notifyDataSetChanged()

                    // Reads the saved channel type id, falling back to 2 when none is stored; each
                    // channel's typeId is converted with toInt before comparing.
                    val typeId = PreferencesUtil.get(AppConstants.channelKey, 2)
                    val size = list.size
                    // The loop does not stop at the first match, so if two channels share the
                    // saved type id the later one becomes the current page; with no match the
                    // current page is left as it was.
                    for (i in 0 until size) {
                        if (list[i].typeId.toInt() == typeId) {
                            view!!.findViewById<ViewPager>(R.id.viewpager).currentItem = i
                        }
                    }
                } else {
                    // A null or empty list is handled the same way as a failed request.
                    showErrorView()
                }
            }

            override fun onFail(call: Call<List<TabChannel>>?, error: APIError?) {
                if (!isAttach()) {
                    return
                }
                showErrorView()
            }
        })
    }

    fun showErrorView() {
        if (mErrorLayout == null) {
            val viewStub = view!!.findViewById<ViewStub>(R.id.viewstub_error_layout)
            mErrorLayout = viewStub?.inflate()
        }
        // The lookups and click listener are redone on every call; a reload tap starts one
        // fetchData and hides the layout until a later failure shows it again.
        hintText = mErrorLayout?.findViewById<View>(com.galnolix.sugeng.R.id.error_text) as TextView
        hintText?.text = "没有相关数据，请刷新"
        btnReload = mErrorLayout?.findViewById<View>(com.galnolix.sugeng.R.id.error_reload_text) as TextView
        btnReload?.setOnClickListener {
            fetchData()
            mErrorLayout?.visibility = View.GONE
        }
        mErrorLayout?.visibility = View.VISIBLE
    }
}
