/*
 * Shows withdrawal amounts as a single-choice list. Tapping a row moves selectedPosition there and
 * rebinds every row, and convert styles each row as selected or not by comparing its position with
 * selectedPosition. The first row starts selected because selectedPosition begins at 0.
 */
package com.galnolix.sugeng.view.adapter

import android.view.View
import android.widget.TextView
import com.fold.recyclyerview.BaseRecyclerAdapter
import com.fold.recyclyerview.ViewHolder
import com.galnolix.common.util.Abase
import com.galnolix.common.widget.RoundFrameLayout
import com.galnolix.sugeng.R
import com.galnolix.sugeng.model.bean.WithdrawPlan

import java.text.NumberFormat

/**
 * 提现金额列表适配器
 */
class WithdrawPlanAdapter( dataList: MutableList<WithdrawPlan> ) : BaseRecyclerAdapter<WithdrawPlan, ViewHolder>( R.layout.item_widthdraw, dataList ) {

    var selectedPosition = 0

    override fun convert(holder: ViewHolder?, plan: WithdrawPlan?    ) {
        if( plan != null && holder != null ){
            // Uses the default locale's number format, so grouping and decimal marks follow the
            // device, e.g. 1000 becomes "1,000 元" in an English locale.
            holder.setText( R.id.tv_price, NumberFormat.getInstance().format( plan.amount )+ " 元")
            // 判断是否选中，改变其样式
            if( holder.adapterPosition == selectedPosition ){
                applySelectedStyle( holder )
            }else{
                applyUnselectedStyle( holder )
            }
            holder.itemView.setOnClickListener( object :View.OnClickListener{
                override fun onClick(view: View?) {
                    // Tapping the already selected row does nothing; otherwise the whole list
                    // rebinds so the old row loses its highlight.
                    if( selectedPosition != holder.adapterPosition ){
                        selectedPosition = holder.adapterPosition
                        notifyDataSetChanged()
                    }
                }
            })
        }
    }

    private fun applyUnselectedStyle(holder: ViewHolder) {
        (holder.itemView as RoundFrameLayout).setStrokeColor( Abase.getResources().getColor( R.color.disable_color ) )
        var price_tv = holder.getView( R.id.tv_price ) as TextView
        price_tv.setTextColor( Abase.getResources().getColor( R.color.textColorPrimary ) )
        holder.setVisible( R.id.iv_selected, false )
    }

    private fun applySelectedStyle( holder: ViewHolder) {
        (holder.itemView as RoundFrameLayout).setStrokeColor( Abase.getResources().getColor( R.color.colorAccent ) )
        var price_tv = holder.getView( R.id.tv_price ) as TextView
        price_tv.setTextColor( Abase.getResources().getColor( R.color.colorAccent ) )
        holder.setVisible( R.id.iv_selected, true )
    }

}
