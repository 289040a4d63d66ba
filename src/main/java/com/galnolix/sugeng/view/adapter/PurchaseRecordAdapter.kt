/*
 * Binds purchase records into rows that show a fixed reward image as cover, the record type as
 * title, its time, and an amount text from formatAmount. The btn_switch view is always hidden.
 */
package com.galnolix.sugeng.view.adapter

import com.fold.recyclyerview.BaseRecyclerAdapter
import com.fold.recyclyerview.ViewHolder
import com.galnolix.common.widget.RoundedImageView
import com.galnolix.sugeng.R
import com.galnolix.sugeng.model.bean.PurchaseRecord

class PurchaseRecordAdapter : BaseRecyclerAdapter<PurchaseRecord, ViewHolder>(R.layout.other_purchae_item) {

    override fun convert(holder: ViewHolder?, item: PurchaseRecord?) {
        if (holder == null || item == null) return

        val bookCover = holder.getView(R.id.iv_cover) as RoundedImageView
        bookCover.setImageResource(R.drawable.bg_reward)
        holder.setText(R.id.tv_bookName, item.type)
        holder.setText(R.id.tv_deal_amount, formatAmount(item))
        holder.setText(R.id.tv_time, item.time)
        holder.setVisible(R.id.btn_switch, false)
    }


    /**
     * Appends each non-zero part in fixed order: recharge coins, gift coins, then cash. For
     * example, rechargeAmount 100, giveAmount 0 and cashAmount 10.0 give "100 充值币 10.0 元". All
     * zero, or a null item, give an empty string.
     */
    private fun formatAmount(item: PurchaseRecord?): String {
        val sb = StringBuilder()
        if (item != null) {
            if (item.rechargeAmount != 0) {
                sb.append(item.rechargeAmount.toString() + " 充值币 ")
            }
            if (item.giveAmount != 0) {
                sb.append(item.giveAmount.toString() + " 赠送币 ")
            }
            if (item.cashAmount != 0f) {
                sb.append(item.cashAmount.toString() + " 元")
            }
        }
        return sb.toString()
    }

}
