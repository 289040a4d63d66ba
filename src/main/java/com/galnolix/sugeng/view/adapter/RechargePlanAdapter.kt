/*
 * Shows recharge plans as selectable cards of two kinds, normal and lucky-money, each with its own
 * layout. The single selection lives in selectedPosition. Each bind restyles the card from that
 * field, then writes the bonus text and the type-specific price and coin text. A tap on another
 * card moves the selection, reports it through OnPlanSelectedListener, and rebinds every row so
 * the old card loses its selected look.
 */
package com.galnolix.sugeng.view.adapter

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.widget.TextView

import com.fold.recyclyerview.MultiItemTypeAdapter
import com.fold.recyclyerview.ViewHolder
import com.galnolix.common.util.Abase
import com.galnolix.common.util.ConvertUtils
import com.galnolix.common.widget.RoundTextView
import com.galnolix.sugeng.R
import com.galnolix.sugeng.model.bean.RechargePlan
import com.galnolix.sugeng.view.widget.RoundedConstrainLayout

import java.text.NumberFormat

/**
 * Recharge plan cards.
 */
class RechargePlanAdapter(dataList: List<RechargePlan>) : MultiItemTypeAdapter<RechargePlan, ViewHolder>(dataList) {

    /**
     * Adapter position of the selected card. It starts at 0, so the first card is selected before
     * any tap.
     */
    var selectedPosition = 0

    /**
     * Called only when a tap changes the selection, never when the selected card is tapped again.
     */
    var onPlanSelectedListener : OnPlanSelectedListener? = null

    /**
     * Each item view type is tied to a layout. Lucky-money rows inflate a layout different from
     * normal rows.
     */
    init {
        addItemType(RechargePlan.TYPE_NORMAL, R.layout.item_recharge_plan)

        addItemType(RechargePlan.TYPE_LUCKY_MONEY, R.layout.item_recharge_luckymonety)
    }

    override fun convert(helper: ViewHolder?, item: RechargePlan?) {

        if (item == null || helper == null) return

        // Both branches set every styled color, so a recycled view never keeps the previous row's
        // selected look.
        if (helper.adapterPosition == selectedPosition) {
            applySelectedStyle(helper)
        } else {
            applyUnselectedStyle(helper)
        }

        // The bonus view is hidden at zero. For example, coinBouns 50 shows "+赠50".
        if (item.coinBouns != 0) {
            helper.setText(R.id.tv_bouns, "+赠${item.coinBouns}")
            helper.setVisible(R.id.tv_bouns, true)
        } else {
            helper.setVisible(R.id.tv_bouns, false)
        }

        helper.itemView.setOnClickListener(View.OnClickListener {

            if (selectedPosition == helper.adapterPosition) return@OnClickListener

            // The position is read at tap time rather than captured at bind, because the holder
            // may have moved since.
            selectedPosition = helper.adapterPosition

            onPlanSelectedListener?.onPlanSelected(selectedPosition, item)

            // Rebinding everything is what clears the old card's selected style.
            notifyDataSetChanged()

        })

        when (helper.itemViewType) {

            RechargePlan.TYPE_NORMAL -> {

                helper.setText(R.id.tv_price, "${NumberFormat.getInstance().format(item.price)}元")
                helper.setText(R.id.tv_coin_amount, formatCoinAmount(item.coinAmount))
            }

            // This branch runs after applySelectedStyle and overrides its price colors. The
            // background stays white, and the text is accent-colored only when this card is
            // selected.
            RechargePlan.TYPE_LUCKY_MONEY -> {

                helper.setText(R.id.tv_price, "现金红包${NumberFormat.getInstance().format(item.price)}元")
                helper.getView<TextView>(R.id.tv_price).setBackgroundColor(Abase.getResources().getColor(R.color.white))
                 if (helper.adapterPosition==selectedPosition){
                     helper.getView<TextView>(R.id.tv_price).setTextColor(Abase.getResources().getColor(R.color.colorAccent))
                }else
                helper.getView<TextView>(R.id.tv_price).setTextColor(Abase.getResources().getColor(R.color.textColorPrimary))
                helper.setText(R.id.tv_coin_amount, "${item.coinAmount}币")
                // The rate is truncated to a whole percent. For example, 0.155f gives 15.5, which
                // becomes "加赠15%".
                if (item.giftProportion != 0.0f) {
                    helper.setText(R.id.tv_discount_rate,"加赠${(item.giftProportion*100).toInt()}%")
                }

            }
        }
    }

    /**
     * Shrinks only the unit character to 11sp. For example, 100 becomes "100币" with length 3, so
     * the span covers index 3..4, which is "币".
     */
    private fun formatCoinAmount(coinAmount: Int): CharSequence {

        val source = "${coinAmount}币"

        val spannableStringBuilder = SpannableStringBuilder(source)

        val length = coinAmount.toString().length

        spannableStringBuilder.setSpan(AbsoluteSizeSpan(ConvertUtils.sp2px(11f)),length, length + 1,Spanned.SPAN_INCLUSIVE_INCLUSIVE)

        return spannableStringBuilder
    }

    /**
     * Gray border and gray price outline, with a white background behind primary-colored text.
     */
    private fun applyUnselectedStyle(helper: ViewHolder) {

        (helper.itemView as RoundedConstrainLayout).setStrokeColor(Abase.getResources().getColor(R.color.recharge_item_unselected))


        helper.getView<TextView>(R.id.tv_price).setTextColor(Abase.getResources().getColor(R.color.textColorPrimary))
        helper.getView<TextView>(R.id.tv_price).setBackgroundColor(Abase.getResources().getColor(R.color.white))
        helper.getView<RoundTextView>(R.id.tv_price).setStrokeColor(Abase.getResources().getColor(R.color.recharge_item_unselected))

        helper.getView<TextView>(R.id.tv_coin_amount).setTextColor(Abase.getResources().getColor(R.color.textColorPrimary))
    }

    /**
     * Accent border, with the price shown as white text on an accent fill and the coin amount in
     * the accent color.
     */
    private fun applySelectedStyle(helper: ViewHolder) {

        (helper.itemView as RoundedConstrainLayout).setStrokeColor(Abase.getResources().getColor(R.color.colorAccent))

        helper.getView<TextView>(R.id.tv_price).setTextColor(Abase.getResources().getColor(R.color.white))
        helper.getView<TextView>(R.id.tv_price).setBackgroundColor(Abase.getResources().getColor(R.color.colorAccent))
        helper.getView<RoundTextView>(R.id.tv_price).setStrokeColor(Abase.getResources().getColor(R.color.colorAccent))

        helper.getView<TextView>(R.id.tv_coin_amount).setTextColor(Abase.getResources().getColor(R.color.colorAccent))
    }

    /**
     * The selected position and plan are passed to the listener after selectedPosition has already
     * been updated.
     */
    interface OnPlanSelectedListener {

        fun onPlanSelected(position: Int,plan: RechargePlan)
    }
}
