/*
 * Fills each withdrawal record row with the amount, a fixed "元" unit, the date and the status
 * text. The amount color is reset on every bind, so recycled rows start from the primary text
 * color. Amount and date are shown through toString without extra formatting.
 */
package com.galnolix.sugeng.view.adapter

import android.text.TextUtils
import com.fold.recyclyerview.BaseRecyclerAdapter
import com.fold.recyclyerview.ViewHolder
import com.galnolix.common.util.Abase
import com.galnolix.sugeng.R
import com.galnolix.sugeng.model.bean.WithdrawRecord

class WithdrawRecordAdapter : BaseRecyclerAdapter<WithdrawRecord, ViewHolder>( R.layout.item_withdraw_record ) {

    override fun convert(holder: ViewHolder?, record: WithdrawRecord?   ) {
        if( holder != null && record != null ){
            holder.setTextColor( R.id.tv_coin_amount, Abase.getResources().getColor( R.color.textColorPrimary ) )
            holder.setText( R.id.textView3, "元")
            holder.setText( R.id.tv_coin_amount, record.amount.toString() )
            holder.setText( R.id.tv_time, record.date.toString()  )

            holder.setText( R.id.tv_status, record.status )
            // 根据文本是否为空，设置TextView是否可见
            holder.setGone( R.id.tv_status, !TextUtils.isEmpty( record.status ) )
        }
    }

}
