/*
 * Lists recharge history rows. Each row has a fixed "充值" label, a combined amount line, the
 * business type and the time.
 */
package com.galnolix.sugeng.view.adapter

import android.text.TextUtils

import com.fold.recyclyerview.BaseRecyclerAdapter
import com.fold.recyclyerview.ViewHolder
import com.galnolix.sugeng.R
import com.galnolix.sugeng.model.bean.RechargeRecord

/**
 * rechange record adapter
 */
class RechargeRecordAdapter : BaseRecyclerAdapter<RechargeRecord,ViewHolder>(R.layout.item_recharge_reord) {

    override fun convert(helper: ViewHolder?, item: RechargeRecord?) {

        if (helper == null || item == null) return

        helper.setText(R.id.tv_record_type, "充值")

        helper.setText(R.id.tv_coin_amount, buildAmountText(item))

        helper.setText(R.id.tv_transaction_desc, item.business_type)

        helper.setText(R.id.tv_trade_time, item.time)
    }

    /**
     * Appends only the non-zero parts. For example, recharge 100, gift 20 and cash 5 under another
     * business type give "+100币+20币+现金5". Cash is left out for "现金红包充值", and all zeros give an
     * empty string.
     */
    private fun buildAmountText(item: RechargeRecord): String {

        val sb = StringBuilder()

        if (item.rechargeAmount != 0) {
            sb.append("+${item.rechargeAmount}币")
        }

        if (item.giveAmount != 0) {
            sb.append("+${item.giveAmount}币")
        }

        if (item.cashAmount > 0 && !TextUtils.equals("现金红包充值",item.business_type)) {
            sb.append("+现金${item.cashAmount}")
        }

        return sb.toString()
    }
}
