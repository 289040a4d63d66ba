/*
 * Lists spend records as a list. Tapping a row opens the first-level purchase detail for that
 * record's book id. createAdapter stores the adapter in a field, and both the click listener and
 * the divider rule read it. The presenter receives only this fragment.
 */
package com.galnolix.sugeng.view.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fold.recyclyerview.BaseRecyclerAdapter;
import com.fold.recyclyerview.flexibledivider.HorizontalDividerItemDecoration;
import com.fold.recyclyerview.flexibledivider.FlexibleDividerDecoration;
import com.galnolix.common.util.CollectionUtils;
import com.galnolix.common.util.ConvertUtils;
import com.galnolix.sugeng.R;
import com.galnolix.sugeng.model.bean.SpendRecord;
import com.galnolix.sugeng.paging.SpendRecordPresenter;
import com.galnolix.sugeng.view.actvitity.BuyRecordFirstLevelDetailActivity;
import com.galnolix.sugeng.view.adapter.SpendRecordAdapter;
import com.galnolix.sugeng.view.base.BaseListFragment;

import java.util.List;

public class BookSpendRecordFragment extends BaseListFragment<SpendRecord, SpendRecordPresenter, SpendRecordAdapter> {

    /**
     * Set by createAdapter. onViewCreated dereferences it without a check, so createAdapter must
     * already have run by then.
     */
    private SpendRecordAdapter spendRecordAdapter;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        spendRecordAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter adapter, View view, int position) {
                List<SpendRecord> spendRecords = spendRecordAdapter.getData();
                // An empty or null data list ends the tap without navigating.
                if (CollectionUtils.isEmpty(spendRecords)) {
                    return;
                }
                // Passes the book id of the record at the tapped position.
                BuyRecordFirstLevelDetailActivity.start(getAttachActivity(), spendRecords.get(position).getBid());
            }
        });
    }

    @Override
    protected SpendRecordAdapter createAdapter() {
        spendRecordAdapter = new SpendRecordAdapter(R.layout.item_book_spendrecord);
        return spendRecordAdapter;
    }

    @Override
    public SpendRecordPresenter createPresenter() {
        return new SpendRecordPresenter(this);
    }

    @Override
    protected RecyclerView.ItemDecoration getItemDecoration() {
        // 1dp dividers inset 78dp on the left.
        return new HorizontalDividerItemDecoration.Builder(getContext())
                .margin(ConvertUtils.dp2px(78), 0)
                .size(ConvertUtils.dp2px(1))
                .colorResId(R.color.comment_divider)
                .visibilityProvider(new FlexibleDividerDecoration.VisibilityProvider() {
                    @Override
                    public boolean shouldHideDivider(int position, RecyclerView parent) {
                        // Hides a divider only when there is a header and both position and item
                        // count are 0. Every other row gets a divider.
                        return spendRecordAdapter.getHeaderLayoutCount() > 0 && position == 0
                                && position == spendRecordAdapter.getItemCount();
                    }
                })
                .build();
    }
}
