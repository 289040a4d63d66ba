/*
 * Lists books that have auto-buy turned on and lets the user turn it off for one book. When a
 * row's switch is clicked, a confirmation dialog opens. Confirming sends subscribeAutoBuy with 0
 * for that book; on success the row is removed from the list, and an empty list triggers
 * onRefresh. Cancelling, or closing the dialog by tapping outside it, sets the switch back to
 * checked. Loading goes through AutoBuyPrefPresenter by way of BaseListFragment, and errors
 * replace the error view's text with a no-books message.
 */
package com.galnolix.xingyue.view.fragment

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.fold.dialog.listener.OnDialogClickListener
import com.fold.recyclyerview.flexibledivider.HorizontalDividerItemDecoration
import com.galnolix.common.util.ConvertUtils
import com.galnolix.common.widget.switchbutton.SwitchButton
import com.galnolix.xingyue.R
import com.galnolix.xingyue.app.account.AccountHelper
import com.galnolix.xingyue.presenter.AutoBuyPrefPresenter
import com.galnolix.xingyue.model.api.APIError
import com.galnolix.xingyue.model.api.APIManager
import com.galnolix.xingyue.model.api.ResponseResultCallback
import com.galnolix.xingyue.model.bean.AutoBuyPrefItem
import com.galnolix.xingyue.view.adapter.AutoBuyListAdapter
import com.galnolix.xingyue.view.base.BaseListFragment
import com.galnolix.xingyue.view.widget.HeaderImgDialog
import com.orhanobut.logger.Logger

import okhttp3.ab

import retrofit2.Call

class AutoBuyPrefListFragment : BaseListFragment<AutoBuyPrefItem, AutoBuyPrefPresenter, AutoBuyListAdapter>() {

    /**
     * Kept as a field so the switch listener and the divider provider can reach the adapter made
     * in createAdapter; it stays null until createAdapter runs.
     */
    var autoBuyListAdapter: AutoBuyListAdapter? = null

    override fun createAdapter(): AutoBuyListAdapter {
        autoBuyListAdapter = AutoBuyListAdapter()
        return autoBuyListAdapter!!
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Because of the ?. call, no switch listener is attached if autoBuyListAdapter is still
        // null at this point.
        autoBuyListAdapter?.setOnSwitchClickListener(object : AutoBuyListAdapter.OnSwitchClickListener {
            // Both ways of dismissing the dialog set btnSwitch back to checked; only confirming
            // leaves the switch as the user left it.
            override fun onSwitchClick(item: AutoBuyPrefItem, btnSwitch: SwitchButton) {
                val cancelSubDialog = HeaderImgDialog.Builder(childFragmentManager)
                        .setTitle("关闭自动订阅")
                        .setTitleColor(R.color.colorAccent)
                        .setContent("关闭后，会影响阅读体验の~(,,´•ω•)ノ")
                        .setContentColor(R.color.textColor1)
                        .setNegativeText("我再想想")
                        .setPositiveText("确定")
                        .setOnPositiveClickListener(object : OnDialogClickListener {
                            override fun onClick() {
                                // keep a reference to the list shown when the dialog was confirmed
                                val items = autoBuyListAdapter?.data
                                APIManager.get()
                                        .api
                                        .subscribeAutoBuy(AccountHelper.get().userId, item.bid, 0)

                                        .enqueue(object : ResponseResultCallback<ab>() {
                                            override fun onSuccess(call: Call<ab>, data: ab) {
                                                Logger.a("订阅修改成功")
                                                // The response can arrive after the fragment has
                                                // detached; returning early keeps the callback from
                                                // touching the adapter or the views.
                                                if (!isAttach()) {
                                                    return
                                                }
                                                // Removes the row from the list captured at confirm
                                                // time, then redraws. If that was the last row, for
                                                // example one row left and now none, onRefresh
                                                // reloads through the presenter.
                                                items?.remove(item)
                                                autoBuyListAdapter?.notifyDataSetChanged()
                                                if (items?.size == 0) {
                                                    onRefresh()
                                                }

                                            }

                                            // After the base failure handling runs, the error is
                                            // only logged; the row stays in the list.
                                            override fun onFail(call: Call<*>?, e: APIError?) {
                                                super.onFail(call, e)
                                                Logger.a(e?.errorMessage)
                                            }
                                        })
                            }
                        })
                        .setOnNegativeClickListener(object : OnDialogClickListener {
                            override fun onClick() {
                                if (!isAttach()) {
                                    return
                                }
                                btnSwitch.setChecked(true)
                            }
                        })
                        .show()
                // Closing the dialog from outside is handled like the negative button, but only
                // while the fragment is still attached.
                cancelSubDialog?.setOutCloseListener {
                    if (!isAttach()) {
                        return@setOutCloseListener
                    }
                    btnSwitch.setChecked(true)
                }
            }
        })
    }

    override fun createPresenter(): AutoBuyPrefPresenter {
        return AutoBuyPrefPresenter(this)
    }

    /**
     * Each divider is 1dp thick with a 78dp left inset and no right inset.
     */
    override fun getItemDecoration(): RecyclerView.ItemDecoration {
        return HorizontalDividerItemDecoration.Builder(context)
                .margin(ConvertUtils.dp2px(78.toFloat()), 0)
                .size(ConvertUtils.dp2px(1.toFloat()))
                .colorResId(R.color.comment_divider)
                .visibilityProvider { i, view ->
                    val integer = autoBuyListAdapter?.headerLayoutCount
                    integer!! > 0 && i == 0 && i == autoBuyListAdapter?.itemCount
                }
                .build() as RecyclerView.ItemDecoration
    }

    /**
     * Runs the base error handling first, then replaces the error text with a message saying no
     * books have auto-buy on yet.
     */
    override fun handleError(error: APIError) {
        super.handleError(error)
        mErrorView?.findViewById<TextView>(R.id.error_text)?.setText("暂无自动购买书籍，开启后阅读更爽快~")
    }
}
