/*
 * Shows the list of recharge plans with the account's coin balance above it, and lets the user pay
 * for the selected plan with one of two payment buttons. The base list class receives the adapter,
 * presenter, divider, layout and paging choice supplied here. onViewCreated finds the balance
 * label and wires both buttons, and onResume refreshes the balance each time the screen comes
 * back. A button press reads the adapter's selected position and sends a logged-out user to login.
 * Otherwise it builds a PayOrder from the chosen plan and hands it to PayProcessor, and on success
 * finishes the host activity with RESULT_OK.
 */
package com.galnolix.xingyue.view.fragment

import android.app.Activity
import android.os.Bundle
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.fold.recyclyerview.flexibledivider.FlexibleDividerDecoration
import com.fold.recyclyerview.flexibledivider.HorizontalDividerItemDecoration
import com.galnolix.common.util.ActivityUtils
import com.galnolix.common.util.ConvertUtils
import com.galnolix.common.util.ToastUtils
import com.galnolix.common.widget.RoundLinearLayout
import com.galnolix.xingyue.R
import com.galnolix.xingyue.app.account.AccountHelper
import com.galnolix.xingyue.presenter.RechargeListPresenter
import com.galnolix.xingyue.model.api.APIManager
import com.galnolix.xingyue.model.api.ResponseResultCallback
import com.galnolix.xingyue.model.bean.RechargePlan
import com.galnolix.xingyue.model.bean.UserBalance
import com.galnolix.xingyue.pay.PayCallback
import com.galnolix.xingyue.pay.PayMethod
import com.galnolix.xingyue.pay.PayOrder
import com.galnolix.xingyue.pay.PayProcessor
import com.galnolix.xingyue.view.actvitity.LoginActivity
import com.galnolix.xingyue.view.adapter.RechargePlanAdapter
import com.galnolix.xingyue.view.base.BaseListFragment
import com.orhanobut.logger.Logger
import retrofit2.Call

/**
 * 充值列表页
 */
class RechargeListFragment : BaseListFragment<RechargePlan, RechargeListPresenter, RechargePlanAdapter>() {

    /**
     * Balance label, null until onViewCreated finds it. The balance callback writes to it through
     * a safe call, so a reply that arrives before then changes nothing.
     */
    var mTvAccountBalance : TextView? = null

    /**
     * Both pay buttons cast mListAdapter back to RechargePlanAdapter to read getSelectedPosition.
     * If the adapter were of another type, their is-checks would make the buttons do nothing.
     */
    override fun createAdapter(): RechargePlanAdapter? {
        return RechargePlanAdapter()
    }

    /**
     * Presenter built with this fragment as its view.
     */
    override fun createPresenter(): RechargeListPresenter {
        return RechargeListPresenter(this)
    }

    /**
     * Divider between plan rows, with dp sizes converted to pixels for the current screen density.
     * The visibility provider decides for each position whether the divider is drawn.
     */
    override fun getItemDecoration(): RecyclerView.ItemDecoration {
        val divider = HorizontalDividerItemDecoration.Builder(context)
                .a(ConvertUtils.dp2px(15f), ConvertUtils.dp2px(15f))
                .c(ConvertUtils.dp2px(1f))
                .b(R.color.comment_divider)
                .visibilityProvider(object : FlexibleDividerDecoration.VisibilityProvider {

                    override fun shouldHideDivider(position: Int, parent: RecyclerView): Boolean {
                        return mListAdapter.headerLayoutCount > 0 && position == 0 && position == mListAdapter.itemCount
                    }
                })
                .build()
        return divider
    }

