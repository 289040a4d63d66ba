/*
 * Lists the second-level purchase details for one trade of one book. BuyRecordTwoLevelPresenter is
 * built from the "book_id" string argument and the "trade_id" int argument. The fragment has no
 * click handling and only supplies the adapter, the presenter and a divider whose sizes are given
 * as 15 dp and 1 dp.
 */
package com.galnolix.xingyue.view.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.fold.recyclyerview.flexibledivider.FlexibleDividerDecoration;
import com.fold.recyclyerview.flexibledivider.a_2;
import com.galnolix.common.util.ConvertUtils;
import com.galnolix.xingyue.R;
import com.galnolix.xingyue.presenter.BuyRecordTwoLevelPresenter;
import com.galnolix.xingyue.model.bean.BuyRecordTowLevel;
import com.galnolix.xingyue.view.adapter.BuyRecordTwoLevelAdapter;
import com.galnolix.xingyue.view.base.BaseListFragment;

public class BuyRecordTwoLevelDetailFragment extends BaseListFragment<BuyRecordTowLevel,BuyRecordTwoLevelPresenter,BuyRecordTwoLevelAdapter>{

    private BuyRecordTwoLevelAdapter buyRecordTwoLevelDetailAdapter;

    @Override
    protected BuyRecordTwoLevelAdapter createAdapter() {

        buyRecordTwoLevelDetailAdapter = new BuyRecordTwoLevelAdapter(R.layout.item_buydetail_twolevel);
        return new BuyRecordTwoLevelAdapter(R.layout.item_buydetail_twolevel);

    }

    @Override
    public BuyRecordTwoLevelPresenter createPresenter() {

        // arguments is used without a null check, so the fragment must be created with a bundle. A
        // missing "trade_id" makes getInt return 0, and a missing "book_id" makes getString return
        // null; both go into the presenter unchanged.
        Bundle arguments = this.getArguments();
        String book_id = arguments.getString("book_id");
        int trade_id = arguments.getInt("trade_id");
        return new BuyRecordTwoLevelPresenter(this, book_id, trade_id);
    }

    @Override
    protected RecyclerView.ItemDecoration getItemDecoration() {

        return new a_2.a_3(getContext())
                .a(ConvertUtils.dp2px(15),0)
                .c(ConvertUtils.dp2px(1))
                .b(R.color.comment_divider)
                .a(new FlexibleDividerDecoration.f() {
                    @Override
                    public boolean a(int position, RecyclerView parent) {
                        return (buyRecordTwoLevelDetailAdapter.j()>0 && position==0&&position==buyRecordTwoLevelDetailAdapter.getItemCount());
                    }
                })
                .b();

    }
}
