/*
 * Binds first-level purchase records: the amount paid, the trade time, and a title whose form
 * depends on trade_type. Records of type "single" hide the arrow and get no click handler. Every
 * other type is shown as a batch purchase with an arrow. When a listener is registered before
 * binding, such a row also gets a click handler that reports its adapter position.
 */
package com.galnolix.sugeng.view.adapter;

import android.view.View;
import android.widget.ImageView;

import com.fold.recyclyerview.BaseRecyclerAdapter;
import com.fold.recyclyerview.ViewHolder;
import com.galnolix.common.util.StringUtils;
import com.galnolix.sugeng.R;
import com.galnolix.sugeng.model.bean.BuyRecordFirstLevel;

public class BuyRecordFirstLevelAdapter
    extends
        BaseRecyclerAdapter<BuyRecordFirstLevel.DataBean,ViewHolder> {

    /**
     * Stored here without calling the base implementation and read only in convert, so it must be
     * set before rows are bound to take effect.
     */
    private OnItemClickListener itemClickListener;
    public BuyRecordFirstLevelAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    protected void convert(final ViewHolder holder, BuyRecordFirstLevel.DataBean item) {
        // A null holder or item leaves the row untouched.
        if (holder==null||item ==null){
            return;
        }
        holder.setText(R.id.tv_dealFirst_amount,buildAmountText(item));
        holder.setText(R.id.tv_dealFirst_time,item.getTrade_time());
        ImageView arrowIcon =  holder.getView(R.id.iv_dealFirst_arrow);
        if (StringUtils.equals(item.getTrade_type(),"single")){
            arrowIcon.setVisibility(View.GONE);
            holder.setText(R.id.tv_dealFirst_title, "购买：" + item.getTrade_name());
        } else {
            arrowIcon.setVisibility(View.VISIBLE);
            holder.setText(R.id.tv_dealFirst_title, "批量购买：" + item.getTrade_name() + "章");
            // getAdapterPosition is read at click time, not at bind time, so the reported position
            // follows later inserts or removals.
            if (itemClickListener!=null){
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemClickListener.onItemClick(BuyRecordFirstLevelAdapter.this,holder.itemView
                                ,holder.getAdapterPosition());
                    }
                });
            }
        }
    }

    /**
     * Joins only the non-zero parts, in the order recharge coins, gift coins, cash. For example,
     * recharge 10, gift 0 and cash 2 give "10 充值币 2 元"; all zeros give an empty string.
     */
    private String buildAmountText(BuyRecordFirstLevel.DataBean item) {
        StringBuilder sb = new StringBuilder();
        if (item != null) {
            if (item.getRecharge_amount() != 0) {
                sb.append(item.getRecharge_amount() + " 充值币 ");
            }
            if (item.getGive_amount() != 0) {
                sb.append(item.getGive_amount() + " 赠送币 ");
            }
            if (item.cashAmount != 0) {
                sb.append(item.cashAmount + " 元");
            }
        }
        return sb.toString();
    }
}