    /**
     * super runs first so the base class finishes its own view setup before the child lookups
     * below, each of which uses getView()!! and expects its id to exist in fragment_recharge_list.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Calls the adapter's onAttachedToRecyclerView directly with this layout's recycler_view,
        // instead of leaving that call to RecyclerView.
        mListAdapter.onAttachedToRecyclerView(getView()!!.findViewById(R.id.recycler_view))

        mTvAccountBalance = getView()!!.findViewById<AppCompatTextView>(R.id.tv_account_balance)


        // The checks run in a fixed order. With no plan selected (NO_POSITION, -1), the user only
        // sees a toast, even when logged out. With a plan selected but no login, LoginActivity
        // opens and the method returns before any order exists. Only a logged-in user with a
        // non-null plan reaches PayProcessor.
        getView()!!.findViewById<RoundLinearLayout>(R.id.btn_wechat_pay)
                .setOnClickListener(object : View.OnClickListener{
                    override fun onClick(v: View?) {
                        if (mListAdapter is RechargePlanAdapter){

                            if ((mListAdapter as RechargePlanAdapter).getSelectedPosition() != RecyclerView.NO_POSITION){

                                val selectedItem : RechargePlan? = (mListAdapter as RechargePlanAdapter).getItem((mListAdapter as RechargePlanAdapter).getSelectedPosition())
                                if (AccountHelper.get().isLogin() != true){
                                    ActivityUtils.startActivity(attachActivity,
                                            LoginActivity::class.java,
                                            R.anim.activity_forward_enter, R.anim.activity_forward_exit)
                                    return
                                }
                                if (selectedItem != null){
                                    // The order carries the plan's id as chargeId, its coinAmount
                                    // as rechargeAmount, WECHAT as the method, and the current uid
                                    // as text.
                                    val rechargeOrder = PayOrder()
                                    rechargeOrder.chargeId = selectedItem.id
                                    rechargeOrder.rechargeAmount = selectedItem.coinAmount
                                    rechargeOrder.payMethod = PayMethod.WECHAT
                                    rechargeOrder.uid = AccountHelper.get().uid.toString()

                                    // A new PayProcessor is created on each click and tied to the
                                    // host activity; activity!! throws if the fragment has no
                                    // activity at that moment.
                                    val rechargeProcessor = PayProcessor(activity!!)
                                    rechargeProcessor.pay(rechargeOrder,object : PayCallback{
                                        override fun onCancel(mPayOrder: PayOrder) {
                                            Logger.a("pay on cancel")
                                            // Each callback logs first, then stops when isAttach
                                            // is false, because getResources and the host activity
                                            // are not usable once the fragment has left it.
                                            if (!isAttach){
                                                return
                                            }
                                            ToastUtils.showShort(resources.getString(R.string.recharge_failed))
                                        }

                                        override fun onError(mPayOrder: PayOrder, errMsg: String?) {
                                            Logger.a("pay on err $errMsg")
                                            if (!isAttach){
                                                return
                                            }
                                            // Unlike the Alipay handler, this shows the
                                            // processor's own error text, which may be null.
                                            ToastUtils.showShort(errMsg)
                                        }

                                        override fun onSuccess(mPayOrder: PayOrder) {
                                            Logger.a("pay success")
                                            if (!isAttach){
                                                return
                                            }
                                            ToastUtils.showShort(resources.getString(R.string.recharge_success))

                                            // Setting RESULT_OK before finish lets an activity
                                            // that started this screen for a result see that the
                                            // recharge succeeded. When attachActivity is null,
                                            // both calls are skipped.
                                            attachActivity?.setResult(Activity.RESULT_OK)
                                            attachActivity?.finish()

                                        }

                                    })
                                } else{
                                    Logger.b("选中item 为空")
                                }

                            } else{
                                ToastUtils.showShort("请选中一个套餐")
                            }
                        }
                    }
                })


        // Same flow as the WeChat button but with PayMethod.ALIPAY. The only other difference is
        // onError, which shows the generic failure string instead of errMsg.
        getView()!!.findViewById<RoundLinearLayout>(R.id.btn_alipay)
                .setOnClickListener(object : View.OnClickListener{
                    override fun onClick(v: View?) {
                        if (mListAdapter is RechargePlanAdapter){

                            if ((mListAdapter as RechargePlanAdapter).getSelectedPosition() != RecyclerView.NO_POSITION){

                                val selectedItem : RechargePlan? = (mListAdapter as RechargePlanAdapter).getItem((mListAdapter as RechargePlanAdapter).getSelectedPosition())
                                if (AccountHelper.get().isLogin() != true){
                                    ActivityUtils.startActivity(attachActivity,
                                            LoginActivity::class.java,
                                            R.anim.activity_forward_enter, R.anim.activity_forward_exit)
                                    return
                                }
                                if (selectedItem != null){
                                    val rechargeOrder = PayOrder()
                                    rechargeOrder.chargeId = selectedItem.id
                                    rechargeOrder.rechargeAmount = selectedItem.coinAmount
                                    rechargeOrder.payMethod = PayMethod.ALIPAY
                                    rechargeOrder.uid = AccountHelper.get().uid.toString()

                                    val rechargeProcessor = PayProcessor(activity!!)
                                    rechargeProcessor.pay(rechargeOrder,object : PayCallback{
                                        override fun onCancel(mPayOrder: PayOrder) {
                                            Logger.a("pay on cancel")
                                            if (!isAttach){
                                                return
                                            }
                                            ToastUtils.showShort(resources.getString(R.string.recharge_failed))
                                        }

                                        override fun onError(mPayOrder: PayOrder, errMsg: String?) {
                                            Logger.a("pay on err $errMsg")
                                            if (!isAttach){
                                                return
                                            }
                                            ToastUtils.showShort(resources.getString(R.string.recharge_failed))
                                        }

                                        override fun onSuccess(mPayOrder: PayOrder) {
                                            Logger.a("pay success")
                                            if (!isAttach){
                                                return
                                            }
                                            ToastUtils.showShort(resources.getString(R.string.recharge_success))

                                            attachActivity?.setResult(Activity.RESULT_OK)
                                            attachActivity?.finish()
                                        }

                                    })
                                } else{
                                    Logger.b("选中item 为空")
                                }

                            } else{
                                ToastUtils.showShort("请选中一个套餐")
                            }
                        }
                    }
                })

    }


    /**
     * The layout must contain recycler_view, tv_account_balance, btn_wechat_pay and btn_alipay,
     * since onViewCreated looks up each one and uses it without a null check.
     */
    override fun getLayoutId(): Int {
        return R.layout.fragment_recharge_list
    }

