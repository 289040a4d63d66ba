/*
 * Shows the second-level purchase details of one trade of one book. createPresenter reads
 * "book_id" and "trade_id" from the arguments and passes them to the presenter. Rows have no click
 * handling, and dividers follow the same 15dp inset and hiding rule as the first-level screen.
 */
package com.galnolix.sugeng.view.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.fold.recyclyerview.flexibledivider.HorizontalDividerItemDecoration;
import com.fold.recyclyerview.flexibledivider.FlexibleDividerDecoration;
import com.galnolix.common.util.ConvertUtils;
import com.galnolix.sugeng.R;
import com.galnolix.sugeng.model.bean.BuyRecordTowLevel;
import com.galnolix.sugeng.paging.BuyRecordTwoLevelPresenter;
import com.galnolix.sugeng.view.adapter.BuyRecordTwoLevelAdapter;
import com.galnolix.sugeng.view.base.BaseListFragment;

public class BuyRecordTwoLevelDetailFragment extends BaseListFragment<BuyRecordTowLevel, BuyRecordTwoLevelPresenter, BuyRecordTwoLevelAdapter> {
    private BuyRecordTwoLevelAdapter buyRecordTwoLevelDetailAdapter;

    @Override
    protected BuyRecordTwoLevelAdapter createAdapter() {
        buyRecordTwoLevelDetailAdapter = new BuyRecordTwoLevelAdapter(R.layout.item_buydetail_twolevel);
        return buyRecordTwoLevelDetailAdapter;
    }

    @Override
    public BuyRecordTwoLevelPresenter createPresenter() {
        // The arguments bundle must be present. getInt returns 0 when "trade_id" is absent, and
        // getString returns null when "book_id" is absent.
        Bundle bundle = getArguments();
        String bid = bundle.getString("book_id");
        int tradeId = bundle.getInt("trade_id");
        return new BuyRecordTwoLevelPresenter(this, bid, tradeId);
    }

    @Override
    protected RecyclerView.ItemDecoration getItemDecoration() {
        // 1dp dividers inset 15dp on the left. A divider is hidden only when there is a header and
        // both position and item count are 0.
        return new HorizontalDividerItemDecoration.Builder(getContext())
                .margin(ConvertUtils.dp2px(15), 0)
                .size(ConvertUtils.dp2px(1))
                .colorResId(R.color.comment_divider)
                .visibilityProvider(new FlexibleDividerDecoration.VisibilityProvider() {
                    @Override
                    public boolean shouldHideDivider(int position, RecyclerView parent) {
                        return buyRecordTwoLevelDetailAdapter.getHeaderLayoutCount() > 0 && position == 0
                                && position == buyRecordTwoLevelDetailAdapter.getItemCount();
                    }
                })
                .build();
    }
}
