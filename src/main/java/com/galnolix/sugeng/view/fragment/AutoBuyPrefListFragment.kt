/*
 * Lists books that have auto-buy turned on, using the base list fragment with AutoBuyPrefPager
 * loading pages into AutoBuyPrefAdapter. Turning a switch off opens a confirmation dialog.
 * Confirming calls subscribeAutoBuy with 0 for that book, removes it from the list on success, and
 * refreshes once the list is empty. Cancelling or closing the dialog from outside puts the switch
 * back on. Every callback returns early if the fragment is no longer attached.
 */
package com.galnolix.sugeng.view.fragment

import android.content.DialogInterface
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.fold.dialog.listener.DialogEventListener
import com.fold.recyclyerview.flexibledivider.HorizontalDividerItemDecoration
import com.fold.recyclyerview.flexibledivider.FlexibleDividerDecoration
import com.galnolix.common.util.ConvertUtils
import com.galnolix.common.widget.switchbutton.SwitchButton
import com.galnolix.sugeng.R
import com.galnolix.sugeng.app.account.AccountManager
import com.galnolix.sugeng.model.api.APIError
import com.galnolix.sugeng.model.api.APIManager
import com.galnolix.sugeng.model.api.ResponseResultCallback
import com.galnolix.sugeng.model.bean.AutoBuyPrefItem
import com.galnolix.sugeng.paging.AutoBuyPrefPager
import com.galnolix.sugeng.view.adapter.AutoBuyPrefAdapter
import com.galnolix.sugeng.view.base.BaseListFragment
import com.galnolix.sugeng.view.widget.HeaderImgDialog
import com.orhanobut.logger.Logger

import retrofit2.Call

import okhttp3.ResponseBody

class AutoBuyPrefListFragment : BaseListFragment<AutoBuyPrefItem,AutoBuyPrefPager, AutoBuyPrefAdapter>() {

    /**
     * Set by createAdapter. If it is still null when onViewCreated runs, the ?. call below skips
     * attaching the toggle listener.
     */
    var autoBuyListAdapter: AutoBuyPrefAdapter? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)

        // The switch has already flipped off when this fires. The dialog either confirms that
        // change on the server or reverts the switch.
        autoBuyListAdapter?.setOnAutoBuyToggleListener(object : AutoBuyPrefAdapter.OnAutoBuyToggleListener {

            override fun onAutoBuyToggled(item: AutoBuyPrefItem, btnSwitch: SwitchButton) {

                // 弹窗提示 关闭这个书的订阅状态
                val builder = HeaderImgDialog.Builder(childFragmentManager)

                val autoBuyDialog = builder.setTitle("关闭自动订阅")
                        .setTitleColor2(R.color.colorAccent)
                        .setDesc("关闭后，会影响阅读体验の~(,,´•ω•)ノ")
                        .setDescColor2(R.color.textColor1)
                        .setCancelTxt("我再想想")
                        .setConfirmTxt("确定")
                        .setConfirmClickListener(object : DialogEventListener {

                            override fun onPositive() {

                                // Keeps a reference to the adapter's own data list, so removing
                                // the item later changes what the adapter shows.
                                val list = autoBuyListAdapter?.data

                                // Sends the user id, the book id and 0 for this book.
                                APIManager.get().api.subscribeAutoBuy(AccountManager.getInstance().userId, item.bid, 0)
                                        .enqueue(object : ResponseResultCallback<ResponseBody>() {

                                            override fun onFail(call: Call<ResponseBody>?, error: APIError?) {

                                                super.onFail(call, error)

                                                Logger.d(error?.errorMessage)
                                            }

                                            override fun onSuccess(call: Call<ResponseBody>?, t: ResponseBody?) {

                                                Logger.d("订阅修改成功")

                                                // The response can arrive after the fragment is
                                                // gone. In that case the list and adapter are left
                                                // untouched.
                                                if (!isAttach()) return

                                                list?.remove(item)

                                                autoBuyListAdapter?.notifyDataSetChanged()

                                                // 再加载一页
                                                if (list?.size == 0) {

                                                    onRefresh()
                                                }
                                            }
                                        })
                            }
                        })
                        .setCancelClickListener(object : DialogEventListener {

                            // Backing out means auto-buy stays on, so the switch is rechecked to
                            // match.
                            override fun onNegative() {

                                if (!isAttach()) return

                                btnSwitch.setChecked(true)
                            }
                        })
                        .show()

                // If show() returns null, ?. skips this, and closing from outside will not restore
                // the switch.
                autoBuyDialog?.setOutCloseListener(object : HeaderImgDialog.DialogOutCloseListener {

                    override fun onDialogClosed(dialog: DialogInterface?) {

                        if (!isAttach()) return

                        btnSwitch.setChecked(true)
                    }

                })
            }
        })
    }

    /**
     * Keeps the instance so the toggle listener and the divider provider can reach it.
     */
    override fun createAdapter(): AutoBuyPrefAdapter {

        this.autoBuyListAdapter = AutoBuyPrefAdapter()

        return this.autoBuyListAdapter as AutoBuyPrefAdapter
    }

    override fun createPresenter(): AutoBuyPrefPager {

        return AutoBuyPrefPager(this)
    }

    override fun getItemDecoration(): RecyclerView.ItemDecoration {

        // The divider is 1dp high, inset 78dp from the left, with no right margin.
        return HorizontalDividerItemDecoration.Builder(context)
                .margin(ConvertUtils.dp2px(78f), 0)
                .size(ConvertUtils.dp2px(1f))
                .colorResId(R.color.comment_divider)
                .visibilityProvider(object : FlexibleDividerDecoration.VisibilityProvider {

                    // Returns true only when a header exists, the position is 0, and that position
                    // also equals the adapter's item count. In every other case the divider is
                    // shown.
                    override fun shouldHideDivider(position: Int, parent: RecyclerView?): Boolean {

                        val headerCount = autoBuyListAdapter?.headerLayoutCount

                        return if (headerCount!! > 0 && position == 0) {

                            val itemCount = autoBuyListAdapter?.itemCount

                            itemCount != null && position == itemCount
                        } else {
                            false
                        }
                    }
                })
                .build()
    }

    /**
     * After the base error handling, the error view's text is replaced with the empty auto-buy
     * message.
     */
    override fun handleError(error: APIError?) {

        super.handleError(error)

        if (mErrorView != null) {

            mErrorView.findViewById<TextView>(R.id.error_text).text = "暂无自动购买书籍，开启后阅读更爽快~"
        }
    }
}
