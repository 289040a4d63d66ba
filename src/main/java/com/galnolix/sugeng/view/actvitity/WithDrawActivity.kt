/*
 * Shows the cash balance, the amounts that can be withdrawn and the past withdrawals, and submits
 * a withdrawal. Both network calls run as coroutines on the main thread and await Retrofit calls.
 * loadPackage fills the plans list and the balance. withdraw submits the plan at the adapter's
 * selected position, then reloads the balance and refreshes the record fragment.
 */
package com.galnolix.sugeng.view.actvitity

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.galnolix.common.util.ConvertUtils
import com.galnolix.common.util.FragmentUtils
import com.galnolix.common.util.ToastUtils
import com.galnolix.sugeng.R
import com.galnolix.sugeng.model.api.APIManager
import com.galnolix.sugeng.model.api.ErrorUtils
import com.galnolix.sugeng.model.bean.WithdrawPlan
import com.galnolix.sugeng.utils.DialogHelper
import com.galnolix.sugeng.view.adapter.WithdrawPlanAdapter
import com.galnolix.sugeng.view.base.BaseActivity
import com.galnolix.sugeng.view.base.BaseFragment
import com.galnolix.sugeng.view.fragment.WithdrawRecordLIstFramgnet
import com.galnolix.sugeng.view.header.DefaultHeaderView
import com.galnolix.sugeng.view.widget.GridSpacingDecoration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import retrofit2.HttpException
import java.text.NumberFormat

/**
 * Withdrawal of the cash balance (from the wallet's lucky-money entries): the cash balance and the
 * withdraw amounts (getWithdrawPackage), a withdrawal of the chosen amount (doWidthDraw, refused by
 * the server without enough cash balance) and the list of past withdrawals below.
 */
class WithDrawActivity : BaseActivity() {

    /**
     * Filled in place by loadPackage and indexed by withdraw through the adapter's
     * selectedPosition.
     */
    private val plans = mutableListOf<WithdrawPlan>()
    private lateinit var planAdapter: WithdrawPlanAdapter
    /**
     * Holds the latest loadPackage job so onDestroy can cancel it.
     */
    private var loadJob: Job? = null

    override fun initBeforeCreate() {
        DefaultHeaderView.Builder(this)
                .setTitle("提现")
                .build()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_withdraw)

        planAdapter = WithdrawPlanAdapter(plans)
        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        // A three-column grid of amounts, with 15dp spacing both across and down.
        recyclerView.layoutManager = GridLayoutManager(this, 3)
        recyclerView.addItemDecoration(GridSpacingDecoration(3, ConvertUtils.dp2px(15f), ConvertUtils.dp2px(15f), true))
        recyclerView.adapter = planAdapter

        findViewById<TextView>(R.id.btn_withdraw).setOnClickListener {
            withdraw()
        }

        // The record list is added only on first creation; a recreated activity gets it back from
        // the saved state.
        if (savedInstanceState == null) {
            val fragment = BaseFragment.newInstance(WithdrawRecordLIstFramgnet::class.java, null)
            FragmentUtils.replaceFragment(supportFragmentManager, fragment, R.id.withdraw_record_container, false)
        }
        // The balance and amounts are fetched on every creation, recreation included.
        loadPackage()
    }

    private fun loadPackage() {
        // On Dispatchers.Main, so the code after await touches views on the main thread.
        loadJob = GlobalScope.launch(Dispatchers.Main) {
            try {
                val withdrawPackage = APIManager.get().api.getWithdrawPackage().await()
                // The request can finish after the screen closes, so nothing is shown then.
                if (isFinishing || isDestroyed) {
                    return@launch
                }
                findViewById<TextView>(R.id.tv_cash_balance).text =
                        NumberFormat.getInstance().format(withdrawPackage.balance) + " 元"
                plans.clear()
                plans.addAll(withdrawPackage.amountConfig)
                // Each load selects the first amount again. With no amounts, position 0 fails
                // withdraw's range check, so the user gets the "choose an amount" toast.
                planAdapter.selectedPosition = 0
                planAdapter.notifyDataSetChanged()
            } catch (e: Exception) {
                if (!isFinishing && !isDestroyed) {
                    ToastUtils.showShort(errorMessage(e))
                }
            }
        }
    }

    private fun withdraw() {
        val position = planAdapter.selectedPosition
        // Covers an empty plan list and an unselected position, such as -1.
        if (position < 0 || position >= plans.size) {
            ToastUtils.showShort("请选择提现金额")
            return
        }
        // The plan is taken before launching, so a reload during the request can't change which
        // amount was sent.
        val plan = plans[position]
        GlobalScope.launch(Dispatchers.Main) {
            // The dialog is dismissed in finally, so it closes on success, on error and on the
            // early return.
            DialogHelper.showDefaultLoading()
            try {
                APIManager.get().api.doWidthDraw(plan.id).await()
                if (isFinishing || isDestroyed) {
                    return@launch
                }
                ToastUtils.showShort("提现申请已提交")
                // The new record and the lower balance come from the server.
                loadPackage()
                // The record list is refreshed only if the container really holds it.
                val fragment = supportFragmentManager.findFragmentById(R.id.withdraw_record_container)
                if (fragment is WithdrawRecordLIstFramgnet) {
                    fragment.onRefresh()
                }
            } catch (e: Exception) {
                if (!isFinishing && !isDestroyed) {
                    ToastUtils.showShort(errorMessage(e))
                }
            } finally {
                DialogHelper.dismissLoading()
            }
        }
    }

    /**
     * The server's own message for a refused request, else a generic one.
     */
    private fun errorMessage(e: Exception): String {
        // Only an HTTP error has a body to parse; anything else, e.g. a network failure, gets
        // "出错啦".
        if (e is HttpException) {
            val error = ErrorUtils.parseError(e.response())
            if (error != null && !error.errorUserMsg.isNullOrEmpty()) {
                return error.errorUserMsg
            }
        }
        return "出错啦"
    }

    override fun onDestroy() {
        // The load is cancelled before the activity is torn down, so its coroutine stops waiting
        // for the network.
        loadJob?.cancel()
        super.onDestroy()
    }
}
