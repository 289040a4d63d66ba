/*
 * Binds one line per second-level purchase record, showing the chapter name after a purchase label
 * and its price in recharge coins.
 */
package com.galnolix.sugeng.view.adapter;

import com.fold.recyclyerview.BaseRecyclerAdapter;
import com.fold.recyclyerview.ViewHolder;
import com.galnolix.sugeng.R;
import com.galnolix.sugeng.model.bean.BuyRecordTowLevel;

public class BuyRecordTwoLevelAdapter extends BaseRecyclerAdapter<BuyRecordTowLevel,ViewHolder> {
    public BuyRecordTwoLevelAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(ViewHolder holder, BuyRecordTowLevel item) {
        // A null holder or item leaves the row untouched.
        if (holder==null||item==null){
            return;
        }
        holder.setText(R.id.tv_dealTwo_title,"购买：" + item.getChapter_name());
        holder.setText(R.id.tv_dealTwo_amount,item.getChapter_price() + "充值币");
    }
}
