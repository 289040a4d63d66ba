/*
 * Shows rankings as tabbed pages. RankingPagerAdapter starts with an empty list, the channels are
 * fetched once from the API, and on success that same list is filled and the adapter and tab strip
 * are refreshed. An animated progress image runs until data arrives or loading fails. A null
 * result or a failed call shows an error view whose retry button loads again.
 */
package com.galnolix.xingyue.view.actvitity

import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.support.v7.widget.AppCompatImageView
import android.view.View
import android.view.ViewStub
import android.widget.TextView
import com.fold.tablayout.SlidingTabLayout
import com.galnolix.common.widget.RoundTextView
import com.galnolix.xingyue.R
import com.galnolix.xingyue.model.api.APIError
import com.galnolix.xingyue.model.api.APIManager
import com.galnolix.xingyue.model.api.ResponseResultCallback
import com.galnolix.xingyue.model.bean.RankingChannel
import com.galnolix.xingyue.view.dialog.CommonDialog
import com.galnolix.xingyue.view.adapter.RankingPagerAdapter
import com.galnolix.xingyue.view.base.BaseActivity
import retrofit2.Call

class RankingActivity : BaseActivity() {

    private var pagerAdapter : RankingPagerAdapter? =null
    private var errorView: View? =null
    private var errorText: TextView?=null
    private var retryButton: RoundTextView? = null
    private var progressAnimation: AnimationDrawable? = null
    /**
     * The adapter holds this list by reference, so it is cleared and refilled in place, then
     * announced with notifyDataSetChanged, rather than replaced.
     */
    private val rankingChannels : MutableList<RankingChannel> = mutableListOf()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ranking)
        pagerAdapter = RankingPagerAdapter(supportFragmentManager, rankingChannels)
        findViewById<ViewPager>(R.id.viewpager).adapter = pagerAdapter
        findViewById<SlidingTabLayout>(R.id.tabs_ranking).setViewPager(findViewById<ViewPager>(R.id.viewpager))

        // The `as AnimationDrawable?` cast lets a missing background pass as null but throws if
        // the background is another drawable type.
        progressAnimation = (findViewById<AppCompatImageView>(R.id.progress_wheel).background) as AnimationDrawable?
        progressAnimation?.start()
        loadRankingChannels()
    }

    override fun initTitleBar() {

        CommonDialog.Builder(this)
                .setTitle("排行榜")
                .build()
    }

    private fun loadRankingChannels() {
        val manager = APIManager.get()
        // The request runs asynchronously, and both callbacks return early once the activity is
        // destroyed, so no views are touched after teardown.
        manager.api.getRankingChannel().enqueue(object : ResponseResultCallback<List<RankingChannel>>() {
            override fun onSuccess(call: Call<List<RankingChannel>>, result: List<RankingChannel>?) {
                if (isDestroyed) return
                rankingChannels.clear()
                if (result != null) {
                    // Keeps every page alive; for example, 5 channels give a limit of 5. An empty
                    // but non-null list still takes this branch and shows the tab strip rather
                    // than the error view.
                    findViewById<ViewPager>(R.id.viewpager).offscreenPageLimit = result.size
                    rankingChannels.addAll(result)
                    pagerAdapter?.notifyDataSetChanged()
                    findViewById<SlidingTabLayout>(R.id.tabs_ranking)?.a()
                    findViewById<SlidingTabLayout>(R.id.tabs_ranking)?.visibility = View.VISIBLE
                    hideProgress()
                } else {
                    showErrorView()
                }
            }

            override fun onFail(call: Call<List<RankingChannel>>, error: APIError) {
                if (isDestroyed) return
                showErrorView()
            }
        })
    }

    private fun hideProgress() {
        val progressBar: View? = findViewById<AppCompatImageView>(R.id.progress_wheel)
        progressBar?.let {
            progressBar.visibility = View.GONE;
        }
        progressAnimation?.stop();
    }

    override fun onDestroy() {
        super.onDestroy()
        hideProgress()
    }

    /**
     * A ViewStub can be inflated only once and leaves the view hierarchy afterwards, so the
     * inflated view is kept in errorView and reused on later errors.
     */
    fun showErrorView() {
        hideProgress()
        if (errorView == null) {
            errorView =findViewById<ViewStub>(R.id.viewstub_error_layout)?.inflate()
        }
        errorText = errorView?.findViewById<View>(R.id.error_text) as TextView
        errorText?.setText("没有相关数据，请刷新")
        retryButton = errorView?.findViewById<View>(R.id.refresh_button) as RoundTextView
        // Retry hides the error view and shows the progress image again while the new request
        // runs. Its result returns through the same two callbacks.
        retryButton?.setOnClickListener {
            loadRankingChannels()
            errorView?.visibility = View.GONE
            findViewById<AppCompatImageView>(R.id.progress_wheel).visibility = View.VISIBLE
        }
        errorView?.visibility = View.VISIBLE;
    }
}