    /**
     * The plan list is shown as a single page, with no extra loading when the user scrolls to the
     * end.
     */
    override fun isLoadMoreEnable(): Boolean {
        return false
    }

    /**
     * Refreshes the balance on every resume, which also covers returning from LoginActivity after
     * the user has signed in.
     */
    override fun onResume() {
        super.onResume()
        fetchAccountBalance()
    }

    /**
     * Does nothing when logged out, leaving the label as the layout set it. Otherwise it requests
     * the balance for the current uid asynchronously through enqueue.
     */
    private fun fetchAccountBalance(){
        if (AccountHelper.get().isLogin()){
            APIManager.get().api.getUserBalance(AccountHelper.get().uid.toString())
                    .enqueue(object :ResponseResultCallback<UserBalance>(){
                        override fun onSuccess(call: Call<UserBalance>, balance: UserBalance?) {

                            // Stops if the fragment has been detached or the reply carried no
                            // balance, so totalCoin is only read from a non-null object.
                            if (isDetached || balance == null){
                                return
                            }

                            mTvAccountBalance?.let {
                                // Puts totalCoin into a fixed label; for example, totalCoin 120
                                // gives the text 余额 120币.
                                it.text = "余额 ${balance.totalCoin}币"
                            }

                        }
                    })
        }

    }


    /**
     * Kept in the companion object so other classes can read RECHARGE_REQUEST_CODE without an
     * instance of this fragment.
     */
    companion object {
        const val RECHARGE_REQUEST_CODE = 2038
    }
}
