/*
 * Loads a book's month-ticket reward data from the API and splits it into separate LiveData fields
 * for the view: the ticket itself, balance, month votes, the first tip and super-tip props, and
 * flags for loading, retry and zero votes. loadTickets sets loading before sending the request. On
 * success, a null body is handled like a failure, and any other body publishes its fields. On
 * failure, loading is cleared and reloading is raised. The three select methods switch modes by
 * posting a button label together with a matching action key from the companion object. All fields
 * are created in the init block at the end of the class.
 */
package com.galnolix.sugeng.viewmodel

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.text.TextUtils

import com.galnolix.common.util.CollectionUtils
import com.galnolix.sugeng.model.api.APIError
import com.galnolix.sugeng.model.api.APIManager
import com.galnolix.sugeng.model.api.ResponseResultCallback
import com.galnolix.sugeng.model.bean.RewardMonthTicket

import retrofit2.Call

class MonthTicketViewModel(context: Application) : AndroidViewModel(context) {
    private val application: Application
    private val ticket: MutableLiveData<RewardMonthTicket>
    private var loadFailed: MutableLiveData<Boolean>
    private var reloading: MutableLiveData<Boolean>
    private var loading: MutableLiveData<Boolean>
    private var balance: MutableLiveData<Int>
    private var buttonText: MutableLiveData<String>
    private var monthVote: MutableLiveData<Int>
    private val tipProp: MutableLiveData<RewardMonthTicket.TipPropBean>
    private val superTipProp: MutableLiveData<RewardMonthTicket.TipPropBean>
    private val action: MutableLiveData<String>

    fun getTicket(): MutableLiveData<RewardMonthTicket> {
        return ticket
    }

    fun getLoadFailed(): MutableLiveData<Boolean> {
        return loadFailed
    }

    fun getReloading(): MutableLiveData<Boolean> {
        return reloading
    }


    fun getLoading(): MutableLiveData<Boolean> {
        return loading
    }

    fun getBalance(): MutableLiveData<Int> {
        return balance
    }


    fun getButtonText(): MutableLiveData<String> {
        return buttonText
    }

    fun getMonthVote(): MutableLiveData<Int> {
        return monthVote
    }

    fun getAction(): MutableLiveData<String> {
        return action
    }


    /**
     * A null or empty bookId returns immediately, without changing loading.
     */
    fun loadTickets(bookId: String?) {
        if (TextUtils.isEmpty(bookId)) {
            return
        }
        // Set before the request so the view can show progress; both callbacks clear it.
        loading.value = true
        // The bookId!! cannot throw here, because the empty check above has already ruled out
        // null.
        APIManager.get().api.getTickets(bookId!!).enqueue(object : ResponseResultCallback<RewardMonthTicket>() {
            override fun onSuccess(
                call: Call<RewardMonthTicket>?,
                response: RewardMonthTicket?
            ) {
                handleTicket(call, response)
            }

            override fun onFail(call: Call<RewardMonthTicket>?, error: APIError?) {
                super.onFail(call, error)
                getLoading().value = false
                // Reloading becomes true on any failure and false only after a non-null body, so
                // it reflects whether the last load failed.
                getReloading().value = true
            }

            // This helper is local to the anonymous callback and is called only from onSuccess.
            fun handleTicket(
                call: Call<RewardMonthTicket>?,
                responseBody: RewardMonthTicket?
            ) {
                // A null body ends loading and offers a retry, as a failure does.
                if (responseBody == null) {
                    getLoading().value = false
                    getReloading().value = true
                    return
                }
                // Ticket, balance and vote are set before loading is cleared, so an observer
                // reacting to loading false already finds them filled.
                getTicket().value = responseBody
                getBalance().value = responseBody.balance
                getMonthVote().value = responseBody.monthvote
                getLoading().value = false
                getReloading().value = false
                // Only the first entry of each prop list is used, and an empty list keeps the
                // previous value, which may have come from setTipProp.
                if (CollectionUtils.isNotEmpty(responseBody.tipProp)) {
                    tipProp.value = responseBody.tipProp[0]
                }
                if (CollectionUtils.isNotEmpty(responseBody.superTipProp)) {
                    superTipProp.value = responseBody.superTipProp[0]
                }
                // The loadFailed flag is raised when the body reports zero month votes, not on a
                // network error, and nothing here sets it back to false.
                if (responseBody.monthvote == 0) {
                    getLoadFailed().value = true
                }
            }
        })
    }


    fun getTipProp(): LiveData<RewardMonthTicket.TipPropBean> {
        return tipProp
    }

    /**
     * A value chosen here is replaced on the next successful load only if that response's tip list
     * is non-empty.
     */
    fun setTipProp(mTip: RewardMonthTicket.TipPropBean) {
        tipProp.value = mTip
    }

    fun getSuperTipProp(): LiveData<RewardMonthTicket.TipPropBean> {
        return superTipProp
    }

    fun setSuperTipProp(mTip: RewardMonthTicket.TipPropBean) {
        superTipProp.value = mTip
    }

    fun selectRecharge() {
        // The postValue calls defer delivery to the main thread, so the select methods can be
        // called from any thread, and observers see both updates later rather than during the
        // call.
        buttonText.postValue("\u5145\u503c")
        action.postValue(rechargeAction)
    }

    fun selectReward() {
        buttonText.postValue("\u6253\u8d4f")
        action.postValue(rewardAction)
    }

    fun selectVote() {
        buttonText.postValue("\u6295\u4e00\u5f20")
        action.postValue(voteAction)
    }

    /**
     * These are the action keys posted by the select methods; outside code can read them but
     * cannot reassign them.
     */
    companion object {
        var rechargeAction = "go_to_recharege"
            private set
        var rewardAction = "do_reward"
            private set
        var voteAction = "do_vote"
            private set
    }

    /**
     * Each property above is declared without an initializer, so every one must be assigned here
     * for the class to compile.
     */
    init {
        this.application = context
        ticket = MutableLiveData<RewardMonthTicket>()
        loadFailed = MutableLiveData<Boolean>()
        reloading = MutableLiveData<Boolean>()
        loading = MutableLiveData<Boolean>()
        balance = MutableLiveData<Int>()
        buttonText = MutableLiveData<String>()
        monthVote = MutableLiveData<Int>()
        tipProp = MutableLiveData<RewardMonthTicket.TipPropBean>()
        superTipProp = MutableLiveData<RewardMonthTicket.TipPropBean>()
        action = MutableLiveData<String>()
    }
}
