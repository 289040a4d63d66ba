/*
 * Shows ranking tabs in a pager. onCreate wires an empty channel list into the pager adapter and
 * tab strip, starts the loading animation, then requests the channel list. A successful non-null
 * reply refills that list, notifies the adapter and tabs, and hides the loading wheel. A failure
 * or null reply shows an error view whose reload text repeats the request. Both callbacks return
 * early once the activity is destroyed, so no view is touched after teardown.
 */
package com.galnolix.sugeng.view.actvitity

import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewStub
import android.widget.TextView
import com.galnolix.sugeng.R
import com.galnolix.sugeng.model.api.APIError
import com.galnolix.sugeng.model.api.APIManager
import com.galnolix.sugeng.model.api.ResponseResultCallback
import com.galnolix.sugeng.model.bean.TabChannel
import com.galnolix.sugeng.view.adapter.RankingPagerAdapter
import com.galnolix.sugeng.view.base.BaseActivity
import com.galnolix.sugeng.view.header.DefaultHeaderView
import kotlinx.android.synthetic.main.activity_ranking.*
import retrofit2.Call

class RankingActivity : BaseActivity() {

    /**
     * Created in onCreate and null only before that, so every later use goes through a null-safe
     * call.
     */
    private var pagerAdapter: RankingPagerAdapter? = null
    /**
     * Handed to the adapter at creation, then only cleared and refilled in place, never
     * reassigned.
     */
    private val channels = mutableListOf<TabChannel>()
    private var loadingAnimation: AnimationDrawable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ranking)
        pagerAdapter = RankingPagerAdapter(supportFragmentManager, channels)
        viewpager.adapter = pagerAdapter
        tabs_ranking.setViewPager(viewpager)
        // A null background gives a null animation, and the later start and stop calls are then
        // skipped. A background of any other drawable type would fail this cast.
        loadingAnimation = progress_wheel.background as AnimationDrawable?
        loadingAnimation?.start()
        loadChannels()
    }

    override fun initBeforeCreate() {
        DefaultHeaderView.Builder(this)
                .setTitle("排行榜")
                .build()
    }

    private fun loadChannels() {
        APIManager.get().api.getRankingChannel().enqueue(object : ResponseResultCallback<List<TabChannel>>() {
            override fun onSuccess(call: Call<List<TabChannel>>?, obj: List<TabChannel>?) {
                onChannelsLoaded(call, obj)
            }

            override fun onFail(call: Call<List<TabChannel>>?, error: APIError?) {
                // The reply can arrive after the user has left, so checking isDestroyed keeps a
                // dead activity's views untouched.
                if (isDestroyed) {
                    return
                }
                showError()
            }

            private fun onChannelsLoaded(call: Call<*>?, rankingChannel: List<TabChannel>?) {
                if (isDestroyed) {
                    return
                }
                // Cleared before the null check, so a null reply leaves no stale channels behind
                // the error view.
                channels.clear()
                if (rankingChannel != null) {
                    // Keeps every channel page alive. For example, 5 channels keep up to 5 pages
                    // on each side of the current one.
                    viewpager.offscreenPageLimit = rankingChannel.size
                    channels.addAll(rankingChannel)
                    pagerAdapter?.notifyDataSetChanged()
                    tabs_ranking?.notifyDataSetChanged()
                    tabs_ranking?.visibility = View.VISIBLE
                    hideLoading()
                } else {
                    showError()
                }
            }
        })
    }

    /**
     * Runs on success, on error and on destroy, so it can run more than once. Both steps are
     * null-guarded.
     */
    private fun hideLoading() {
        progress_wheel?.visibility = View.GONE
        loadingAnimation?.stop()
    }

    override fun onDestroy() {
        super.onDestroy()
        hideLoading()
    }

    private var errorView: View? = null
    private var errorText: TextView? = null
    private var reloadText: TextView? = null

    fun showError() {
        hideLoading()
        // A ViewStub can be inflated only once and is removed from the hierarchy after that. The
        // inflated view is therefore cached and reused on later errors.
        if (errorView == null) {
            val stub = findViewById<ViewStub>(R.id.viewstub_error_layout)?.inflate()
            errorView = stub
        }
        errorText = errorView?.findViewById<View>(R.id.error_text) as TextView
        errorText?.text = "没有相关数据，请刷新"
        reloadText = errorView?.findViewById<View>(R.id.error_reload_text) as TextView
        // The listener is replaced on each showError call. A click reruns the request, hides the
        // error view and shows the wheel again.
        reloadText?.setOnClickListener {
            loadChannels()
            errorView?.visibility = View.GONE
            progress_wheel.visibility = View.VISIBLE
        }
        errorView?.visibility = View.VISIBLE
    }
}
