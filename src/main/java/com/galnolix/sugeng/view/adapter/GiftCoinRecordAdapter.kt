/*
 * Binds gift coin records into rows showing the amount and an expiry line built from a fixed
 * prefix plus endTime. The status passed to the constructor colours every amount: textColorPrimary
 * when it equals "valid", and textColorSecondary for any other value.
 */
package com.galnolix.sugeng.view.adapter

import android.text.TextUtils
import com.fold.recyclyerview.BaseRecyclerAdapter
import com.fold.recyclyerview.ViewHolder
import com.galnolix.common.util.Abase
import com.galnolix.sugeng.R
import com.galnolix.sugeng.model.bean.GiftCoinRecord

class GiftCoinRecordAdapter(status: String?) : BaseRecyclerAdapter<GiftCoinRecord, ViewHolder>(R.layout.item_gift_coin_record) {

    private val status: String?

    init {
        this.status = status
    }

    override fun convert(holder: ViewHolder?, item: GiftCoinRecord?) {
        if (holder == null || item == null) return
        // With a null status, convert returns before setting any view.
        if (status == null)
            return

        if (TextUtils.equals(status, "valid")) {
            holder.setTextColor(R.id.tv_coin_amount, Abase.getResources().getColor(R.color.textColorPrimary))
        } else {
            holder.setTextColor(R.id.tv_coin_amount, Abase.getResources().getColor(R.color.textColorSecondary))
        }

        holder.setText(R.id.tv_coin_amount, item.amount.toString())
        holder.setText(R.id.tv_time, "有效期至" + item.endTime)
    }
}
