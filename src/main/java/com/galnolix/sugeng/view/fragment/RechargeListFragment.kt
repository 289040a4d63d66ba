/*
 * Shows recharge plans in a three-column grid, lets the user pick one and pay through WeChat or
 * Alipay or spend a remaining cash balance in-app, and shows the account balance. onViewCreated
 * starts loading plans, builds the adapter over an empty list and wires every click handler. The
 * loaded list later replaces the adapter's data, with a cash-balance plan appended last when the
 * server reports a nonzero balance. Choosing that plan swaps the third-party pay buttons for the
 * in-app button. A successful payment on either path sets RESULT_OK on the host activity and
 * finishes it.
 */
package com.galnolix.sugeng.view.fragment

import android.app.Activity
import android.os.Bundle
import android.support.constraint.Group
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.galnolix.common.util.ActivityUtils
import com.galnolix.common.util.ConvertUtils
import com.galnolix.common.util.ToastUtils
import com.galnolix.common.widget.RoundLinearLayout
import com.galnolix.sugeng.R
import com.galnolix.sugeng.app.account.AccountManager
import com.galnolix.sugeng.model.api.APIManager
import com.galnolix.sugeng.model.api.ResponseResultCallback
import com.galnolix.sugeng.model.bean.RechargePlan
import com.galnolix.sugeng.model.bean.UserBalance
import com.galnolix.sugeng.pay.PayCallback
import com.galnolix.sugeng.pay.PayMethod
import com.galnolix.sugeng.pay.PaymentLauncher
import com.galnolix.sugeng.pay.RechargeOrder
import com.galnolix.sugeng.utils.DialogHelper
import com.galnolix.sugeng.view.actvitity.LoginActivity
import com.galnolix.sugeng.view.adapter.RechargePlanAdapter
import com.galnolix.sugeng.view.base.BaseFragment
import com.galnolix.sugeng.view.widget.GridSpacingDecoration
import com.orhanobut.logger.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class RechargeListFragment:BaseFragment() {
    companion object {
        const val RECHARGE_REQUEST_CODE = 2038
    }
    lateinit var listAdapter:RechargePlanAdapter
    var mTvAccountBalance:TextView?=null
    /**
     * Holds the plan-loading coroutine so onDestroyView can cancel it; because it runs in
     * GlobalScope, nothing else stops it when the view goes away.
     */
    private var fetchDataJob:Job?=null
    /**
     * Handed to the adapter at creation. Loaded plans arrive later through setNewData with a fresh
     * list.
     */
    val dataList = mutableListOf<RechargePlan>()
    override fun inflate(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_recharge_list,container,false)
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Dispatchers.Main posts the coroutine rather than running it inline, so its body, which
        // calls listAdapter, runs only after this method has assigned the adapter below.
        fetchData()
        listAdapter = RechargePlanAdapter(dataList)
        listAdapter.onAttachedToRecyclerView(requireView().findViewById(R.id.recycler_view))
        mTvAccountBalance = requireView().findViewById(R.id.tv_account_balance)
        requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = listAdapter
        // Three columns, matching the column count given to GridSpacingDecoration below; only the
        // last item can be widened.
        val layoutManager = GridLayoutManager(context, 3).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // The cash-balance plan, shown last, takes the whole row
                    if (position == listAdapter.itemCount - 1) {
                        // A missing item falls back to one cell. For example, with five paid plans
                        // and the cash plan, positions 0–4 fill one row and two cells of the next,
                        // and position 5 takes a whole row of its own.
                        val item = listAdapter.getItem(position) ?: return 1
                        return if (item.id == RechargePlan.LUCKY_MONEY_RECHARGE) {
                            spanCount
                        }else {
                            1
                        }
                    }
                    return 1
                }
            }
        }
        requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.recycler_view).addItemDecoration(GridSpacingDecoration(3, ConvertUtils.dp2px(22f), ConvertUtils.dp2px(22f), true))
        requireView().findViewById<RoundLinearLayout>(R.id.btn_wechat_pay)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // -1 means no plan is selected, which produces the toast below. Login is
                    // checked before the item, so a logged-out user goes to the login screen
                    // before any order is built.
                    if (listAdapter.selectedPosition != -1) {
                        val rechargePlan = listAdapter.getItem(listAdapter.selectedPosition)
                        if (AccountManager.getInstance().isLoggedIn()) {
                            if (rechargePlan != null) {
                                val order = PaymentLauncher.createPayOrder(rechargePlan, PayMethod.WECHAT)
                                // A new launcher is made on each tap, and results go to payList.
                                PaymentLauncher(requireActivity()).pay(order,payList)
                            } else {
                                Logger.e("选中item 为空")
                            }
                        } else {
                            ActivityUtils.startActivity(attachActivity, LoginActivity::class.java, R.anim.activity_forward_enter, R.anim.activity_forward_exit)
                        }
                    } else {
                        ToastUtils.showShort("请选中一个套餐")
                    }
                }
            })
        // Same flow as the WeChat button; only the PayMethod passed to createPayOrder differs.
        requireView().findViewById<RoundLinearLayout>(R.id.btn_alipay)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (listAdapter.selectedPosition != -1) {
                        val rechargePlan = listAdapter.getItem(listAdapter.selectedPosition)
                        if (AccountManager.getInstance().isLoggedIn()) {
                            if (rechargePlan != null) {
                                val order = PaymentLauncher.createPayOrder(rechargePlan, PayMethod.ALIPAY)
                                PaymentLauncher(requireActivity()).pay(order,payList)
                            } else {
                                Logger.e("选中item 为空")
                            }
                        } else {
                            ActivityUtils.startActivity(attachActivity, LoginActivity::class.java, R.anim.activity_forward_enter, R.anim.activity_forward_exit)
                        }
                    } else {
                        ToastUtils.showShort("请选中一个套餐")
                    }
                }
            })

        // Shows the in-app button only for the cash-balance plan and the third-party pay group for
        // every other plan.
        listAdapter.onPlanSelectedListener = object : RechargePlanAdapter.OnPlanSelectedListener {
            override fun onPlanSelected(position: Int, item: RechargePlan) {
                if (item.id == RechargePlan.LUCKY_MONEY_RECHARGE) {
                    requireView().findViewById<Group>(R.id.group_thirdparty_pay).visibility =
                        View.GONE
                    requireView().findViewById<TextView>(R.id.btn_test).visibility = View.VISIBLE
                } else {
                    requireView().findViewById<Group>(R.id.group_thirdparty_pay).visibility =
                        View.VISIBLE
                    requireView().findViewById<TextView>(R.id.btn_test).visibility = View.GONE
                }
            }
        }

        requireView().findViewById<TextView>(R.id.btn_test)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Unlike the pay buttons, a logged-out tap here does nothing and does not open
                    // the login screen.
                    if (AccountManager.getInstance().isLoggedIn()) {
                        rechargeInAppByCash()
                    }
                }
            })
    }

    override fun onResume() {
        super.onResume()
        // Called on every resume so the balance is current again after returning from login or a
        // payment.
        fetchAccountBalance()
    }

    private fun fetchAccountBalance(){
        if (AccountManager.getInstance().isLoggedIn()) {
            APIManager.get().api.getUserBalance(AccountManager.getInstance().getUserId().toString())
                .enqueue(object:ResponseResultCallback<UserBalance>(){
                    override fun onSuccess(call: retrofit2.Call<UserBalance>?, balance: UserBalance?) {
                        // Only the detached state is checked; a null balance leaves the old text
                        // in place, and a logged-out user gets no request at all.
                        if (!isDetached) {
                            if (balance != null) {
                                mTvAccountBalance?.text = "余额 ${balance.totalCoin}币"
                            }
                        }
                    }
                })
        }
    }

    private fun rechargeInAppByCash() {
        // Not kept in a Job, so onDestroyView does not cancel it; the isAttach check below guards
        // the UI work instead.
        GlobalScope.launch(Dispatchers.Main) {
            DialogHelper.showDefaultLoading()
            try {
                // The response body is not used: reaching the next line without an exception
                // counts as success.
                APIManager.get().api.rechargeByCash().await()
                if (isAttach()) {
                    ToastUtils.showShort(resources.getString(R.string.recharge_success))
                    attachActivity?.setResult(Activity.RESULT_OK)
                    attachActivity?.finish()
                }
            } catch (e: Exception) {
                ToastUtils.showShort("出错啦")
            } finally {
                // Runs on success and on failure, so the loading dialog shown above is always
                // dismissed.
                DialogHelper.dismissLoading()
            }
        }
    }

    private fun fetchData() {
        fetchDataJob = GlobalScope.launch (Dispatchers.Main){
            try {
                val response = APIManager.get().api.getRechargePlans().await()
                val list = mutableListOf<RechargePlan>()
                // If the job was cancelled or the fragment detached while waiting, the response is
                // dropped and the view is left unchanged.
                if (isActive && isAttach()) {
                    list.addAll(response.rechargeRules)
                    // A remaining cash balance is offered as an extra plan
                    if (response.cashBalance != 0F) {
                        // Gets the LUCKY_MONEY_RECHARGE id so the span lookup and the selection
                        // listener can recognise it; it is added last, which the span lookup's
                        // last-position check relies on.
                        val item = RechargePlan(
                            RechargePlan.LUCKY_MONEY_RECHARGE,
                            response.cashBalance,
                            response.coinAmount,
                            response.coinBouns
                        )
                        item.giftProportion = response.giftProportion
                        list.add(item)
                    }
                    // The adapter gets the new list, while dataList, which it was built with,
                    // stays empty.
                    listAdapter.setNewData(list)
                    // The pay buttons appear only once the plans have loaded.
                    requireView().findViewById<Group>(R.id.group_thirdparty_pay).visibility =
                        View.VISIBLE
                }
            } catch (e: Exception) {
                // On a network or parsing failure the error is logged and a toast is shown, and
                // the grid keeps no plans.
                Log.d("Fragment", e.toString())
                ToastUtils.showShort("出错啦")
            }
        }
    }

    /**
     * One callback shared by both pay buttons. Each method returns early when the fragment is no
     * longer attached, because resources and attachActivity need a host.
     */
    private val payList = object : PayCallback {
        override fun onPaySuccess(payOrder: RechargeOrder) {
            Logger.d("pay success")
            if (!isAttach()) {
                return
            }
            ToastUtils.showShort(resources.getString(R.string.recharge_success))
            attachActivity?.apply {
                setResult(Activity.RESULT_OK)
                finish()
            }
        }

        override fun onPayFailure(payOrder: RechargeOrder, errMsg: String?) {
            Logger.d("pay on err $errMsg")
            if (!isAttach()) {
                return
            }
            ToastUtils.showShort(resources.getString(R.string.recharge_failed))
        }

        // A cancelled payment shows the same failure text as onPayFailure.
        override fun onPayCancel(payOrder: RechargeOrder) {
            Logger.d("pay on cancel")
            if (!isAttach()) {
                return
            }
            ToastUtils.showShort(resources.getString(R.string.recharge_failed))
        }
    }
    override fun onDestroyView() {
        super.onDestroyView()
        // Only the plan-loading job is cancelled here. The balance request and the cash-recharge
        // coroutine are not tracked, so they can still finish after the view is gone.
        fetchDataJob?.apply {
            if (isActive) {
                cancel()
            }
        }
    }
}
