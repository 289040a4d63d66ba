/*
 * Binds the purchase options list. Each row's label comes from the option's id, its chapter count
 * and whether it covers all remaining chapters, and a discount badge appears when the discount is
 * neither 0 nor 1. Enabled rows are highlighted when their position equals selectedPosition. The
 * adapter never changes selectedPosition itself, so the host sets it and refreshes the list.
 */
package com.galnolix.sugeng.view.adapter

import android.support.constraint.Group
import android.text.TextUtils
import android.view.View
import com.fold.recyclyerview.BaseRecyclerAdapter
import com.fold.recyclyerview.ViewHolder
import com.galnolix.common.util.Abase
import com.galnolix.common.widget.RoundTextView
import com.galnolix.sugeng.R
import com.galnolix.sugeng.model.bean.BuyOption

/**
 * 购买选项列表适配器
 */
class BuyOptionAdapter : BaseRecyclerAdapter<BuyOption, ViewHolder>(R.layout.item_buy_option) {

    var selectedPosition = 0
    /**
     * The option whose id equals this value is labelled as the current chapter instead of by its
     * chapter count.
     */
    private val currentChapterId = "1"

    override fun convert(holder: ViewHolder?, option: BuyOption? ) {
        if( holder != null && option != null ){
            var option_text = holder.getView( R.id.tv_item_text ) as RoundTextView
            if( option.isEneable ){
                option_text.isEnabled = true
                option_text.setTextColor( Abase.getResources().getColor( R.color.textColorPrimary ) )
                option_text.setStrokeColor( Abase.getResources().getColor( R.color.textColorPrimary ) )
                // The selection highlight applies only to enabled rows; a disabled row at
                // selectedPosition still shows disabled colors.
                if( holder.adapterPosition == selectedPosition ){
                    option_text.setTextColor( Abase.getResources().getColor( R.color.colorAccent ) )
                    option_text.setStrokeColor( Abase.getResources().getColor( R.color.colorAccent ) )
                }else{
                    option_text.setTextColor( Abase.getResources().getColor( R.color.textColorPrimary ) )
                    option_text.setStrokeColor( Abase.getResources().getColor( R.color.textColorSecondary ) )
                }

            }else{
                option_text.isEnabled = false
                option_text.setStrokeColor( Abase.getResources().getColor( R.color.disable_color ) )
                option_text.setTextColor( Abase.getResources().getColor( R.color.disable_color ) )
            }

            // 当前章节
            if( TextUtils.equals( currentChapterId, option.id ) ){
                holder.setText( R.id.tv_item_text, "当前章节" )
            }else{
                // For example, chapterAmount 10 gives "后续10章", and with isAllRest set it gives
                // "后续全部章节10章".
                if( !option.isAllRest ) holder.setText( R.id.tv_item_text, "后续" + option.chapterAmount + "章" )
                else holder.setText( R.id.tv_item_text, "后续全部章节" + option.chapterAmount + "章" )
            }

            // 折扣角标
            var badgeGroup = holder.getView( R.id.discount_badge_group ) as Group
            // Both 0 and 1 hide the badge. Otherwise the discount is multiplied by 100 and
            // truncated by toInt, so 0.75 shows "75折".
            if( option.discount == 0f || option.discount == 1f ){
                // INVISIBLE keeps the badge's space, so the row layout does not shift.
                badgeGroup.visibility = View.INVISIBLE
            }else{
                badgeGroup.visibility = View.VISIBLE
                holder.setText( R.id.tv_discount_val, (option.discount * 100 ).toInt().toString() + "折" )
            }
        }
    }
}
