/*
 * Binds spending records in three forms chosen by consumption type. "sign" and "tip" rows use a
 * fixed local cover and a fixed title and show the recharge-coin amount only. Any other type loads
 * the book cover with Glide and shows the book name with a combined amount text. That other type
 * also passes true instead of false to setGone for btn_switch.
 */
package com.galnolix.sugeng.view.adapter;

import android.text.TextUtils;

import com.fold.recyclyerview.BaseRecyclerAdapter;
import com.fold.recyclyerview.ViewHolder;
import com.galnolix.common.widget.RoundedImageView;
import com.galnolix.sugeng.R;
import com.galnolix.sugeng.model.bean.SpendRecord;
import com.galnolix.sugeng.model.glide.GlideApp;
import com.galnolix.sugeng.model.glide.GlideUtils;

public class SpendRecordAdapter extends BaseRecyclerAdapter<SpendRecord,ViewHolder> {
    public SpendRecordAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(ViewHolder viewHolder, SpendRecord spendRecord) {
        // A null holder or record skips binding.
        if (viewHolder==null||spendRecord==null){
            return;
        }
        RoundedImageView coverImageView = viewHolder.getView(R.id.iv_cover);
        // TextUtils.equals treats a null type as unequal to both labels, so a null type falls
        // through to the book branch.
        if (TextUtils.equals(spendRecord.getConsumptionType(),"sign")){//补签
            coverImageView.setImageResource(R.drawable.ic_signup_consume);
            viewHolder.setText(R.id.tv_bookName,"补签");
            // Only the recharge amount is shown for these two types, e.g. 5 becomes "5充值币  ", even
            // when gift or cash amounts are set.
            viewHolder.setText(R.id.tv_deal_amount,spendRecord.getRecharge_amount() + "充值币  " );
            viewHolder.setText(R.id.tv_time,spendRecord.getTrade_time());
            viewHolder.setGone(R.id.btn_switch,false);
        } else if (TextUtils.equals(spendRecord.getConsumptionType(),"tip")){//打赏
            coverImageView.setImageResource(R.drawable.bg_reward);
            viewHolder.setText(R.id.tv_bookName,"打赏");
            viewHolder.setText(R.id.tv_deal_amount,spendRecord.getRecharge_amount() + "充值币  " );
            viewHolder.setText(R.id.tv_time,spendRecord.getTrade_time());
            viewHolder.setGone(R.id.btn_switch,false);
        } else {
            // GlideApp.with(coverImageView) ties the request to the lifecycle of the view's host.
            GlideUtils.loadImage(GlideApp.with(coverImageView), spendRecord.getCover_url(),
                    coverImageView);
            viewHolder.setText(R.id.tv_bookName,spendRecord.getBook_name());
            viewHolder.setText(R.id.tv_deal_amount, buildAmountText(spendRecord));
            viewHolder.setText(R.id.tv_time,spendRecord.getTrade_time());
            viewHolder.setGone(R.id.btn_switch,true);
        }
    }
    /**
     * Follows the same rule as the purchase-record adapter: only non-zero parts, in the order
     * recharge, gift, cash. For example, 0, 3 and 0 give "3 赠送币 ".
     */
    private String buildAmountText(SpendRecord item){
        StringBuilder sb = new StringBuilder();
        if (item!=null){
            if (item.getRecharge_amount()!=0){
                sb.append(item.getRecharge_amount() + " 充值币 ");
            }
            if (item.getGive_amount()!=0){
                sb.append(item.getGive_amount() + " 赠送币 ");
            }
            if (item.cashAmount!=0){
                sb.append(item.cashAmount + " 元");
            }
        }
        return sb.toString();
    }
}
