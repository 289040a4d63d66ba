/*
 * Fetches ticket data for a book and spreads it over LiveData fields. loading and loadFailed
 * follow the request, while rewardTicket, balance and monthVote carry the result. tipProp and
 * superTipProp each hold one chosen tip item, seeded from the first entry of their lists, and stay
 * private behind read-only getters and setters. The select methods post a title and one of the
 * companion action strings for observers.
 */
package com.galnolix.xingyue.viewmodel

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.text.TextUtils

import com.galnolix.common.util.CollectionUtils
import com.galnolix.xingyue.model.api.APIError
import com.galnolix.xingyue.model.api.APIManager
import com.galnolix.xingyue.model.api.ResponseResultCallback
import com.galnolix.xingyue.model.bean.RewardMonthTicket

import retrofit2.Call

class MonthTicketViewModel(private val context: Application) : AndroidViewModel(context) {

    val rewardTicket = MutableLiveData<RewardMonthTicket>()
    val voteEmpty = MutableLiveData<Boolean>()
    val loadFailed = MutableLiveData<Boolean>()
    val loading = MutableLiveData<Boolean>()
    val balance = MutableLiveData<Int>()
    val title = MutableLiveData<String>()
    val monthVote = MutableLiveData<Int>()
    private val tipProp = MutableLiveData<RewardMonthTicket.TipPropBean>()
    private val superTipProp = MutableLiveData<RewardMonthTicket.TipPropBean>()
    val action = MutableLiveData<String>()

    /**
     * Returning early for a null or empty id is what keeps bid!! below from throwing.
     */
    fun loadTickets(bid: String?) {
        if (TextUtils.isEmpty(bid)) {
            return
        }
        loading.value = true
        // A null response body clears loading and is reported as a failed load.
        APIManager.get().api.getTickets(bid!!).enqueue(object : ResponseResultCallback<RewardMonthTicket>() {
            // Called from onSuccess. The result fields are set before loading and loadFailed are
            // cleared.
            protected fun onTicketsLoaded(call: Call<RewardMonthTicket>?, rewardMonthTicket: RewardMonthTicket?) {
                if (rewardMonthTicket == null) {
                    loading.value = false
                    loadFailed.value = true
                    return
                }
                rewardTicket.value = rewardMonthTicket
                balance.value = rewardMonthTicket.balance
                monthVote.value = rewardMonthTicket.monthvote
                loading.value = false
                loadFailed.value = false
                // Each tip slot changes only when its list is non-empty, so an empty list keeps
                // the earlier selection.
                if (CollectionUtils.isNotEmpty(rewardMonthTicket.tipProp)) {
                    tipProp.value = rewardMonthTicket.tipProp[0]
                }
                if (CollectionUtils.isNotEmpty(rewardMonthTicket.superTipProp)) {
                    superTipProp.value = rewardMonthTicket.superTipProp[0]
                }
                // voteEmpty is written only when monthvote is exactly 0. For example, 0 sets it
                // true, while 3 leaves its previous value.
                if (rewardMonthTicket.monthvote == 0) {
                    voteEmpty.value = true
                }
            }

            override fun onSuccess(call: Call<RewardMonthTicket>?, response: RewardMonthTicket?) {
                onTicketsLoaded(call, response)
            }

            override fun onFail(call: Call<RewardMonthTicket>?, error: APIError?) {
                super.onFail(call, error)
                // Ends in the same state as a null body: loading is false and loadFailed is true.
                loading.value = false
                loadFailed.value = true
            }
        })


    }

    fun getTipPropData(): LiveData<RewardMonthTicket.TipPropBean> {
        return tipProp
    }

    fun setTipProp(mTip: RewardMonthTicket.TipPropBean) {
        tipProp.value = mTip
    }

    fun getSuperTipPropData(): LiveData<RewardMonthTicket.TipPropBean> {
        return superTipProp
    }

    fun setSuperTipProp(mTip: RewardMonthTicket.TipPropBean) {
        superTipProp.value = mTip
    }

    fun selectRecharge() {
        // postValue lets these methods run from any thread, and observers receive the values on
        // the main thread.
        title.postValue("充值")
        action.postValue(rechargeAction)
    }

    fun selectReward() {
        title.postValue("打赏")
        action.postValue(rewardAction)
    }

    fun selectVote() {
        title.postValue("投一张")
        action.postValue(voteAction)
    }

    /**
     * Within this class, action only ever receives one of these three strings.
     */
    companion object {
        val rechargeAction = "go_to_recharege"
        val rewardAction = "do_reward"
        val voteAction = "do_vote"
    }
}
